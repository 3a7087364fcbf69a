// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.BlockGetter: block lookups and ray casts.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Block lookup and a ray cast that, unlike the game's, stops where the ray enters any cell with a
 * collision box, ignores fluids and reports no hit face.
 */
public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    /** Walks the ray block by block and stops at the first block with a collision shape. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] dir = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int a = 0; a < 3; a++) {
            cell[a] = Mth.m_14107_(start[a]);
            step[a] = dir[a] > 0 ? 1 : -1;
            delta[a] = dir[a] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dir[a]);
            double edge = dir[a] > 0 ? cell[a] + 1 - start[a] : start[a] - cell[a];
            next[a] = edge * delta[a];
        }
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(false, from.m_82549_(new Vec3(dir[0], dir[1], dir[2]).m_82490_(t)), pos);
            }
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[a];
            next[a] += delta[a];
            cell[a] += step[a];
        }
        return new BlockHitResult(true, to, new BlockPos(Mth.m_14107_(to.f_82479_), Mth.m_14107_(to.f_82480_), Mth.m_14107_(to.f_82481_)));
    }
}
