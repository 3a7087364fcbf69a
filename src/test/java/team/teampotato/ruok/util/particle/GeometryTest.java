/*
 * Checks the particle region keys and the voxel collision helpers. In the cases tested, region
 * keys group block positions into cells three blocks wide, and a box's key is the key of its
 * centre point. The collision cases move small boxes against a few placed blocks and compare the
 * clipped motion on each axis.
 */
package team.teampotato.ruok.util.particle;

import static org.junit.jupiter.api.Assertions.*;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.util.particle.fast.FastCollisionMath;
import team.teampotato.ruok.util.particle.fast.FastVoxel;

class GeometryTest {
    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    @Test
    void regionKeys() {
        var o = ParticleUtil.regionOrigin(ParticleUtil.regionKeyForPos(new BlockPos(-4, -1, 7)));
        // Floor division by 3 then times 3: -4 gives -6, -1 gives -3, and 7 gives 6.
        assertEquals("[-6, -3, 6]", o.toString());
        long k = ParticleUtil.regionKeyForBox(new AABB(-4, -4, -4, 4, 2, 8));
        // The box's centre is (0,-1,2), so its key matches that block's key and not the corner's.
        assertEquals(ParticleUtil.regionKeyForPos(new BlockPos(0, -1, 2)), k);
        assertNotEquals(ParticleUtil.regionKeyForPos(new BlockPos(-4, -4, -4)), k);
    }

    static void move(ClientLevel l, AABB box, double dx, double dy, double dz, double ex, double ey, double ez) {
        // Compares each axis of the adjusted motion within 1e-9 and names the failing axis.
        Vec3 r = FastVoxel.adjustMovementForCollisions(box, dx, dy, dz, l);
        assertEquals(ex, r.f_82479_, 1e-9, "x");
        assertEquals(ey, r.f_82480_, 1e-9, "y");
        assertEquals(ez, r.f_82481_, 1e-9, "z");
    }

    @Test
    void fastCollision() {
        ClientLevel l = new ClientLevel();
        l.m_46597_(new BlockPos(0, 0, 0), Blocks.f_50069_.m_49966_());
        l.m_46597_(new BlockPos(1, 0, 0), Blocks.f_50069_.m_49966_());
        for (int z = -1; z <= 1; z++) l.m_46597_(new BlockPos(2, 1, z), Blocks.f_50069_.m_49966_());
        // A box whose bottom is at 1.5 falls 0.8 but stops on the block top at y 1, so only -0.5
        // is allowed.
        move(l, new AABB(0.4, 1.5, 0.4, 0.6, 1.7, 0.6), 0, -0.8, 0, 0, -0.5, 0);
        // Moving +X, the box's right face at 1.7 reaches the wall starting at x 2 after 0.3, while
        // the small y and z moves pass unchanged.
        move(l, new AABB(1.5, 1.2, 0.4, 1.7, 1.4, 0.6), 0.5, -0.1, 0.3, 0.3, -0.1, 0.3);
        // High above every block, the motion passes through unchanged.
        move(l, new AABB(0.4, 3, 0.4, 0.6, 3.2, 0.6), 0.3, -0.2, 0.1, 0.3, -0.2, 0.1);
        // Resting on the block top at y 1, the box slides sideways freely, because touching a face
        // does not block motion along it.
        move(l, new AABB(0.7, 1, 0.4, 0.9, 1.2, 0.6), 0.3, 0, 0.2, 0.3, 0, 0.2);
        AABB box = new AABB(0, 1, 0, 1, 2, 1);
        ObjectArrayList<AABB> floor = ObjectArrayList.of(new AABB(1, 0, 0, 2, 1, 1), new AABB(1, 1, 1, 2, 2, 2));
        // Neither box overlaps the moving box on both other axes: one only touches it at y 1 and
        // the other at z 1, so the full 0.5 is allowed.
        assertEquals(0.5, FastCollisionMath.calculateMaxOffsetFromBoxes(box, floor, Direction.Axis.X, 0.5));
        floor.add(new AABB(1.25, 1, 0, 2, 2, 1));
        // This box overlaps on y and z and starts at x 1.25, leaving a gap of 0.25 from the face
        // at x 1.
        assertEquals(0.25, FastCollisionMath.calculateMaxOffsetFromBoxes(box, floor, Direction.Axis.X, 0.5));
    }
}
