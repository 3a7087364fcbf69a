/*
 * Mixin applies this interface to Particle, adding getX, getY and getZ, which read the protected
 * coordinate fields for code outside Particle and its subclasses.
 */
package team.teampotato.ruok.mixin.minecraft.particle;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a particle's position, which Particle keeps protected. */
@Mixin(Particle.class)
public interface ParticleAccessor {
    @Accessor("f_107212_")
    double getX();

    @Accessor("f_107213_")
    double getY();

    @Accessor("f_107214_")
    double getZ();
}
