/*
 * Checks which entities EntityUtils keeps in view under a limit of five, how DynamicEntityBudget
 * moves between 128 and 1024, and that the debug tick puts one marker on each entity according to
 * whether it is visible. The shared setup white-lists armor stands, black-lists zombies, and
 * spawns eight entities at growing distances along +Z from the player.
 */
package team.teampotato.ruok.util.entity;

import static org.junit.jupiter.api.Assertions.*;
import static team.teampotato.ruok.TestWorld.add;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.config.RuOK;

class EntityViewTest {
    static Entity dragon, stand, nearZombie, cow10, cow20, farCow, badZombie;

    @BeforeAll
    static void init() {
        TestWorld.init();
        RuOK.get().whiteListedEntities.add("armor_stand");
        RuOK.get().blackListedEntities.add("zombie");
        // Caps the visible list at five entities.
        RuOK.get().MaxEntityEntities = 5;
        EntityCullRender.reloadList();
        dragon = add("ender_dragon", 0, 64, 50);
        stand = add("armor_stand", 0, 64, 60);
        nearZombie = add("zombie", 0, 64, 5);
        cow10 = add("cow", 0, 64, 10);
        cow20 = add("cow", 0, 64, 20);
        add("cow", 0, 64, 30);
        farCow = add("cow", 0, 64, 100);
        badZombie = add("zombie", 0, 64, 15);
    }

    @Test
    void entityViewListAndBudget() {
        List<Entity> important = List.of(TestWorld.player, dragon, stand, nearZombie);
        // With the arguments 64 and 2, only the player, the dragon, the white-listed stand and the
        // zombie 5 blocks away come back; the zombie at 15 does not.
        assertEquals(Set.copyOf(important), Set.copyOf(EntityUtils.getEntitiesInView(64, 2)));
        EntityUtils.refViewEntity();
        List<Entity> v = EntityUtils.getVisibleEntities();
        // Those four plus the nearest cow fill the five slots; the cows at 20, 30 and 100 and the
        // zombie at 15 are left out.
        assertEquals(5, v.size());
        assertTrue(v.containsAll(important) && v.contains(cow10));
        assertFalse(v.contains(cow20) || v.contains(farCow) || v.contains(badZombie));
        // A very large argument holds the budget at the 128 floor on each of 300 calls.
        for (int i = 0; i < 300; i++) assertEquals(128, EntityUtils.DynamicEntityBudget.updateBudget(1e6));
        int b = 0;
        // A zero argument raises it call by call, never leaving the range 128 to 1024, and after
        // 10000 calls it sits at 1024.
        for (int i = 0; i < 10000; i++) assertTrue((b = EntityUtils.DynamicEntityBudget.updateBudget(0)) >= 128 && b <= 1024);
        assertEquals(1024, b);
    }

    @Test
    void debugMarkers() {
        EntityUtils.refViewEntity();
        EntityDebugUtil.DEBUG = true;
        // Clears particles spawned earlier so only this tick's markers are counted.
        TestWorld.level.spawnedParticles.clear();
        EntityDebugUtil.tickEntityViewDebug();
        Set<String> want = new HashSet<>(), got = new HashSet<>();
        for (Entity e : TestWorld.level.m_104735_())
            want.add((EntityUtils.getVisibleEntities().contains(e) ? ParticleTypes.f_123748_ : ParticleTypes.f_123810_) + " " + e.m_20185_() + "," + (e.m_20186_() + e.m_20206_() / 2) + "," + e.m_20189_());
        TestWorld.level.spawnedParticles.forEach(p -> got.add(p.options() + " " + p.pos().f_82479_ + "," + p.pos().f_82480_ + "," + p.pos().f_82481_));
        // Nine markers: the player plus the eight entities from init.
        assertEquals(9, TestWorld.level.spawnedParticles.size());
        assertEquals(want, got);
        // Four are not visible: cow20, the cow at 30, farCow and badZombie.
        assertEquals(4, TestWorld.level.spawnedParticles.stream().filter(p -> p.options() == ParticleTypes.f_123810_).count());
    }
}
