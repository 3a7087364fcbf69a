// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.Particle: position, motion, age and lifetime.
// The mod's accessor mixin makes the game's Particle implement ParticleAccessor; no mixin is woven here, so
// this stand-in implements it itself.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;
import team.teampotato.ruok.mixin.minecraft.particle.ParticleAccessor;

public abstract class Particle implements ParticleAccessor {
    protected final ClientLevel f_107208_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected int f_107224_;
    /**
     * Fixed at 20; the game rolls each particle's lifetime at random.
     */
    protected int f_107225_ = 20;
    protected float f_107226_;
    protected boolean f_107220_;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    /** Ages the particle, ends it at its lifetime, else falls by its gravity and moves. */
    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // No friction or collision here; the game's tick also scales the motion by the particle's
        // friction.
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
    }

    public void m_6257_(double dx, double dy, double dz) {
        f_107212_ += dx;
        f_107213_ += dy;
        f_107214_ += dz;
    }

    /** A 0.2 box standing on the position. */
    public AABB m_107277_() {
        return new AABB(f_107212_ - 0.1, f_107213_, f_107214_ - 0.1, f_107212_ + 0.1, f_107213_ + 0.2, f_107214_ + 0.1);
    }

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() {
        f_107220_ = true;
    }

    public boolean m_107276_() {
        return !f_107220_;
    }

    @Override
    public double getX() {
        return f_107212_;
    }

    @Override
    public double getY() {
        return f_107213_;
    }

    @Override
    public double getZ() {
        return f_107214_;
    }
}
