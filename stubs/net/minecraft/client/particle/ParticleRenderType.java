// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleRenderType: the sheets particles draw on.
package net.minecraft.client.particle;

/**
 * Three of the game's sheets, without their begin and end drawing steps.
 */
public interface ParticleRenderType {
    ParticleRenderType f_107429_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "TERRAIN_SHEET";
        }
    };
    ParticleRenderType f_107430_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_OPAQUE";
        }
    };
    ParticleRenderType f_107434_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "NO_RENDER";
        }
    };
}
