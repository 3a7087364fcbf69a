/*
 * Ticks particles and emitters off the calling thread in a small pool that resizes itself, and
 * returns results through a single pending slot. trySubmitProcess copies the live queues and
 * drains the new-particle queue, then a worker culls and ticks the copies. Later,
 * pollAndApplyResultsIfPresent rebuilds the live queues from that result under the configured
 * count cap. workerRunning and pendingResult together allow only one batch to be running or
 * waiting at a time. A pool keyed by class lets obtain reuse particles stored by recycleParticle.
 */
package team.teampotato.ruok.util.particle;

import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

import team.teampotato.ruok.config.RuOK;

public class ParticleTaskManager {
    private static final AtomicLong EXECUTOR_TIME = new AtomicLong();
    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The maximum is half the cores, clamped to 1..4: 2 cores give 1, 8 give 4, and 16 still give
     * 4. The starting count is at most 2.
     */
    private static final int MAX_THREADS = Math.min(4, Math.max(1, CORE_COUNT / 2));
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger(Math.min(2, MAX_THREADS));

    /**
     * Core and maximum sizes are equal, so the thread count stays fixed until the executor is
     * rebuilt. Threads are daemons so they do not keep the JVM running.
     */
    private static ThreadPoolExecutor buildExecutor(int threads) {
        return new ThreadPoolExecutor(
                threads,
                threads,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                r -> {
                    Thread t = new Thread(r, "ParticleWorker-" + UUID.randomUUID());
                    t.setDaemon(true);
                    return t;
                },
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * The field is volatile so threads reading it after a resize see the new executor.
     */
    private static volatile ThreadPoolExecutor EXECUTOR = buildExecutor(THREAD_COUNT.get());

    /**
     * The request is clamped to 1..MAX_THREADS and rechecked under the class lock, so callers
     * racing toward the same size rebuild only once. shutdownNow interrupts the old workers, and
     * that can include the worker calling this from adjustThreadCount.
     */
    private static void resizeExecutorIfNeeded(int ideal) {
        ideal = Math.max(1, Math.min(MAX_THREADS, ideal));
        if (ideal == THREAD_COUNT.get()) return;
        synchronized (ParticleTaskManager.class) {
            if (ideal != THREAD_COUNT.get()) {
                EXECUTOR.shutdownNow();
                EXECUTOR = buildExecutor(ideal);
                THREAD_COUNT.set(ideal);
            }
        }
    }

    /**
     * Holds reusable particles keyed by exact runtime class. recycleParticle caps each queue at
     * 8192.
     */
    private static final Map<Class<? extends Particle>, Queue<Particle>> POOL = new ConcurrentHashMap<>();
    /**
     * Each queue here is sized from ParticleCountLimit when it is created. A later limit change
     * reaches a sheet only after clear or onCleanPoolMemory empties this cache.
     */
    private static final Map<ParticleRenderType, Queue<Particle>> queueCache = new ConcurrentHashMap<>();
    private static final AtomicInteger currentTotal = new AtomicInteger(0);
    private static final AtomicInteger droppedNewParticles = new AtomicInteger(0);

    /**
     * EvictingQueue drops its oldest element when full, so adding past capacity discards an entry
     * instead of growing the queue.
     */
    private static Queue<Particle> getOrCreateQueue(ParticleRenderType sheet) {
        return queueCache.computeIfAbsent(sheet, s -> EvictingQueue.create(getMaxParticlesCount()));
    }

    /**
     * Holds a finished batch until it is polled. While it is non-null, trySubmitProcess refuses
     * new work.
     */
    private static final AtomicReference<ParticleMergeResult> pendingResult = new AtomicReference<>(null);
    private static final AtomicBoolean workerRunning = new AtomicBoolean(false);

    public static void trySubmitProcess(Map<ParticleRenderType, Queue<Particle>> particles, Queue<TrackingEmitter> emitters, @NotNull Queue<Particle> newParticlesQueue, Consumer<ParticleMergeResult> onComplete) {
        // The plain read is a quick exit. The compare-and-set then lets only one of two racing
        // callers proceed.
        if (workerRunning.get() || pendingResult.get() != null) return;
        if (!workerRunning.compareAndSet(false, true)) return;
        // Copies are taken on the calling thread so the worker never iterates the live queues.
        // Drained new particles live only in this batch until the result is applied.
        Map<ParticleRenderType, List<Particle>> snapshot = new HashMap<>(particles.size());
        for (Map.Entry<ParticleRenderType, Queue<Particle>> e : particles.entrySet())
            snapshot.put(e.getKey(), new ArrayList<>(e.getValue()));
        List<TrackingEmitter> emitterSnapshot = new ArrayList<>(emitters);
        List<Particle> newParticles = new ArrayList<>();
        Particle p;
        while ((p = newParticlesQueue.poll()) != null) {
            newParticles.add(p);
        }
        EXECUTOR.execute(() -> {
            final long start = System.nanoTime();
            Map<ParticleRenderType, List<Particle>> updated = new ConcurrentHashMap<>();
            List<Particle> dead = new ArrayList<>();
            for (Map.Entry<ParticleRenderType, List<Particle>> entry : snapshot.entrySet()) {
                List<Particle> resultList = new ArrayList<>(entry.getValue().size());
                for (Particle particle : entry.getValue()) {
                    try {
                        // Culled, dead or throwing particles are set aside for recycling instead of
                        // aborting the whole batch; they are pooled once they leave the live queues.
                        if (!ParticleRender.shouldRawRender(particle)) {
                            dead.add(particle);
                            continue;
                        }
                        // Only particles that passed the render checks are ticked. A particle
                        // whose m_107276_ is false afterwards joins the recycle list.
                        particle.m_5989_();
                        if (particle.m_107276_()) {
                            resultList.add(particle);
                        } else {
                            dead.add(particle);
                        }
                    } catch (Throwable ignored) {
                        dead.add(particle);
                    }
                }
                updated.put(entry.getKey(), resultList);
            }
            // Emitters that throw, or whose m_107276_ is false, are dropped without recycling.
            List<TrackingEmitter> updatedEmitters = new ArrayList<>(emitterSnapshot.size());
            for (TrackingEmitter emitter : emitterSnapshot) {
                try {
                    emitter.m_5989_();
                    if (emitter.m_107276_()) updatedEmitters.add(emitter);
                } catch (Throwable ignored) {}
            }
            // The duration feeds both the debug line and the thread-count adjustment for later
            // batches.
            long duration = System.nanoTime() - start;
            ParticleTaskManager.EXECUTOR_TIME.set(duration);
            adjustThreadCount(duration);
            ParticleMergeResult mergeResult = new ParticleMergeResult(updated, updatedEmitters, newParticles, dead);
            // The result is published before workerRunning is cleared, so a new submission is
            // still refused until the result is polled.
            pendingResult.set(mergeResult);
            workerRunning.set(false);
        });
    }

    public static void pollAndApplyResultsIfPresent(Map<ParticleRenderType, Queue<Particle>> mainParticles, Queue<TrackingEmitter> emitterParticles) {
        // getAndSet hands a result to exactly one caller, even when two poll at once.
        ParticleMergeResult result = pendingResult.getAndSet(null);
        if (result == null) return;
        ParticleTaskManager.applyResults(result, mainParticles, emitterParticles);
    }

    /**
     * Replaces the live contents with the worker's view. Queues are cleared, recycled particles
     * are pooled, survivors are refilled per sheet up to ParticleCountLimit, emitters are swapped,
     * and finally the new particles drained at submit time are appended while room remains.
     */
    public static void applyResults(ParticleMergeResult result, Map<ParticleRenderType, Queue<Particle>> mainParticles, Queue<TrackingEmitter> emitterParticles) {
        if (result == null || mainParticles == null || emitterParticles == null) return;
        int maxTotalParticles = getMaxParticlesCount();
        int current = 0;
        int dropped = 0;
        Map<ParticleRenderType, Queue<Particle>> sheetQueueMap = new HashMap<>(result.updated.size());
        for (ParticleRenderType sheet : result.updated.keySet())
            sheetQueueMap.put(sheet, mainParticles.computeIfAbsent(sheet, ParticleTaskManager::getOrCreateQueue));
        // Every sheet is emptied, including sheets the result does not mention.
        for (Queue<Particle> q : mainParticles.values()) q.clear();
        // Recycling runs after the clear, so no pooled particle is still in a live queue.
        for (Particle d : result.recycled) recycleParticle(d);

        for (Map.Entry<ParticleRenderType, List<Particle>> entry : result.updated.entrySet()) {
            ParticleRenderType sheet = entry.getKey();
            List<Particle> list = entry.getValue();
            if (list == null || list.isEmpty()) continue;
            Queue<Particle> queue = sheetQueueMap.get(sheet);
            if (queue == null) {
                queue = mainParticles.computeIfAbsent(sheet, ParticleTaskManager::getOrCreateQueue);
                sheetQueueMap.put(sheet, queue);
            }

            // The cap is shared across sheets in map iteration order. With limit 1000 and sheets
            // of 700 and 500, the first adds 700, the second only 300, and the loop stops. The
            // other 200 are neither queued nor recycled.
            int canAdd = Math.min(list.size(), Math.max(0, maxTotalParticles - current));
            for (int i = 0; i < canAdd; i++) {
                Particle p = list.get(i);
                if (p == null) continue;
                queue.add(p);
                current++;
            }
            if (current >= maxTotalParticles) break;
        }

        emitterParticles.clear();
        if (result.emitters != null && !result.emitters.isEmpty()) {
            for (TrackingEmitter e : result.emitters) {
                if (e != null) emitterParticles.add(e);
            }
        }

        if (result.newParticles != null && !result.newParticles.isEmpty()) {
            for (Particle np : result.newParticles) {
                if (np == null) continue;
                // New particles beyond the cap are counted in droppedNewParticles instead of being
                // queued.
                if (current >= maxTotalParticles) {
                    dropped++;
                    continue;
                }
                // Each new particle is routed by its own sheet from m_7556_, and the queue is
                // created if the sheet is new.
                ParticleRenderType sheet = np.m_7556_();
                Queue<Particle> queue = mainParticles.computeIfAbsent(sheet, ParticleTaskManager::getOrCreateQueue);
                queue.add(np);
                current++;
            }
        }

        currentTotal.set(current);
        droppedNewParticles.set(dropped);
    }

    private static void adjustThreadCount(long ns) {
        // The budget is roughly one 60 Hz frame. A batch over 16.6 ms adds a thread, one under 8.3
        // ms removes one, and anything in between leaves the count unchanged.
        long frameBudget = 16_600_000L;

        if (ns > frameBudget && THREAD_COUNT.get() < MAX_THREADS) {
            resizeExecutorIfNeeded(THREAD_COUNT.get() + 1);
        } else if (ns < frameBudget / 2 && THREAD_COUNT.get() > 1) {
            resizeExecutorIfNeeded(THREAD_COUNT.get() - 1);
        }
    }

    /**
     * Takes from the class's pool first and falls back to creator. A reused instance is returned
     * as it was when pooled, with no reset here.
     */
    public static <T extends Particle> T obtain(Class<T> cls, Supplier<T> creator) {
        Queue<Particle> pool = POOL.computeIfAbsent(cls, k -> new ConcurrentLinkedQueue<>());
        Particle p = pool.poll();
        return cls.cast(p != null ? p : creator.get());
    }

    public static <T extends Particle> void recycleParticle(T particle) {
        if (particle == null) return;

        Queue<Particle> pool = POOL.computeIfAbsent(particle.getClass(), k -> new ConcurrentLinkedQueue<>());

        // Once a class already has 8192 pooled instances, a further particle is neither passed to
        // m_107274_ nor pooled.
        if (pool.size() < 8192) {
            particle.m_107274_();
            pool.offer(particle);
        }
    }

    /**
     * Empties the pool and the sheet-queue cache but leaves counters and timing untouched.
     */
    public static void clear() {
        POOL.clear();
        queueCache.clear();
    }

    public static int getMaxParticlesCount() {
        return RuOK.get().ParticleCountLimit;
    }

    public static Component buildDebugInfo() {
        int particle = ParticleTaskManager.currentTotal.get();
        int threads = ParticleTaskManager.THREAD_COUNT.get();
        // Converts nanoseconds to milliseconds, so 2,500,000 ns shows as 2.5 ms.
        double ms = ParticleTaskManager.EXECUTOR_TIME.get() / 1_000_000.0;
        String timeMS = ms + " ms";
        return Component.m_237110_("ruok.quality.particle.debug", particle, threads, timeMS);
    }

    /**
     * Also zeroes the counters and last timing, so the debug line reads zero until the next batch
     * finishes.
     */
    public static void onCleanPoolMemory() {
        ParticleTaskManager.POOL.clear();
        ParticleTaskManager.queueCache.clear();
        ParticleTaskManager.currentTotal.set(0);
        ParticleTaskManager.droppedNewParticles.set(0);
        ParticleTaskManager.EXECUTOR_TIME.set(0);
    }

    /**
     * recycled holds the particles the worker culled, found finished after ticking, or caught
     * throwing.
     */
    public record ParticleMergeResult(Map<ParticleRenderType, List<Particle>> updated, List<TrackingEmitter> emitters, List<Particle> newParticles, List<Particle> recycled) {}
}
