// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries: a few entity and particle types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    /**
     * Only a few of the game's entries.
     */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();
    public static final Registry<ParticleType<?>> f_257034_ = new Registry<>();

    static {
        Registry.m_122961_(f_256780_, "player", new EntityType<>(0.6f, 1.8f));
        Registry.m_122961_(f_256780_, "zombie", new EntityType<>(0.6f, 1.95f));
        Registry.m_122961_(f_256780_, "cow", new EntityType<>(0.9f, 1.4f));
        Registry.m_122961_(f_256780_, "armor_stand", new EntityType<>(0.5f, 1.975f));
        // The forge:bosses tag is fixed on the type here; in the game, tags come from data packs.
        Registry.m_122961_(f_256780_, "ender_dragon", new EntityType<>(16.0f, 8.0f,
                TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge:bosses"))));

        Registry.m_122961_(f_257034_, "angry_villager", ParticleTypes.f_123810_);
        Registry.m_122961_(f_257034_, "happy_villager", ParticleTypes.f_123748_);
        Registry.m_122961_(f_257034_, "block", new SimpleParticleType());
        Registry.m_122961_(f_257034_, "falling_dust", new SimpleParticleType());
        Registry.m_122961_(f_257034_, "flame", new SimpleParticleType());
        Registry.m_122961_(f_257034_, "smoke", new SimpleParticleType());
    }
}
