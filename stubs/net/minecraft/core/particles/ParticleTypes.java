// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleTypes: the two types the debug markers use.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** minecraft:angry_villager */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType();
    /** minecraft:happy_villager */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType();
}
