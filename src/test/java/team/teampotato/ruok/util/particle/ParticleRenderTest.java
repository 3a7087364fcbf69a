/*
 * Checks the two particle hooks in ParticleRender. The raw add hook cancels particles behind the
 * camera or far ahead, and block-break particles when BlockBreakParticle is off;
 * ParticlePerformance turns all of those cancellations off. The typed add hook filters by particle
 * id through the reloaded black and white lists, where the white list wins.
 */
package team.teampotato.ruok.util.particle;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.config.RuOK;

class ParticleRenderTest {
    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    static boolean cancelled(Particle p) {
        // The second argument makes the callback cancellable, so isCancelled reports the hook's
        // decision.
        CallbackInfo ci = new CallbackInfo("add", true);
        ParticleRender.onAddParticleRaw(p, ci);
        return ci.isCancelled();
    }

    static boolean added(String type) {
        ParticleEngine engine = new ParticleEngine();
        Particle p = new TestParticle(0, 65, 5);
        ParticleRender.onAddParticle(engine, p, (ParticleOptions) BuiltInRegistries.f_257034_.m_6612_(new ResourceLocation(type)).get());
        // Whether the engine kept the particle must agree with p.m_107276_().
        assertEquals(engine.f_107291_.contains(p), p.m_107276_());
        return !engine.f_107291_.isEmpty();
    }

    @Test
    void particleFilterAndRawCull() {
        // Relative to the eye at (0,65.62,0) facing +Z, front and block are 5 ahead, behind is 5
        // back, and far is 40 ahead.
        Particle front = new TestParticle(0, 65, 5), behind = new TestParticle(0, 65, -5), far = new TestParticle(0, 65, 40),
                block = new TerrainParticle(TestWorld.level, 0, 65, 5, 0, 0, 0, Blocks.f_50069_.m_49966_());
        assertFalse(cancelled(front) || cancelled(block));
        // far is in front of the camera but is still cancelled at 40 blocks.
        assertTrue(cancelled(behind) && cancelled(far));
        RuOK.get().BlockBreakParticle = false;
        assertTrue(cancelled(block));
        RuOK.get().ParticlePerformance = true;
        // With ParticlePerformance on, all three pass, including the block particle while
        // BlockBreakParticle is off.
        assertFalse(cancelled(behind) || cancelled(far) || cancelled(block));

        assertTrue(added("smoke"));
        RuOK.get().BlackListedParticle.add("minecraft:smoke");
        ParticleRender.reloadLists();
        // The black list only takes effect after reloadLists, and it blocks smoke but not flame.
        assertFalse(added("smoke"));
        assertTrue(added("flame"));
        RuOK.get().WhiteListedParticle.add("minecraft:smoke");
        ParticleRender.reloadLists();
        // Smoke on both lists is let through again, so the white list wins.
        assertTrue(added("smoke"));
    }
}
