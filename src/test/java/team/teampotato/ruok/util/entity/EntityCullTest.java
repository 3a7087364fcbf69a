/*
 * Checks entity culling from TestWorld's camera at (0,65.62,0), which faces +Z. A batch
 * precomputed on the worker pool marks the zombie behind the camera as culled, but not the one in
 * front or the dragon. The occlusion check is then run against one block on the sight line and one
 * beside a neighbouring line. Finally it checks that a batch covers only the entities present when
 * it was requested.
 */
package team.teampotato.ruok.util.entity;

import static org.junit.jupiter.api.Assertions.*;
import static team.teampotato.ruok.TestWorld.add;

import java.util.concurrent.CountDownLatch;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.util.TaskManager;

class EntityCullTest {
    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    @Test
    void viewAndOcclusionCull() throws Exception {
        Entity front = add("zombie", 0, 64, 20), behind = add("zombie", 0, 64, -20), boss = add("ender_dragon", 0, 64, -30),
                glassed = add("zombie", 5, 64, 20), clear = add("zombie", -5, 64, 20);
        // Runs on the worker pool, and await drains the game thread until the front zombie's entry
        // reaches the cache.
        EntityUtils.VisibleCull.asyncPrecomputeRealtimeCull();
        assertTrue(TestWorld.await(() -> EntityUtils.VisibleCull.getAsyncCullCache().containsKey(front.m_19879_())));
        assertTrue(EntityUtils.VisibleCull.isCull(behind));
        assertFalse(EntityUtils.VisibleCull.isCull(front) || EntityUtils.VisibleCull.isCull(boss));
        // The dragon is 30 blocks behind the camera, yet its cached entry is false, meaning not
        // culled.
        assertEquals(false, EntityUtils.VisibleCull.getAsyncCullCache().get(boss.m_19879_()));
        Camera cam = TestWorld.mc.f_91063_.m_109153_();
        assertFalse(EntityUtils.VisibleCull.isEntityOccluded(front, cam));
        // The block at (0,65,10) lies on the sight line from the eye to the zombie at (0,64,20),
        // so it hides front. The one at (2,65,10) lies near the line to the zombie at x 5 but
        // leaves it visible.
        TestWorld.level.m_46597_(new BlockPos(0, 65, 10), Blocks.f_50069_.m_49966_());
        TestWorld.level.m_46597_(new BlockPos(2, 65, 10), Blocks.f_50058_.m_49966_());
        assertTrue(EntityUtils.VisibleCull.isEntityOccluded(front, cam));
        assertFalse(EntityUtils.VisibleCull.isEntityOccluded(glassed, cam));
        assertFalse(EntityUtils.VisibleCull.isEntityOccluded(clear, cam));

        // the batch is the entities there when it was asked for, even if one spawns before the worker runs
        CountDownLatch hold = new CountDownLatch(1);
        // Two tasks parked on the latch keep the workers busy, so the cull request waits in the
        // queue while entities spawn around it.
        for (int i = 0; i < 2; i++) TaskManager.runAsync(() -> { try { hold.await(); } catch (InterruptedException e) {} });
        Entity late = add("zombie", 0, 64, 25);
        EntityUtils.VisibleCull.asyncPrecomputeRealtimeCull();
        // Spawned after the request but before the worker runs, so it must stay out of that
        // batch's results.
        Entity later = add("zombie", 0, 64, 26);
        hold.countDown();
        assertTrue(TestWorld.await(() -> EntityUtils.VisibleCull.getAsyncCullCache().containsKey(late.m_19879_())));
        assertFalse(EntityUtils.VisibleCull.getAsyncCullCache().containsKey(later.m_19879_()));
    }
}
