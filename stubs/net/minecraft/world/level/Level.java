// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: blocks a run sets, air elsewhere, and the
// particles spawned into it, kept so that a run can print them.
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    private final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
    public final List<SpawnedParticle> spawnedParticles = new CopyOnWriteArrayList<>();

    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos.m_121878_(), state);
        // Always true, even for an unchanged state, unlike Minecraft.
        return true;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos.m_121878_(), Blocks.f_50016_.m_49966_());
    }

    public boolean m_46805_(BlockPos pos) {
        // Every position counts as loaded.
        return true;
    }

    /** The whole stand-in world is one loaded chunk. */
    public BlockGetter m_7925_(int chunkX, int chunkZ) {
        return this;
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        spawnedParticles.add(new SpawnedParticle(options, new Vec3(x, y, z)));
    }

    public record SpawnedParticle(ParticleOptions options, Vec3 pos) {}
}
