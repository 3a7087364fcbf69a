/*
 * Computes how far an axis-aligned box can move along one axis before touching any box in a list
 * of colliders; FastVoxel.vanillaResolve calls it once per axis. Each axis branch skips colliders
 * that do not overlap the moving box on the two other axes, then keeps the smallest gap in the
 * direction of travel. The class holds no state, so calls can come in any order.
 */
package team.teampotato.ruok.util.particle.fast;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class FastCollisionMath {

    /**
     * <p>Clamps a movement along one axis so the box stops at the nearest collider in its path.</p>
     * @param entityBox particle's box
     * @param colliders Collisions around the particle
     * @param axis Direction.Axis
     * @param offset requested movement along the axis
     * @return the allowed movement along the axis
     */
    public static double calculateMaxOffsetFromBoxes(AABB entityBox, ObjectArrayList<AABB> colliders, Direction.Axis axis, double offset) {
        // With zero movement or no colliders nothing can block, so the requested offset is
        // returned unchanged.
        if (offset == 0.0D || colliders.isEmpty()) {
            return offset;
        }
        double minAllowed = offset;

        final double entityMinX = entityBox.f_82288_;
        final double entityMaxX = entityBox.f_82291_;
        final double entityMinY = entityBox.f_82289_;
        final double entityMaxY = entityBox.f_82292_;
        final double entityMinZ = entityBox.f_82290_;
        final double entityMaxZ = entityBox.f_82293_;
        int size = colliders.size();

        if (axis == Direction.Axis.X) {
            double maxMove = offset;
            if (offset > 0.0D) {
                for (AABB b : colliders) {
                    // The overlap tests are strict: a collider that only touches the box on a face
                    // of a perpendicular axis, such as a floor whose top equals entityMinY, is
                    // skipped and cannot stop X motion.
                    if (b.f_82292_ <= entityMinY) continue;
                    if (b.f_82289_ >= entityMaxY) continue;
                    if (b.f_82293_ <= entityMinZ) continue;
                    if (b.f_82290_ >= entityMaxZ) continue;
                    // This is the gap from the box's leading face to the collider's near face. For
                    // example, maxX 1.5, collider minX 2.0 and offset 0.8 give 0.5, which replaces
                    // 0.8. A negative gap means the collider already overlaps on this axis, so it
                    // is ignored.
                    double allowed = b.f_82288_ - entityMaxX;
                    if (allowed >= 0.0 && allowed < maxMove) maxMove = allowed;
                }
            } else {
                for (AABB b : colliders) {
                    if (b.f_82292_ <= entityMinY) continue;
                    if (b.f_82289_ >= entityMaxY) continue;
                    if (b.f_82293_ <= entityMinZ) continue;
                    if (b.f_82290_ >= entityMaxZ) continue;
                    // For negative movement the gap runs from the collider's far face to the box's
                    // minimum and must be zero or negative. For example, minX 3.2, collider maxX
                    // 3.0 and offset -0.5 give -0.2; that value is closer to zero, so the move
                    // stops at the face.
                    double allowed = b.f_82291_ - entityMinX;
                    if (allowed <= 0.0D && allowed > maxMove) maxMove = allowed;
                }
            }
            minAllowed = maxMove;
        } else if (axis == Direction.Axis.Y) {
            double maxMove = offset;
            if (offset > 0.0D) {
                for (int i = 0; i < size; i++) {
                    AABB b = colliders.get(i);

                    if (b.f_82291_ <= entityMinX) continue;
                    if (b.f_82288_ >= entityMaxX) continue;
                    if (b.f_82293_ <= entityMinZ) continue;
                    if (b.f_82290_ >= entityMaxZ) continue;

                    // The rule is the same as in the X branch with Y as the travel axis, so upward
                    // motion stops at the bottom face of a collider overhead.
                    double allowed = b.f_82289_ - entityMaxY;
                    if (allowed >= 0.0D && allowed < maxMove) maxMove = allowed;
                }
            } else {
                for (int i = 0; i < size; i++) {
                    AABB b = colliders.get(i);

                    if (b.f_82291_ <= entityMinX) continue;
                    if (b.f_82288_ >= entityMaxX) continue;
                    if (b.f_82293_ <= entityMinZ) continue;
                    if (b.f_82290_ >= entityMaxZ) continue;

                    double allowed = b.f_82292_ - entityMinY;
                    if (allowed <= 0.0D && allowed > maxMove) maxMove = allowed;
                }
            }

            minAllowed = maxMove;
        } else {
            double maxMove = offset;
            if (offset > 0.0D) {
                for (int i = 0; i < size; i++) {
                    AABB b = colliders.get(i);

                    if (b.f_82291_ <= entityMinX) continue;
                    if (b.f_82288_ >= entityMaxX) continue;
                    if (b.f_82292_ <= entityMinY) continue;
                    if (b.f_82289_ >= entityMaxY) continue;

                    double allowed = b.f_82290_ - entityMaxZ;
                    if (allowed >= 0.0D && allowed < maxMove) maxMove = allowed;
                }
            } else {
                for (int i = 0; i < size; i++) {
                    AABB b = colliders.get(i);

                    if (b.f_82291_ <= entityMinX) continue;
                    if (b.f_82288_ >= entityMaxX) continue;
                    if (b.f_82292_ <= entityMinY) continue;
                    if (b.f_82289_ >= entityMaxY) continue;

                    double allowed = b.f_82293_ - entityMinZ;
                    if (allowed <= 0.0D && allowed > maxMove) maxMove = allowed;
                }
            }

            minAllowed = maxMove;
        }

        return minAllowed;
    }
}
