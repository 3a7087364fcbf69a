/*
 * Tests TaskManager's async helpers and how it handles failures. Results are handed back on the
 * game thread. Ten failures restart the worker pool and show a toast, and ten more turn
 * AsyncCompute off with a second toast. After that, tasks run inline on the caller. The methods
 * run in name order because the second test leaves the pool shut down.
 */
package team.teampotato.ruok.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.config.RuOK;

@TestMethodOrder(MethodOrderer.MethodName.class)
class TaskManagerTest {
    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    @Test
    void a_taskManager() throws Exception {
        AtomicReference<Thread> got = new AtomicReference<>();
        // The callback must run on the test thread, which TestWorld made the game thread; await
        // drains the queue the callback is posted to.
        TaskManager.runAsync(() -> 42, v -> { if (v == 42) got.set(Thread.currentThread()); });
        assertTrue(TestWorld.await(() -> got.get() != null));
        assertSame(Thread.currentThread(), got.get());
        // On the game thread the task runs inline, so the returned future is already complete.
        assertTrue(TaskManager.runOnMainThreadAsync(() -> {}).isDone());
    }

    @Test
    void b_tenFailuresRestartThenStop() throws Exception {
        // The toasts shown so far; later waits check that exactly one, then two, appear.
        var shown = TestWorld.mc.m_91300_().shown;
        var pool = TaskManager.getAsyncExecutor();
        // Scheduled before the restart, and it must still finish afterwards (checked by the get
        // below).
        ScheduledFuture<?> later = TaskManager.runLater(() -> {}, 500, TimeUnit.MILLISECONDS);
        // the tenth and eleventh failures both pass the count while the restart waits for the lock
        synchronized (TaskManager.class) {
            fail10();
            TaskManager.runAsync((Runnable) () -> { throw new IllegalStateException("boom"); });
            // The 300 ms pause lets the eleven failing tasks run while the restart is blocked on
            // the lock.
            Thread.sleep(300);
        }
        // The old pool terminates once the lock is released and the restart goes ahead.
        assertTrue(pool.awaitTermination(2, TimeUnit.SECONDS));
        // Eleven failures still give only one toast, and a new executor replaces the old one.
        assertTrue(TestWorld.await(() -> shown.size() == 1 && TaskManager.getAsyncExecutor() != pool));
        assertEquals("RuOK async tasks restarted", shown.get(0).title().getString());
        assertTrue(RuOK.get().AsyncCompute);
        // get throws on timeout, so the test fails if the restart lost the delayed task.
        later.get(2, TimeUnit.SECONDS);
        // Ten more failures on the new pool switch async compute off rather than restarting again.
        fail10();
        assertTrue(TestWorld.await(() -> shown.size() == 2 && TaskManager.getAsyncExecutor().isShutdown()));
        assertEquals("RuOK async tasks turned off", shown.get(1).title().getString());
        assertFalse(RuOK.get().AsyncCompute);
        // With async off, the value-returning form still completes within the timeout.
        assertEquals(7, TaskManager.runAsync(() -> 7).get(1, TimeUnit.SECONDS));
        AtomicReference<Thread> ran = new AtomicReference<>();
        // The runnable form runs on the calling thread and is complete before runAsync returns.
        CompletableFuture<Void> f = TaskManager.runAsync(() -> ran.set(Thread.currentThread()));
        assertTrue(f.isDone());
        assertSame(Thread.currentThread(), ran.get());
    }

    private static void fail10() {
        for (int i = 0; i < 10; i++) TaskManager.runAsync((Runnable) () -> { throw new IllegalStateException("boom"); });
    }
}
