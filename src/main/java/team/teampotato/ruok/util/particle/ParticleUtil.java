/*
 * Maps positions to cells of a grid 3 blocks wide and packs the three cell indices into one long
 * key. It can also turn a key back into the cell's lowest corner. A box is placed by its floored
 * center, so a box that straddles cells belongs to the one holding its midpoint.
 */
package team.teampotato.ruok.util.particle;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class ParticleUtil {
    private static final int REGION_SIZE = 3;

    public static long regionKeyForBox(AABB box) {
        int cx = Mth.m_14107_((box.f_82288_ + box.f_82291_) * 0.5);
        int cy = Mth.m_14107_((box.f_82289_ + box.f_82292_) * 0.5);
        int cz = Mth.m_14107_((box.f_82290_ + box.f_82293_) * 0.5);

        // floorDiv keeps negative coordinates in the correct cell: -1 maps to -1, not 0, so blocks
        // -3..-1 share cell -1.
        int gx = Math.floorDiv(cx, REGION_SIZE);
        int gy = Math.floorDiv(cy, REGION_SIZE);
        int gz = Math.floorDiv(cz, REGION_SIZE);

        return packGrid(gx, gy, gz);
    }

    public static long regionKeyForPos(BlockPos pos) {
        int gx = Math.floorDiv(pos.m_123341_(), REGION_SIZE);
        int gy = Math.floorDiv(pos.m_123342_(), REGION_SIZE);
        int gz = Math.floorDiv(pos.m_123343_(), REGION_SIZE);
        return packGrid(gx, gy, gz);
    }

    public static BlockPos regionOrigin(long key) {
        int gx = unpackSigned21(key >> 42);
        int gy = unpackSigned21(key >> 21);
        int gz = unpackSigned21(key);
        // Returns the cell's lowest corner, not the original position. A key from (7, 0, -4) has
        // cells (2, 0, -2) and origin (6, 0, -6).
        return new BlockPos(gx * REGION_SIZE, gy * REGION_SIZE, gz * REGION_SIZE);
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    // 21 bits per axis: x in the high bits, then y, then z
    private static long packGrid(int gx, int gy, int gz) {
        return (((long) gx & 0x1FFFFF) << 42)
                | (((long) gy & 0x1FFFFF) << 21)
                | ((long) gz & 0x1FFFFF);
    }

    // sign-extends the low 21 bits
    private static int unpackSigned21(long v) {
        // Shifting left by 43 moves bit 20 into the sign bit, and the arithmetic right shift
        // copies it back down. Cell indices outside -1,048,576..1,048,575 wrap around.
        return (int) (v << 43 >> 43);
    }
}
