package team.teampotato.ruok.util.particle.fast;

import net.minecraft.client.Minecraft;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Static per-class cache of the last looked-up chunk, shared by all callers with no locking, so it
 * assumes use from a single thread.
 */
public class FastCollision {
    private static final Minecraft mc = Minecraft.m_91087_();
    @Nullable
    private static BlockGetter chunk;
    private static long chunkPos;

    @Contract(pure = true)
    public static long toLong(long x, long z) {
        // Packs the low 32 bits of x and of z into one key, x in the low half and z in the high
        // half; for example x=-1, z=2 gives 0x00000002FFFFFFFF.
        return x & 4294967295L | (z & 4294967295L) << 32;
    }

    @Nullable
    public static BlockGetter getChunk(int x, int z) {
        // Converts block coordinates to chunk coordinates; both neighbouring x values 15 and 16
        // map to chunks 0 and 1, so the cache key changes at every 16-block boundary.
        final int chunkX = SectionPos.m_123171_(x);
        final int chunkZ = SectionPos.m_123171_(z);
        final long pos = toLong(chunkX, chunkZ);
        // A cached null is never returned; a miss is looked up again, so an unloaded chunk is
        // retried on each call.
        if (chunk != null && chunkPos == pos) return chunk;
        BlockGetter blockView = null;
        // With no client level the cache is set to null for this position.
        if (mc.f_91073_ != null) blockView = mc.f_91073_.m_7925_(chunkX, chunkZ);
        chunk = blockView;
        chunkPos = pos;
        return blockView;
    }

    public static FastCuboidBlockIterator getCuboidBlockIteratorAxisAware(AABB swept, BlockGetter view, double dx, double dy, double dz) {
        final int minX = Mth.m_14107_(swept.f_82288_);
        final int minY = Mth.m_14107_(swept.f_82289_);
        final int minZ = Mth.m_14107_(swept.f_82290_);

        // Subtracting 1.0E-7 keeps a max edge lying exactly on a block boundary out of the next
        // block: a max of 3.0 gives block 2, not 3.
        final int maxX = Mth.m_14107_((swept.f_82291_ - 1.0E-7));
        final int maxY = Mth.m_14107_((swept.f_82292_ - 1.0E-7));
        final int maxZ = Mth.m_14107_((swept.f_82293_ - 1.0E-7));

        final int sizeX = maxX - minX + 1;
        final int sizeY = maxY - minY + 1;
        final int sizeZ = maxZ - minZ + 1;
        // True when the box bottom lies within 1.0E-6 of a whole block coordinate, as when resting
        // on top of a block.
        final boolean onGroundLike = Math.abs(swept.f_82289_ - Math.floor(swept.f_82289_)) < 1.0E-6;

        // Pure X movement: only need a single vertical slice at the relevant X plane.
        if (dy == 0.0 && dz == 0.0 && dx != 0.0) {
            // Boxes resting on a block boundary scan the full volume.
            if (onGroundLike) {
                // A box sitting on a block boundary scans all layers, so the support below and any
                // side blocks are not skipped by the single-plane shortcut.
                return FastCuboidBlockIterator.build(view, minX, minY, minZ, sizeX, sizeY, sizeZ);
            }
            // If moving east(+X), reduce the effective sizeX by collapsing to the east-most layer location (maxX).
            // If moving west(-X), collapse to the west-most layer location(min X).
            // (The vertical and horizontal dimensions remain as min-max.)
            final int x = dx > 0.0 ? maxX : minX;
            return FastCuboidBlockIterator.build(view, x, minY, minZ, 1, sizeY, sizeZ);
        }

        // Pure Z movement: only need a single vertical slice at the relevant Z plane.
        if (dy == 0.0 && dx == 0.0 && dz != 0.0) {
            // Boxes resting on a block boundary scan the full volume.
            if (onGroundLike) {
                return FastCuboidBlockIterator.build(view, minX, minY, minZ, sizeX, sizeY, sizeZ);
            }
            // If moving south(+Z), reduce the effective sizeZ by collapsing to the south-most layer location (maxZ),
            // If moving north(-Z), collapse to the north-most layer location(min Z)
            // (The horizontal and vertical dimensions remain as min-max.)
            final int z = dz > 0.0 ? maxZ : minZ;
            return FastCuboidBlockIterator.build(view, minX, minY, z, sizeX, sizeY, 1);
        }

        // Otherwise, fall back to the full swept volume.
        // This keeps pure Y, diagonal or multi-axis movement from being over-pruned, so a move of
        // more than one block does not pass through a block in between.
        return FastCuboidBlockIterator.build(view, minX, minY, minZ, sizeX, sizeY, sizeZ);
    }
}
