/*
 * Minimal particle for the particle tests: it is created in TestWorld's level at the given point,
 * always reports the f_107430_ sheet, and exposes f_107224_ through age() so tests can count how
 * many ticks ran.
 */
package team.teampotato.ruok.util.particle;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;

import team.teampotato.ruok.TestWorld;

/** A plain particle on the opaque sheet. */
class TestParticle extends Particle {
    TestParticle(double x, double y, double z) {
        super(TestWorld.level, x, y, z);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    int age() {
        return f_107224_;
    }
}
