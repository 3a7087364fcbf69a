package team.teampotato.ruok.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

import team.teampotato.ruok.RuOKMod;
import team.teampotato.ruok.config.RuOK;

/**
 * TaskManager — асинхронный менеджер задач для RuOK.
 *
 * <h3>Особенности:</h3>
 * <ul>
 *     <li>Авто-маркировка всех потоков пула через AtomicInteger</li>
 *     <li>Debug-информация: размер очереди, активные потоки, отклонённые задачи</li>
 *     <li>Перезапуск пулов после 10 ошибок в async-задачах (с уведомлением)</li>
 *     <li>Отключение AsyncCompute и остановка пулов при повторном перезапуске</li>
 *     <li>ThreadLocal для отслеживания контекста выполнения</li>
 * </ul>
 */
public class TaskManager {
    // === Конфигурация пула ===
    private static final int CORE_POOL_SIZE = 2;         // Минимум потоков при простое
    /**
     * Extra threads past the core 2 start only once the 1024-slot queue is full; tasks beyond 16
     * threads plus a full queue are rejected.
     */
    private static final int MAX_POOL_SIZE = 16;
    private static final int QUEUE_CAPACITY = 1024;
    private static final int KEEP_ALIVE_SECONDS = 60;

    // === Debug-статистика ===
    private static final AtomicInteger rejectedTasks = new AtomicInteger(0);
    private static final AtomicInteger threadId = new AtomicInteger(1); // Для имени потоков

    // === ThreadLocal: определяет, находится ли поток в RuOK-контексте ===
    private static final ThreadLocal<Boolean> IS_RUOK_ASYNC = ThreadLocal.withInitial(() -> false);

    // === Фабрика потоков с авто-маркировкой ===
    private static final ThreadFactory THREAD_FACTORY = r -> {
        Thread t = new Thread(r);
        // threadId is shared and never reset, so names keep rising across restarts, for example
        // RuOK-Async-17 after a rebuild.
        t.setName("RuOK-Async-" + threadId.getAndIncrement());
        t.setDaemon(true);
        return t;
    };

    // === Основной пул ===
    private static volatile ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(QUEUE_CAPACITY),
            THREAD_FACTORY,
            (r, executor) -> { // RejectedExecutionHandler: не бросаем исключение, а считаем
                rejectedTasks.incrementAndGet();
                RuOKMod.LOGGER.warn("Task rejected! Active: {}, QueueSize: {}, PoolSize: {}",
                        executor.getActiveCount(), executor.getQueue().size(), executor.getPoolSize());
            }
    );

    // === Планировщик (тот же рестарт-цикл) ===
    private static volatile ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        // Marks the scheduler thread for its whole life, so assertAsyncThread also passes for
        // scheduled tasks.
        Thread t = new Thread(() -> {
            IS_RUOK_ASYNC.set(true);
            try { r.run(); } finally { IS_RUOK_ASYNC.remove(); }
        });
        t.setName("RuOK-Scheduler");
        t.setDaemon(true);
        return t;
    });

    // === Авто-управление ошибками и рестартом ===
    private static final AtomicInteger ERROR_COUNT = new AtomicInteger(0);
    private static final AtomicInteger ERROR_RESTART_COUNT = new AtomicInteger(0);

    // === Пересоздание пулов при загрузке класса ===
    static {
        // Runs during class init, so the pools built by the field initializers are shut down at
        // once and replaced; the live EXECUTOR therefore uses the rejection handler below, which
        // counts a rejected task and runs it on the caller's thread, not the logging one above.
        restartExecutors();
    }

    /**
     * This field is declared after the static block, so its initializer runs after
     * restartExecutors(); it must stay a plain false default and not depend on anything the block
     * sets.
     */
    private static volatile boolean shutdownCalled = false;

    public static void autoShutdown() {
        if (shutdownCalled) return;
        shutdownCalled = true;

        RuOKMod.LOGGER.info("Shutting down task executors...");
        EXECUTOR.shutdown();
        SCHEDULER.shutdown();

        try {
            if (!EXECUTOR.awaitTermination(3, TimeUnit.SECONDS))
                EXECUTOR.shutdownNow();
            if (!SCHEDULER.awaitTermination(3, TimeUnit.SECONDS))
                SCHEDULER.shutdownNow();
        } catch (InterruptedException e) {
            EXECUTOR.shutdownNow();
            SCHEDULER.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    // === Публичное API ===

    /** Асинхронно с коллбэком на главном потоке */
    public static CompletableFuture<Void> runAsync(Runnable task, Runnable onMainThread) {
        return CompletableFuture.runAsync(wrapAsync(task), EXECUTOR)
                .thenRun(() -> runOnMainThread(onMainThread));
    }

    /** Асинхронно с результатом и коллбэком на главном потоке */
    public static <T> CompletableFuture<T> runAsync(Supplier<T> asyncTask, Consumer<T> onMainThread) {
        return CompletableFuture.supplyAsync(wrapAsync(asyncTask), EXECUTOR)
                .whenComplete((result, t) -> {
                    if (t == null) {
                        runOnMainThread(() -> onMainThread.accept(result));
                    }
                });
    }

    /** Просто асинхронно — возвращает CompletableFuture */
    public static CompletableFuture<Void> runAsync(Runnable task) {
        // With AsyncCompute off, the task runs on the caller's thread without the wrapper, so
        // IS_RUOK_ASYNC stays false and exceptions reach the caller directly.
        if (!RuOK.get().AsyncCompute) { // Если отключено в конфиге — выполняем синхронно
            task.run();
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.runAsync(wrapAsync(task), EXECUTOR);
    }

    /** Асинхронно с результатом */
    public static <T> CompletableFuture<T> runAsync(Supplier<T> supplier) {
        // This overload logs errors but never calls onAsyncError, so its failures do not count
        // toward a restart.
        return CompletableFuture.supplyAsync(() -> {
            IS_RUOK_ASYNC.set(true);
            try {
                return supplier.get();
            } catch (Throwable t) {
                RuOKMod.LOGGER.error("Exception in async task", t);
                throw t;
            } finally {
                IS_RUOK_ASYNC.remove();
            }
        }, EXECUTOR);
    }

    /** Быстрый fire-and-forget — использует common pool */
    public static void runAsyncFast(Runnable task) {
        // The common pool is not restarted or shut down here, and errors are only logged, never
        // counted.
        ForkJoinPool.commonPool().execute(wrapSafe(task));
    }

    /** Выполнить на главном потоке (Minecraft.execute) */
    public static void runOnMainThread(Runnable task) {
        Minecraft.m_91087_().execute(wrapMain(task));
    }

    /** Выполнить на главном потоке (m_201446_(task)) */
    public static void runMCSync(Runnable task) {
        Minecraft.m_91087_().m_201446_(wrapSafe(task));
    }

    /** Выполнить на главном потоке; при safe — с перехватом исключений */
    public static void runOnMainThread(Runnable task, boolean safe) {
        if (safe) {
            // The safe flag only decides whether exceptions are caught and logged; with false, a
            // throw reaches Minecraft's executor.
            Minecraft.m_91087_().execute(wrapMain(task));
        } else {
            Minecraft.m_91087_().execute(task);
        }
    }

    /** Выполнить на главном потоке и вернуть future, завершаемый по окончании задачи */
    public static CompletableFuture<Void> runOnMainThreadAsync(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // wrapMain would swallow errors, so the task catches them itself and reports them through
        // the future instead.
        runOnMainThread(() -> {
            try {
                task.run();  // Основной поток
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    /** Запланировать задачу через delay */
    public static ScheduledFuture<?> runLater(Runnable task, long delay, TimeUnit unit) {
        // The scheduler has a single thread, so a long task delays every later one; its errors
        // count toward a restart like pool tasks do.
        return SCHEDULER.schedule(wrapAsync(task), delay, unit);
    }

    // === Вспомогательные обёртки ===

    private static <T> Supplier<T> wrapAsync(Supplier<T> task) {
        return () -> {
            IS_RUOK_ASYNC.set(true);
            try {
                return task.get();
            } catch (Throwable t) {
                onAsyncError(t);
                // Unlike the Runnable wrapper, this one rethrows, so the future completes
                // exceptionally and the whenComplete callback in runAsync skips the main-thread
                // consumer.
                throw t; // Перебрасываем, если нужно дальше
            } finally {
                IS_RUOK_ASYNC.remove();
            }
        };
    }

    private static Runnable wrapSafe(Runnable task) {
        return () -> {
            IS_RUOK_ASYNC.set(true);
            try {
                task.run();
            } catch (Throwable t) {
                RuOKMod.LOGGER.error("Exception in async task", t);
            } finally {
                IS_RUOK_ASYNC.remove();
            }
        };
    }

    /**
     * Errors are swallowed here after counting, so a future built from this wrapper completes
     * normally even when the task throws.
     */
    private static Runnable wrapAsync(Runnable task) {
        return () -> {
            IS_RUOK_ASYNC.set(true);
            try {
                task.run();
            } catch (Throwable t) {
                onAsyncError(t);
            } finally {
                IS_RUOK_ASYNC.remove();
            }
        };
    }

    private static Runnable wrapMain(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                RuOKMod.LOGGER.error("Exception in main thread task", t);
            }
        };
    }

    private static void onAsyncError(Throwable t) {
        RuOKMod.LOGGER.error("Exception in async task", t);
        // The count is global and never decays, so any 10 failures over the whole session trigger
        // a restart, not 10 in a row.
        int errors = ERROR_COUNT.incrementAndGet();
        // Several threads can fail at once, but only the one that brings the count to exactly 10
        // runs the restart, which resets the count.
        if (errors == 10) {
            handleRestart();
        }
    }

    private static synchronized void handleRestart() {
        ERROR_COUNT.set(0);
        int restartCount = ERROR_RESTART_COUNT.incrementAndGet();

        // The second restart does not rebuild the pools: it turns AsyncCompute off and shuts
        // everything down, and shutdownCalled keeps later autoShutdown calls from repeating that.
        if (restartCount > 1) {
            // Второй рестарт — отключаем систему
            RuOKMod.LOGGER.error("Async system unstable, disabling AsyncCompute");
            // Only runAsync(Runnable) checks this flag; the other entry points keep submitting to
            // EXECUTOR after shutdown, where the rejection handler counts them and runs them on the
            // caller's thread.
            RuOK.get().AsyncCompute = false;
            runOnMainThread(() ->
                    ToastUtil.send(
                            Component.m_237115_("ruok.thread.error.stop"),
                            Component.m_237115_("ruok.thread.error.stop.info")
                    )
            );
            // handleRestart can run on a pool thread, so the 3 second awaitTermination may wait on
            // the very thread that is calling it.
            autoShutdown();
        } else {
            // Первый рестарт — перезапускаем пулы
            RuOKMod.LOGGER.warn("Restarting async executors (count={})", restartCount);
            runOnMainThread(() ->
                    ToastUtil.send(
                            Component.m_237115_("ruok.thread.error.restart"),
                            Component.m_237110_("ruok.thread.error.restart.info", restartCount)
                    )
            );
            // The old pools are shut down without interrupts: the task whose error led here, and
            // the tasks still queued or scheduled there, run to the end.
            restartExecutors();
        }
    }

    private static void restartExecutors() {
        shutdownExecutors();
        EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(QUEUE_CAPACITY),
                THREAD_FACTORY,
                (r, executor) -> { rejectedTasks.incrementAndGet(); r.run(); }
        );
        SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(() -> {
                IS_RUOK_ASYNC.set(true);
                try { r.run(); } finally { IS_RUOK_ASYNC.remove(); }
            });
            t.setName("RuOK-Scheduler");
            t.setDaemon(true);
            return t;
        });
    }

    private static void shutdownExecutors() {
        // Both fields are set before the first call, so the null checks never fire, but they cost
        // nothing.
        if (EXECUTOR != null) EXECUTOR.shutdown();
        if (SCHEDULER != null) SCHEDULER.shutdown();
    }

    // === Debug-статистика ===

    public static int getQueueSize() { return EXECUTOR.getQueue().size(); }
    public static int getActiveThreads() { return EXECUTOR.getActiveCount(); }
    public static int getMaxThreads() { return EXECUTOR.getMaximumPoolSize(); }
    public static int getCoreThreads() { return EXECUTOR.getCorePoolSize(); }
    public static long getCompletedTasks() { return EXECUTOR.getCompletedTaskCount(); }
    public static long getTotalTasks() { return EXECUTOR.getTaskCount(); }

    @NotNull
    public static Component getDebugInfo() {
        return Component.m_237110_("ruok.quality.task.debug.pool",
                getQueueSize(), getActiveThreads(), getCoreThreads(), getMaxThreads(),
                getTotalTasks(), getCompletedTasks(), rejectedTasks.get());
    }

    // === Утилиты для отладки ===

    /** Логирует, если задача вызвана не в async-потоке */
    public static void assertAsyncThread(@NotNull String context) {
        // Threads in the common pool are marked only for the length of a wrapped task, so this
        // check is per call, not per thread.
        if (!IS_RUOK_ASYNC.get()) {
            RuOKMod.LOGGER.warn("⚠ [{}] was called from non-RuOK async thread: {}", context, Thread.currentThread().getName());
        }
    }

    /** Доступ к пулу */
    public static ThreadPoolExecutor getAsyncExecutor() {
        return EXECUTOR;
    }
}
