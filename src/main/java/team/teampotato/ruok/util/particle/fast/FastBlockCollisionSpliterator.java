package team.teampotato.ruok.util.particle.fast;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class FastBlockCollisionSpliterator {
    /** Adds each box of the block's collision shape, placed at x, y, z, that the swept box overlaps. */
    public static void collectBoxes(AABB swept, BlockGetter view, BlockState state, int x, int y, int z, ObjectArrayList<AABB> out) {
        if (state.m_60795_()) return;
        for (AABB box : state.m_60812_(view, new BlockPos(x, y, z)).m_83299_()) {
            // Shape boxes are relative to the block, so each is moved to x, y, z before the
            // overlap test.
            AABB placed = box.m_82386_(x, y, z);
            if (placed.m_82381_(swept)) out.add(placed);
        }
    }
}
