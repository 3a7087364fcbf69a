// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleEngine: the particles on each sheet,
// the tracking emitters and the queue of particles waiting to be added. The mod's tick hook works on these.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;

public class ParticleEngine {
    public final Map<ParticleRenderType, Queue<Particle>> f_107289_ = new IdentityHashMap<>();
    public final Queue<TrackingEmitter> f_107290_ = new ArrayDeque<>();
    public final Queue<Particle> f_107291_ = new ArrayDeque<>();

    public void m_107344_(Particle particle) {
        f_107291_.add(particle);
    }
}
