/*
 * Decides which client entities get rendered and measures what rendering them costs. refViewEntity
 * rebuilds the shared entities list through getEntitiesInView. The size limit comes either from
 * the config or from DynamicEntityBudget, which reads the smoothed frame time that Track gathers
 * from startEntityRender/endEntityRender pairs. shouldCull and getVisibleEntities read that list.
 * VisibleCull separately computes a cull flag per entity id on a TaskManager worker, working from
 * a copied entity list with a cone test, and publishes the results back in one task for isCull to
 * read.
 */
package team.teampotato.ruok.util.entity;

import com.google.common.util.concurrent.AtomicDouble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.UnmodifiableView;

import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.util.TaskManager;
import team.teampotato.ruok.util.render.CameraUtil;

public class EntityUtils {
    /**
     * Swapped whole by refViewEntity and never changed in place. It holds a List.copyOf result, so
     * other threads see either the old or the new immutable list. Until the first refresh it is
     * empty, and shouldCull then reports every entity culled.
     */
    private static volatile List<Entity> entities = Collections.emptyList();
    private static final AtomicLong EXECUTION_TIME = new AtomicLong();

    public static Set<Entity> getVisibleEntitySet() {
        return new HashSet<>(entities);
    }

    public static @NotNull @UnmodifiableView List<Entity> getVisibleEntities() {
        return entities;
    }

    public static final class BossTags {
        public static final TagKey<EntityType<?>> VANILLA = of("minecraft:bosses");
        public static final TagKey<EntityType<?>> FORGE = of("forge:bosses");
        public static final TagKey<EntityType<?>> COMMON = of("c:bosses");
        /**
         * Filled at most once, on the first initBossCache call that finds a tagged type, and never
         * cleared here, so later tag changes are not picked up.
         */
        private static final Set<EntityType<?>> BOSS_CACHE = new HashSet<>();

        private static TagKey<EntityType<?>> of(String id) {
            return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(id));
        }

        public static void initBossCache() {
            // Runs until a type carrying a boss tag is found, as tags may not be bound yet.
            if (!BOSS_CACHE.isEmpty()) return;
            BuiltInRegistries.f_256780_.forEach(type -> {
                if (type.m_204039_(VANILLA) || type.m_204039_(FORGE) || type.m_204039_(COMMON)) {
                    BOSS_CACHE.add(type);
                }
            });
        }

        public static boolean isCachedBoss(Entity entity) {
            // Retried while the cache is empty.
            if (BOSS_CACHE.isEmpty()) {
                initBossCache();
            }
            return BOSS_CACHE.contains(entity.m_6095_());
        }
    }

    /**
     * 根据平滑后的渲染延迟动态调整实体渲染数量上限
     */
    public static final class DynamicEntityBudget {
        private static final int MAX_ENTITY_COUNT = 1024;
        private static final int MIN_ENTITY_COUNT = 128;

        /**
         * Above TOLERANCE_MS the budget falls at RAMP_SPEED per ms over TARGET_MS. At or below it,
         * the budget moves by 0.2 per ms of difference from TARGET_MS.
         */
        private static final double TARGET_MS = 2.0;
        private static final double TOLERANCE_MS = 8.0;
        private static final double RAMP_SPEED = 0.4;

        /**
         * Starts at the maximum, so the budget only comes down as latency is reported.
         */
        private static double currentBudget = MAX_ENTITY_COUNT;
        private static double smoothedLatencyMs = 16.0;

        /**
         * Example: smoothed 16 and input 20 give 16*0.9+20*0.1 = 16.4, which is above 8. The
         * budget then drops by (16.4-2)*0.4 = 5.76, from 1024 to 1018.24, and 1018 is returned.
         * Between 2 and 8 ms the else branch still lowers it, and it only rises while the smoothed
         * value is under 2 ms.
         */
        public static int updateBudget(double renderLatencyMs) {
            // 延迟的指数移动平均
            smoothedLatencyMs = smoothedLatencyMs * 0.9 + renderLatencyMs * 0.1;

            if (smoothedLatencyMs > TOLERANCE_MS) {
                currentBudget -= (smoothedLatencyMs - TARGET_MS) * RAMP_SPEED;
            } else {
                currentBudget += (TARGET_MS - smoothedLatencyMs) * 0.2;
            }

            // Clamped to 128..1024; the int cast truncates.
            currentBudget = Mth.m_14008_(currentBudget, MIN_ENTITY_COUNT, MAX_ENTITY_COUNT);
            return (int) currentBudget;
        }

        public static int getCurrentBudget() {
            return (int) currentBudget;
        }

        public static double getSmoothedLatency() {
            return smoothedLatencyMs;
        }
    }

    public static void refViewEntity() {
        Minecraft client = Minecraft.m_91087_();
        // Returns without touching entities when client.m_91104_() is true or there is no level,
        // so the previous list stays in force.
        if (client.m_91104_()) return;
        if (client.f_91073_ == null) return;

        double renderMs = Track.getSmoothedTotalMs();
        // updateBudget runs only when DynamicEntityBudget is enabled, so its smoothing state stays
        // frozen while the fixed MaxEntityEntities limit is used.
        int dynamicLimit = RuOK.get().DynamicEntityBudget
                ? DynamicEntityBudget.updateBudget(renderMs)
                : RuOK.get().MaxEntityEntities;

        entities = EntityUtils.getEntitiesInView(RuOK.get().EntityDistance,dynamicLimit);
    }

    /**
     * Example: maxEntities 100 with 30 important and 200 normal entities keeps the 70 nearest
     * normal ones. With 120 important entities, every normal one is dropped and 120 are returned,
     * because important entries are never cut.
     */
    public static List<Entity> getEntitiesInView(double maxDistance, int maxEntities) {
        long start = System.nanoTime();
        Minecraft client = Minecraft.m_91087_();
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null || client.f_91073_ == null) return Collections.emptyList();

        // Compare squared distances to avoid sqrt.
        final double maxDistSq = maxDistance * maxDistance;
        // Any entity with distSq at or below this value goes into the important list before the
        // blacklist and max distance are checked.
        final double minDistSq = RuOK.get().MinDistance * RuOK.get().MinDistance;

        // Important entities (player/boss/whitelist/very-near) are always included to avoid visual popping.
        // Other entities are filtered and sorted by distance.
        List<Entity> important = new ArrayList<>(128);
        List<Entity> normal = new ArrayList<>(1024);

        // Only iterate the entities the client renders.
        for (Entity e : client.f_91073_.m_104735_()) {
            // compute distSq once
            double distSq = e.m_20280_(client.f_91074_);

            // Always include special / whitelisted / close entities
            if (e == client.f_91074_ || BossTags.isCachedBoss(e) || EntityCullRender.isWhitelisted(e) || distSq <= minDistSq) {
                important.add(e);
                continue;
            }

            // Entities out of range or blacklisted are skipped
            if (distSq > maxDistSq || EntityCullRender.isBlacklisted(e)) continue;

            normal.add(e);
        }

        // Sort only the normal list by distanceSqr (cheaper than sqrt)
        normal.sort(Comparator.comparingDouble(e -> e.m_20280_(client.f_91074_)));

        // Apply budget limit while keeping important entities (prevents important entity pop out)
        if (normal.size() + important.size() > maxEntities) {
            // Math.max keeps the end index at zero when the important entities alone fill or
            // exceed the budget.
            normal = normal.subList(0, Math.max(0, maxEntities - important.size()));
        }

        List<Entity> out = new ArrayList<>(important.size() + normal.size());
        // The output holds important entries first, in level order, then normal entries nearest
        // first.
        out.addAll(important);
        out.addAll(normal);

        EXECUTION_TIME.set(System.nanoTime() - start);
        // Return an immutable snapshot to avoid races / accidental mutation by callers
        return List.copyOf(out);
    }

    /**
     * Returns visible if the box center lies within a cone widened by distance, or if any corner
     * of a grown box does. Example: fovDeg 70, padDeg 6 and dist 100 give dynamicPad 10, a
     * half-angle of 40 degrees and a cosThreshold of about 0.766. The edge check then accepts a
     * dot product down to about 0.765.
     */
    private static boolean isSoftVisible(Vec3 camPos, Vec3 camLook, Entity e, double fovDeg, double padDeg, double aabbPad) {
        Vec3 center = e.m_20191_().m_82399_();
        Vec3 toEntity = center.m_82546_(camPos);
        double dist = toEntity.m_82553_();

        // A center this close to the camera cannot be turned into a direction, so the entity
        // counts as visible.
        if (dist < 1e-3) return true;

        // Dynamic padding for peripheral fading ("soft" effect)
        double dynamicPad = padDeg + Mth.m_14008_(dist * 0.04, 0, 6);
        double dynamicAabb = aabbPad + Mth.m_14008_(dist * 0.02, 0, 2);

        double half = Math.toRadians((fovDeg + dynamicPad) * 0.5);
        double cosThreshold = Math.cos(half);

        Vec3 v = toEntity.m_82541_();
        double dot = camLook.m_82526_(v);

        // === 边缘柔和裁剪 ===
        // 边缘缓冲角 ~3度（约0.05）
        double fadeZone = Math.cos(Math.toRadians(3.0));

        // 中心区域 → 完整显示
        if (dot >= cosThreshold) return true;
        // 边缘区域 → 给一点柔和余量
        if (dot >= cosThreshold * fadeZone) return true;

        // AABB fallback（处理高大实体）
        AABB box = e.m_20191_().m_82400_(dynamicAabb);
        double[] xs = {box.f_82288_, box.f_82291_};
        double[] ys = {box.f_82289_, box.f_82292_};
        double[] zs = {box.f_82290_, box.f_82293_};

        // The eight corners of the grown box are tested against the plain cosThreshold, so a tall
        // entity can count as visible while its center is outside the cone.
        for (double x : xs)
            for (double y : ys)
                for (double z : zs) {
                    Vec3 corner = new Vec3(x, y, z);
                    Vec3 dir = corner.m_82546_(camPos).m_82541_();
                    if (camLook.m_82526_(dir) >= cosThreshold) return true;
                }

        return false;
    }

    /**
     * Tests only the box center against a fixed cone of fovDeg plus padDeg, with no distance
     * padding and no corner check.
     */
    private static boolean isFastVisible(Vec3 camPos, Vec3 camLook, Entity e, double fovDeg, double padDeg) {
        double half = Math.toRadians((fovDeg + padDeg) * 0.5);
        double cosThreshold = Math.cos(half);

        Vec3 v = e.m_20191_().m_82399_().m_82546_(camPos);
        double len = v.m_82553_();
        if (len < 1e-6) return true;
        v = v.m_82490_(1.0 / len);
        return camLook.m_82526_(v) >= cosThreshold;
    }

    /**
     * Runs a linear contains on the shared list, so an entity missing from the last refresh is
     * reported culled.
     */
    public static boolean shouldCull(Entity entity) {
        return !getVisibleEntities().contains(entity);
    }

    // Track and total execution in nanoseconds for debug and smoothing
    public static class Track {
        private static final ThreadLocal<Long> ENTITY_START = ThreadLocal.withInitial(() -> 0L);
        private static final AtomicLong totalRenderNs = new AtomicLong(0);
        private static final AtomicLong entityCount = new AtomicLong(0);
        private static final AtomicLong lastEntityNs = new AtomicLong(0);

        // exponential moving average in ms
        private static final AtomicDouble smoothedTotalMs = new AtomicDouble();
        /**
         * Example: starting from 0 with 5 ms frames, the value goes to 0.6, then 0.6*0.88+0.6 =
         * 1.128.
         */
        private static final double SMOOTH_ALPHA = 0.12;

        public static void beginFrame() {
            totalRenderNs.set(0);
            entityCount.set(0);
            lastEntityNs.set(0);
        }

        public static void startEntityRender() {
            ENTITY_START.set(System.nanoTime());
        }

        public static void endEntityRender() {
            long start = ENTITY_START.get();
            // An end without a matching start reads 0 and is ignored. Removing the value makes a
            // second end read 0 again.
            if (start <= 0) { ENTITY_START.remove(); return; }
            long d = System.nanoTime() - start;
            lastEntityNs.set(d);
            totalRenderNs.addAndGet(d);
            entityCount.incrementAndGet();
            ENTITY_START.remove();
        }

        public static long getTotalRenderNs() { return totalRenderNs.get(); }
        public static double getTotalRenderMs() { return totalRenderNs.get() / 1_000_000.0; }
        public static long getEntityCount() { return entityCount.get(); }
        public static double getLastEntityMs() { return lastEntityNs.get() / 1_000_000.0; }

        // Call once per frame to keep the smoothed total latency
        public static void updateSmoothed() {
            double ms = getTotalRenderMs();
            smoothedTotalMs.set(smoothedTotalMs.get() * (1.0 - SMOOTH_ALPHA) + ms * SMOOTH_ALPHA);
        }

        public static double getSmoothedTotalMs() {
            return smoothedTotalMs.get();
        }
    }

    public static final class VisibleCull {
        /**
         * Both maps are keyed by m_19879_(), and true means cull. Each publish replaces
         * ASYNC_CULL_CACHE wholesale. LAST_FRAME_CACHE keeps the last flag isCull saw for each id
         * and is never cleared here.
         */
        private static final Map<Integer, Boolean> ASYNC_CULL_CACHE = new ConcurrentHashMap<>();
        private static final Map<Integer, Boolean> LAST_FRAME_CACHE = new ConcurrentHashMap<>();
        private static final Minecraft client = Minecraft.m_91087_();

        public static Map<Integer, Boolean> getAsyncCullCache() {
            return ASYNC_CULL_CACHE;
        }

        /**
         * Casts a block ray from the camera to the box center. The entity counts as occluded only
         * when a block is hit more than 0.01 closer than the center, that block's render type
         * equals RenderType.m_110451_(), and isTransparentOrSpecial rejects the block. Every other
         * outcome returns false.
         */
        public static boolean isEntityOccluded(Entity e, Camera cam) {
            if (client.f_91074_ == null || client.f_91073_ == null) return false;

            Vec3 start = cam.m_90583_();
            Vec3 end = e.m_20191_().m_82399_();

            BlockHitResult hit = client.f_91073_.m_45547_(new ClipContext(
                    start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, client.f_91074_
            ));

            if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) return false;

            double hitDist = hit.m_82450_().m_82557_(start);
            double entityDist = end.m_82557_(start);

            if (hitDist < entityDist - 0.01) {
                BlockPos hitPos = hit.m_82425_();
                BlockState state = client.f_91073_.m_8055_(hitPos);

                if (ItemBlockRenderTypes.m_109282_(state) != RenderType.m_110451_()) return false;

                // 使用 MapColor 快速判断
                if (isTransparentOrSpecial(state.m_60734_())) return false;

                return true;
            }

            return false;
        }

        /**
         * Counts the MapColor.f_283808_ constant, or any map colour whose average channel value is
         * above 0.85, as see-through. Example: 0xFFFFFF averages 1.0 and returns true, while
         * 0x808080 averages about 0.502 and returns false.
         */
        private static boolean isTransparentOrSpecial(Block block) {
            MapColor mapColor = block.m_284356_();
            if (mapColor == MapColor.f_283808_) return true;

            int rgb = mapColor.f_283871_;
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            float brightness = (r + g + b) / 3f / 255f;

            return brightness > 0.85f;
        }

        /**
         * With no current entry it falls back to the last flag seen, or to false for an id never
         * seen. Otherwise it records the current flag, so the flag still answers after a later
         * publish leaves this id out.
         */
        public static boolean isCull(Entity e) {
            Boolean curr = ASYNC_CULL_CACHE.get(e.m_19879_());
            Boolean last = LAST_FRAME_CACHE.get(e.m_19879_());

            if (curr == null) {
                return last != null && last;
            } else {
                LAST_FRAME_CACHE.put(e.m_19879_(), curr);
                return curr;
            }
        }

        public static void asyncPrecomputeRealtimeCull() {
            if (client.f_91073_ == null) return;

            // The entities are copied on the calling thread, so the worker never walks the live
            // entity collection while the game changes it.
            List<Entity> copy = new ArrayList<>();
            (RuOK.get().SoftCull ? client.f_91073_.m_104735_() : EntityUtils.getVisibleEntities()).forEach(copy::add);
            Iterator<Entity> snapshot = copy.iterator();

            TaskManager.runAsync(() -> {
                Map<Integer, Boolean> resultMap = new HashMap<>();
                Camera camera = client.f_91063_.m_109153_();
                // Without a camera the worker stops before publishing, leaving the previous
                // results in place.
                if (camera == null) return;

                while (snapshot.hasNext()) {
                    Entity e = snapshot.next();
                    boolean res = computeCullResult(e);
                    resultMap.put(e.m_19879_(), res);
                }

                // The clear and the putAll run together in one task passed to runOnMainThread, so
                // they are never split across tasks.
                TaskManager.runOnMainThread(() -> {
                    ASYNC_CULL_CACHE.clear();
                    ASYNC_CULL_CACHE.putAll(resultMap);
                });
            });
        }
        
        /**
         * Returns true to cull. f_91074_, bosses and whitelisted entities are kept, then anything
         * strictly under MinDistance is kept, then anything past EntityDistance is culled. Only
         * the rest reach the cone test. An entity exactly at MinDistance therefore goes on to the
         * cone test, and the blacklist is not consulted.
         */
        private static boolean computeCullResult(Entity e) {
            Minecraft client = Minecraft.m_91087_();
            Camera camera = client.f_91063_.m_109153_();
            if (camera == null) return false;

            if (e == client.f_91074_ || BossTags.isCachedBoss(e) || EntityCullRender.isWhitelisted(e)) return false;

            double distSq = e.m_20280_(client.f_91074_);
            double minDist = RuOK.get().MinDistance;
            double maxDist = RuOK.get().EntityDistance;

            if (distSq < minDist * minDist) return false;
            if (distSq > maxDist * maxDist) return true;

            Vec3 camPos = camera.m_90583_();
            Vec3 camLook = CameraUtil.getCameraLookVector();
            double fovDeg = CameraUtil.getSafeCullFov();
            double padDeg = 6;
            double aabbPad = 0.5;

            return RuOK.get().SoftCull
                    ? !EntityUtils.isSoftVisible(camPos, camLook, e, fovDeg, padDeg, aabbPad)
                    : !EntityUtils.isFastVisible(camPos, camLook, e, fovDeg, padDeg);
        }
    }

    /**
     * The arguments are the level's m_104813_() count (0 without a level), the visible list size,
     * their difference, and the last getEntitiesInView time. For example, 1500000 ns becomes "1.5
     * ms".
     */
    @Contract(" -> new")
    public static @NotNull Component getDebugInfo() {
        Minecraft mc = Minecraft.m_91087_();
        return Component.m_237110_("ruok.quality.entity.cull.debug", mc.f_91073_ != null ? mc.f_91073_.m_104813_() : 0, getVisibleEntities().size(),((mc.f_91073_ != null ? mc.f_91073_.m_104813_() : 0) - getVisibleEntities().size()), (EXECUTION_TIME.get() / 1000000.0D) + " ms");
    }

    public static Component getRenderTime() {
        double ms = Track.getSmoothedTotalMs();
        // Rounds to two decimals: 3.14159 becomes 314.159, then 314, then 3.14.
        double rounded = Math.round(ms * 100.0) / 100.0;

        // This is the last budget computed; it stays at 1024 while the dynamic budget is disabled.
        int limit = DynamicEntityBudget.getCurrentBudget();
        return Component.m_237110_("ruok.quality.entity.render.time.debug", rounded, limit);
    }
}
