// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.SimpleParticleType: a type that is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
