// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.AABB: an immutable axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** Moves the box. */
    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    /** Stretches the box toward the movement: the side the move points to grows by it. */
    public AABB m_82363_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + Math.min(0, dx), f_82289_ + Math.min(0, dy), f_82290_ + Math.min(0, dz),
                f_82291_ + Math.max(0, dx), f_82292_ + Math.max(0, dy), f_82293_ + Math.max(0, dz));
    }

    /** Grows every side by v. */
    public AABB m_82400_(double v) {
        return new AABB(f_82288_ - v, f_82289_ - v, f_82290_ - v, f_82291_ + v, f_82292_ + v, f_82293_ + v);
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** True when the boxes overlap; boxes that only touch do not. */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_
                && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    @Override
    public String toString() {
        return String.format("AABB[%.3f, %.3f, %.3f -> %.3f, %.3f, %.3f]", f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }
}
