// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.TrackingEmitter: for a few ticks spawns its
// particle at the entity it follows.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public class TrackingEmitter extends Particle {
    private final Entity entity;
    private final ParticleOptions options;

    public TrackingEmitter(ClientLevel level, Entity entity, ParticleOptions options) {
        super(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        this.entity = entity;
        this.options = options;
        this.f_107225_ = 3;
    }

    @Override
    public void m_5989_() {
        // One still particle a tick at mid-height, where the game spawns up to sixteen scattered
        // and moving.
        f_107208_.m_7106_(options, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(), 0, 0, 0);
        if (++f_107224_ >= f_107225_) m_107274_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107434_;
    }
}
