// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: an entity's size and the tags it carries.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class EntityType<T extends Entity> {
    final float width;
    final float height;
    private final Set<TagKey<EntityType<?>>> tags;

    @SafeVarargs
    public EntityType(float width, float height, TagKey<EntityType<?>>... tags) {
        this.width = width;
        this.height = height;
        // Duplicate tags throw here, through Set.of.
        this.tags = Set.of(tags);
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}
