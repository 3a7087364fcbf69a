// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.TerrainParticle: a block-break particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends Particle {
    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state) {
        // The block state is ignored and the motion kept exact, unlike the game.
        super(level, x, y, z, xd, yd, zd);
        this.f_107226_ = 1.0f;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107429_;
    }
}
