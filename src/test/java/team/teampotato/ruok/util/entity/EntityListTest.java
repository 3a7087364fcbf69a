/*
 * Checks EntityCullRender's entity lists. Entries can name a type or a tag: "forge:bosses" catches
 * the dragon, and a tag with a space does not stop the reload. A name on both lists counts as
 * white-listed. It also checks culling by list or by distance, and the view list built from these
 * rules.
 */
package team.teampotato.ruok.util.entity;

import static org.junit.jupiter.api.Assertions.*;
import static team.teampotato.ruok.TestWorld.add;

import java.util.List;

import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.config.RuOK;

class EntityListTest {
    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    @Test
    void entityBlackWhiteLists() {
        Entity cow = add("cow", 0, 64, 20), zombie = add("zombie", 0, 64, 30), dragon = add("ender_dragon", 0, 64, 40),
                stand = add("armor_stand", 0, 64, 10), farStand = add("armor_stand", 0, 64, 100);
        RuOK.get().blackListedEntities.addAll(List.of("cow", "zombie", "player"));
        RuOK.get().whiteListedEntities.add("zombie");
        RuOK.get().BlackTagListEntity.addAll(List.of("Bad Tag", "forge:bosses"));
        // The lists are only read on reload, so every config change is followed by reloadList.
        EntityCullRender.reloadList();
        assertTrue(EntityCullRender.isBlacklisted(cow) && EntityCullRender.isBlacklisted(dragon));
        assertTrue(EntityCullRender.isWhitelisted(zombie));
        assertFalse(EntityCullRender.isBlacklisted(stand) || EntityCullRender.isWhitelisted(cow));
        // The cow is culled by the black list at 20 blocks, the far stand by distance at 100 with
        // 64 passed, and the stand at 10 is kept.
        assertTrue(EntityCullRender.shouldCull(cow, 64));
        assertTrue(EntityCullRender.shouldCull(farStand, 64));
        assertFalse(EntityCullRender.shouldCull(stand, 64));
        // "player" is on the black list, yet the local player is not culled.
        assertFalse(EntityCullRender.shouldCull(TestWorld.player, 0));
        // The view list keeps the double-listed zombie and the near stand, and drops the
        // black-listed cow and the stand 100 blocks away.
        List<Entity> v = EntityUtils.getEntitiesInView(64, 100);
        assertTrue(v.contains(zombie) && v.contains(stand));
        assertFalse(v.contains(cow) || v.contains(farStand));
        // After clearing and reloading, the cow is no longer black-listed.
        RuOK.get().blackListedEntities.clear();
        EntityCullRender.reloadList();
        assertFalse(EntityCullRender.isBlacklisted(cow));
    }
}
