/*
 * Exercises ParticleTaskManager's off-thread particle tick. The engine's sheets, emitters and
 * pending additions are submitted, and the worker ticks, drops and culls particles. The results
 * are polled back on the game thread and merged, while removed particles go into a per-class pool
 * that obtain draws from. A second test checks that merging stops at ParticleCountLimit, keeping
 * existing particles ahead of new ones.
 */
package team.teampotato.ruok.util.particle;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.config.RuOK;

class ParticleTaskTest {
    /**
     * The sheet TestParticle reports, used as the key for its queue.
     */
    static final ParticleRenderType OPAQUE = ParticleRenderType.f_107430_;

    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    @Test
    void asyncParticleTicking() throws Exception {
        ParticleEngine engine = new ParticleEngine();
        TestParticle alive = new TestParticle(0, 65, 5), dead = new TestParticle(0, 65, 6), culled = new TestParticle(0, 65, -5);
        // dead receives m_107274_ before submission and must not survive the tick.
        dead.m_107274_();
        engine.f_107289_.put(OPAQUE, new ArrayDeque<>(List.of(alive, dead, culled)));
        Particle added = new TerrainParticle(TestWorld.level, 0, 65, 7, 0, 0, 0, Blocks.f_50069_.m_49966_());
        // m_107344_ puts it in f_107291_; it only reaches the f_107429_ sheet once results are
        // applied.
        engine.m_107344_(added);
        TrackingEmitter emitter = new TrackingEmitter(TestWorld.level, TestWorld.add("zombie", 0, 64, 8), ParticleTypes.f_123748_);
        engine.f_107290_.add(emitter);
        // Submitting takes the pending additions along, so f_107291_ is empty right away.
        ParticleTaskManager.trySubmitProcess(engine.f_107289_, engine.f_107290_, engine.f_107291_, null);
        assertTrue(engine.f_107291_.isEmpty());
        assertTrue(TestWorld.await(() -> {
            // The f_107429_ sheet appearing shows the results have been applied.
            if (engine.f_107289_.containsKey(ParticleRenderType.f_107429_)) return true;
            // a dead particle is pooled only once it has left the live queues
            assertNull(ParticleTaskManager.obtain(TestParticle.class, () -> null));
            // Results are merged only when polled here on the game thread; each await round tries
            // again.
            ParticleTaskManager.pollAndApplyResultsIfPresent(engine.f_107289_, engine.f_107290_);
            return false;
        }));
        assertEquals(List.of(alive), List.copyOf(engine.f_107289_.get(OPAQUE)));
        // alive was ticked exactly once.
        assertEquals(1, alive.age());
        // culled, which sits behind the camera, ends with m_107276_ false.
        assertFalse(culled.m_107276_());
        assertEquals(List.of(added), List.copyOf(engine.f_107289_.get(ParticleRenderType.f_107429_)));
        assertEquals(List.of(emitter), List.copyOf(engine.f_107290_));
        assertEquals(1, TestWorld.level.spawnedParticles.size());
        // Two particles are live afterwards: alive and added.
        assertTrue(ParticleTaskManager.buildDebugInfo().getString().startsWith("Particles: 2,"));
        TestParticle fresh = new TestParticle(1, 1, 1);
        List<TestParticle> got = List.of(ParticleTaskManager.obtain(TestParticle.class, () -> fresh), ParticleTaskManager.obtain(TestParticle.class, () -> fresh), ParticleTaskManager.obtain(TestParticle.class, () -> fresh));
        // The pool returns dead and then culled, and falls back to the supplier only once it is
        // empty.
        assertEquals(List.of(dead, culled, fresh), got);
    }

    @Test
    void particleCap() {
        // A cap of 3 with 2 existing and 3 new particles.
        RuOK.get().ParticleCountLimit = 3;
        Map<ParticleRenderType, Queue<Particle>> sheets = new HashMap<>(Map.of(OPAQUE, new ArrayDeque<>()));
        Queue<TrackingEmitter> emitters = new ArrayDeque<>();
        List<Particle> old = List.of(new TestParticle(0, 0, 0), new TestParticle(0, 0, 0)), fresh = List.of(new TestParticle(0, 0, 0), new TestParticle(0, 0, 0), new TestParticle(0, 0, 0));
        ParticleTaskManager.applyResults(new ParticleTaskManager.ParticleMergeResult(Map.of(OPAQUE, old), List.of(), fresh, List.of()), sheets, emitters);
        // The two old particles fill two slots and the first fresh one takes the third; the other
        // two are dropped.
        assertEquals(List.of(old.get(0), old.get(1), fresh.get(0)), List.copyOf(sheets.get(OPAQUE)));
        assertTrue(ParticleTaskManager.buildDebugInfo().getString().startsWith("Particles: 3,"));
        // Restores a high limit, because the config object outlives this test.
        RuOK.get().ParticleCountLimit = 1000;
    }
}
