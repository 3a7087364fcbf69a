// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.BlockHitResult: a ray's hit on a block, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final BlockPos pos;

    /**
     * Keeps no hit face.
     */
    public BlockHitResult(boolean miss, Vec3 location, BlockPos pos) {
        super(location);
        this.miss = miss;
        this.pos = pos;
    }

    public BlockPos m_82425_() {
        return pos;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
