// Stand-in for Minecraft's net.minecraft.world.phys.AABB: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

/**
 * Only a small part of the game's box methods exists here.
 */
public class AABB {
    private static final double EPSILON = 1.0E-7;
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

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82369_(Vec3 v) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (v.f_82479_ < 0) x0 += v.f_82479_; else x1 += v.f_82479_;
        if (v.f_82480_ < 0) y0 += v.f_82480_; else y1 += v.f_82480_;
        if (v.f_82481_ < 0) z0 += v.f_82481_; else z1 += v.f_82481_;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    public AABB m_82383_(Vec3 v) {
        return m_82386_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public boolean m_82381_(AABB o) {
        return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_);
    }

    public boolean m_82314_(double x0, double y0, double z0, double x1, double y1, double z1) {
        return f_82288_ < x1 && f_82291_ > x0 && f_82289_ < y1 && f_82292_ > y0 && f_82290_ < z1 && f_82293_ > z0;
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    // Where the segment from -> to first enters the box; empty when it misses or starts inside (as in the game).
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double[] t = {1.0};
        boolean hit = false;
        if (dx > EPSILON) hit |= clipFace(t, dx, dy, dz, f_82288_, f_82289_, f_82292_, f_82290_, f_82293_, from.f_82479_, from.f_82480_, from.f_82481_);
        else if (dx < -EPSILON) hit |= clipFace(t, dx, dy, dz, f_82291_, f_82289_, f_82292_, f_82290_, f_82293_, from.f_82479_, from.f_82480_, from.f_82481_);
        if (dy > EPSILON) hit |= clipFace(t, dy, dz, dx, f_82289_, f_82290_, f_82293_, f_82288_, f_82291_, from.f_82480_, from.f_82481_, from.f_82479_);
        else if (dy < -EPSILON) hit |= clipFace(t, dy, dz, dx, f_82292_, f_82290_, f_82293_, f_82288_, f_82291_, from.f_82480_, from.f_82481_, from.f_82479_);
        if (dz > EPSILON) hit |= clipFace(t, dz, dx, dy, f_82290_, f_82288_, f_82291_, f_82289_, f_82292_, from.f_82481_, from.f_82479_, from.f_82480_);
        else if (dz < -EPSILON) hit |= clipFace(t, dz, dx, dy, f_82293_, f_82288_, f_82291_, f_82289_, f_82292_, from.f_82481_, from.f_82479_, from.f_82480_);
        return hit ? Optional.of(from.m_82520_(t[0] * dx, t[0] * dy, t[0] * dz)) : Optional.empty();
    }

    private static boolean clipFace(double[] t, double d, double dA, double dB, double side, double minA, double maxA,
                                    double minB, double maxB, double start, double startA, double startB) {
        double f = (side - start) / d;
        double a = startA + f * dA, b = startB + f * dB;
        if (0.0 < f && f < t[0] && minA - EPSILON < a && a < maxA + EPSILON && minB - EPSILON < b && b < maxB + EPSILON) {
            t[0] = f;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AABB b && Double.compare(b.f_82288_, f_82288_) == 0 && Double.compare(b.f_82289_, f_82289_) == 0
                && Double.compare(b.f_82290_, f_82290_) == 0 && Double.compare(b.f_82291_, f_82291_) == 0
                && Double.compare(b.f_82292_, f_82292_) == 0 && Double.compare(b.f_82293_, f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
