/*
 * Snapshots the block states of a rectangular block region into a flat array, then walks it with a
 * cursor that maps each array index back to world coordinates. The build methods read every
 * position once with X varying fastest, then Y, then Z, and getX, getY and getZ undo that same
 * ordering. Callers call reset, loop on step, and read the getters only after step has returned
 * true.
 */
package team.teampotato.ruok.util.particle.fast;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FastCuboidBlockIterator {
    private final int originX, originY, originZ;
    final int sizeX, sizeY, sizeZ;
    private final int total;
    private final BlockState[] states;
    /**
     * The cursor sits one past the current cell: it is 0 before the first step, so currentIndex is
     * -1 and the getters cannot be used until step succeeds.
     */
    private int index = 0;

    public FastCuboidBlockIterator(int originX, int originY, int originZ, int sizeX, int sizeY, int sizeZ, BlockState[] states) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        // The build methods check this product in long arithmetic before calling here.
        this.total = sizeX * sizeY * sizeZ;
        this.states = states;
    }

    public static FastCuboidBlockIterator build(Level world,
                                                int originX, int originY, int originZ,
                                                int sizeX, int sizeY, int sizeZ) {
        // A non-positive size gives an empty iterator whose step returns false at once, so the
        // getters, which would divide by a zero size, are never reached.
        if (sizeX <= 0 || sizeY <= 0 || sizeZ <= 0) {
            return new FastCuboidBlockIterator(originX, originY, originZ, 0, 0, 0, new BlockState[0]);
        }
        // Multiplying in long keeps a huge region from wrapping around int before the limit check.
        final long totalL = (long) sizeX * sizeY * sizeZ;
        if (totalL > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Cuboid too large: " + totalL);
        }
        final int total = (int) totalL;
        final BlockState[] arr = new BlockState[total];

        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int idx = 0;

        int air = 0, unloaded = 0;
        for (int z = 0; z < sizeZ; z++) {
            final int wz = originZ + z;
            for (int y = 0; y < sizeY; y++) {
                final int wy = originY + y;
                for (int x = 0; x < sizeX; x++) {
                    final int wx = originX + x;
                    pos.m_122178_(wx, wy, wz);

                    final boolean loaded = world.m_46805_(pos);
                    final BlockState s = world.m_8055_(pos);
                    if (!loaded) unloaded++;
                    if (s.m_60795_()) air++;
                    // The array order matches the decoding in getX, getY and getZ: idx = x + sizeX
                    // * (y + sizeY * z).
                    arr[idx++] = s;
                }
            }
        }

        return new FastCuboidBlockIterator(originX, originY, originZ, sizeX, sizeY, sizeZ, arr);
    }

    /**
     * This overload runs the same scan as the Level variant but reads states from the given
     * BlockGetter; it is the one FastCollision uses.
     */
    public static FastCuboidBlockIterator build(BlockGetter chunk,
                                                int originX, int originY, int originZ,
                                                int sizeX, int sizeY, int sizeZ) {
        if (sizeX <= 0 || sizeY <= 0 || sizeZ <= 0) {
            return new FastCuboidBlockIterator(originX, originY, originZ, 0, 0, 0, new BlockState[0]);
        }

        final long totalL = (long) sizeX * sizeY * sizeZ;
        if (totalL > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Cuboid too large: " + totalL);
        }
        final int total = (int) totalL;
        final BlockState[] arr = new BlockState[total];

        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int idx = 0;
        int air = 0;

        for (int z = 0; z < sizeZ; z++) {
            final int wz = originZ + z;
            for (int y = 0; y < sizeY; y++) {
                final int wy = originY + y;
                for (int x = 0; x < sizeX; x++) {
                    final int wx = originX + x;
                    pos.m_122178_(wx, wy, wz);

                    final BlockState s = chunk.m_8055_(pos);
                    if (s.m_60795_()) air++;
                    arr[idx++] = s;
                }
            }
        }

        return new FastCuboidBlockIterator(originX, originY, originZ, sizeX, sizeY, sizeZ, arr);
    }

    public static FastCuboidBlockIterator buildCentered(Level world,
                                                        int centerX, int centerY, int centerZ,
                                                        int side) {
        if (side <= 0) return new FastCuboidBlockIterator(centerX, centerY, centerZ, 0, 0, 0, new BlockState[0]);
        // half rounds down, so odd sides are centred exactly (side 3 at 10 covers 9..11) and even
        // sides reach one block further above the centre (side 4 at 10 covers 8..11).
        final int half = side >> 1;
        final int originX = centerX - half;
        final int originY = centerY - half;
        final int originZ = centerZ - half;
        return build(world, originX, originY, originZ, side, side, side);
    }

    public void reset() {
        this.index = 0;
    }

    public boolean step() {
        if (index >= total) return false;
        index++;
        return true;
    }

    private int currentIndex() {
        return index - 1;
    }

    /**
     * Worked example with sizes 2, 3 and 4: after the eighth step i is 7, which gives an x offset
     * of 7 % 2 = 1, a y offset of (7 / 2) % 3 = 0 and a z offset of 7 / 6 = 1.
     */
    public int getX() {
        final int i = currentIndex();
        final int lx = i % sizeX;
        return originX + lx;
    }

    public int getY() {
        final int i = currentIndex();
        final int local = i / sizeX;
        final int ly = local % sizeY;
        return originY + ly;
    }

    public int getZ() {
        final int i = currentIndex();
        final int local = i / (sizeX * sizeY);
        return originZ + local;
    }

    public BlockState getBlockState() {
        return states[currentIndex()];
    }

    public long asLong() {
        return BlockPos.m_121882_(getX(), getY(), getZ());
    }

    /**
     * Reads by raw array index and ignores the cursor, so it works without stepping.
     */
    public BlockState getBlockStateAtIndex(int idx) {
        return states[idx];
    }

    public BlockPos getPos() {
        return new BlockPos(getX(), getY(), getZ());
    }
}
