/*
 * Keeps four sets of entity types built from the RuOK config: one single-id set and one tag set
 * for the black list, and the same pair for the white list. The sets are filled when the class
 * loads and refilled by reloadList. isBlacklisted and isWhitelisted test an entity's m_6095_()
 * against the single-id set and the tag set of their list. shouldCull combines the blacklist with
 * a squared-distance test.
 */
package team.teampotato.ruok.util.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.NotNull;

import team.teampotato.ruok.config.RuOK;

public class EntityCullRender {

    private static final HashSet<EntityType<?>> blackEntityListCache = new HashSet<>();
    private static final HashSet<EntityType<?>> whiteEntityListCache = new HashSet<>();
    /**
     * Not final because initConfigList replaces the tag sets with the new sets from getTagEntity
     * instead of adding to them.
     */
    private static HashSet<EntityType<?>> blackTagEntityListCache = new HashSet<>();
    private static HashSet<EntityType<?>> whiteTagEntityListCache = new HashSet<>();
    private static final Minecraft mc = Minecraft.m_91087_();

    /**
     * Adds into the single-id sets rather than replacing them, so it expects them empty.
     * reloadList clears them first; otherwise ids removed from the config would stay listed.
     * Repeated ids collapse into one entry.
     */
    private static void initConfigList() {
        // 处理静态列表
        List<String> blackConfig = RuOK.get().blackListedEntities;
        List<String> whiteConfig = RuOK.get().whiteListedEntities;

        // 添加单个实体
        for (String bc : blackConfig) {
            // Ids the registry lookup does not find give an empty Optional and are skipped.
            entityTypeGet(bc).ifPresent(blackEntityListCache::add);
        }
        for (String wc : whiteConfig) {
            entityTypeGet(wc).ifPresent(whiteEntityListCache::add);
        }

        // 处理标签列表
        blackTagEntityListCache = getTagEntity(RuOK.get().BlackTagListEntity);
        whiteTagEntityListCache = getTagEntity(RuOK.get().WhiteTagListEntity);
    }

    static {
        // Runs once on class load, so RuOK.get() must already return a config by the first use of
        // this class.
        initConfigList();
    }

    public static Optional<EntityType<?>> entityTypeGet(String id) {
        return BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.m_135820_(id));
    }

    /**
     * Walks the whole entity type registry once per tag string; an empty list yields an empty set,
     * and a malformed tag id or a tag no type carries adds nothing.
     */
    public static HashSet<EntityType<?>> getTagEntity(List<String> list) {
        HashSet<EntityType<?>> entityTypes = new HashSet<>();
        for (String s : list) {
            ResourceLocation id = ResourceLocation.m_135820_(s);
            if (id == null) continue;
            TagKey<EntityType<?>> entity = TagKey.m_203882_(Registries.f_256939_, id);
            BuiltInRegistries.f_256780_.forEach(type -> {
                if (type.m_204039_(entity)) {
                    entityTypes.add(type);
                }
            });
        }
        return entityTypes;
    }

    public static void reloadList() {
        // 清空所有缓存
        blackEntityListCache.clear();
        whiteEntityListCache.clear();
        blackTagEntityListCache.clear();
        whiteTagEntityListCache.clear();
        // 重新初始化配置列表
        initConfigList();
    }

    // 检查实体是否在黑名单中
    public static boolean isBlacklisted(@NotNull Entity entity) {
        return blackEntityListCache.contains(entity.m_6095_()) || blackTagEntityListCache.contains(entity.m_6095_());
    }

    // 检查实体是否在白名单中
    public static boolean isWhitelisted(@NotNull Entity entity) {
        return whiteEntityListCache.contains(entity.m_6095_()) || whiteTagEntityListCache.contains(entity.m_6095_());
    }

    /**
     * Returns true to cull. Example: maxDistance 32 gives maxDistSq 1024, so an entity at distSq
     * 1100 is culled and one at exactly 1024 is not. The whitelist is not consulted here.
     */
    public static boolean shouldCull(Entity entity, double maxDistance) {
        // Nothing is culled when there is no level or no f_91074_, or when the entity is f_91074_
        // itself.
        if (mc.f_91073_ == null || mc.f_91074_ == null || entity == mc.f_91074_) {
            return false;
        }

        // 快速检查黑名单
        if (isBlacklisted(entity)) {
            return true;
        }

        double distSq = entity.m_20280_(mc.f_91074_);
        double maxDistSq = maxDistance * maxDistance;

        if (distSq > maxDistSq) {
            return true;
        }

        return false;
    }

    public static boolean isBossEntity(@NotNull Entity entity) {
        return EntityUtils.BossTags.isCachedBoss(entity);
    }
}
