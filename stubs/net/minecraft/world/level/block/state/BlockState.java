// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState: a block as placed.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Has no properties; collision is only a full cube or empty.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.f_60443_ ? Shapes.m_83144_() : Shapes.m_83040_();
    }
}
