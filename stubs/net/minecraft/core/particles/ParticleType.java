// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
