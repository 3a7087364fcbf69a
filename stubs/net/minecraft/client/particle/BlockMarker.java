// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.BlockMarker: only tested with instanceof.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class BlockMarker extends Particle {
    BlockMarker(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
