// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.FallingDustParticle: only tested with instanceof.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class FallingDustParticle extends Particle {
    FallingDustParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
