// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks one effect's duration, amplifier and display flags, merging stronger or longer
 * applications and keeping displaced ones in a chain of hidden instances.
 */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    private void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
    }

    /** update: merges a new instance of the same effect into this one; true when anything changed. */
    public boolean m_19558_(MobEffectInstance other) {
        // An instance of a different effect is merged silently, where the game logs a warning
        // first.
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            if (other.isShorterDurationThan(this)) {
                MobEffectInstance old = this.hiddenEffect;
                this.hiddenEffect = new MobEffectInstance(this);
                this.hiddenEffect.hiddenEffect = old;
            }
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (this.isShorterDurationThan(other)) {
            if (other.amplifier == this.amplifier) {
                this.duration = other.duration;
                changed = true;
            } else if (this.hiddenEffect == null) {
                this.hiddenEffect = new MobEffectInstance(other);
            } else {
                this.hiddenEffect.m_19558_(other);
            }
        }
        if (!other.ambient && this.ambient || changed) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.visible != this.visible) {
            this.visible = other.visible;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !m_267633_() && (this.duration < other.duration || other.m_267633_());
    }

    public boolean m_267633_() {
        return duration == INFINITE_DURATION;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_19571_() {
        return ambient;
    }

    public boolean m_19572_() {
        return visible;
    }

    public boolean m_19575_() {
        return showIcon;
    }

    /** tick: applies the effect when due and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onExpireToHidden) {
        if (hasRemainingDuration()) {
            int time = m_267633_() ? entity.f_19797_ : duration;
            if (effect.m_6584_(time, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            // Only this instance counts down; the game also counts down every hidden instance each
            // tick, so a hidden effect restored here keeps its full stored duration.
            if (!m_267633_()) --duration;
            if (duration == 0 && hiddenEffect != null) {
                setDetailsFrom(hiddenEffect);
                hiddenEffect = hiddenEffect.hiddenEffect;
                onExpireToHidden.run();
            }
        }
        return hasRemainingDuration();
    }

    private boolean hasRemainingDuration() {
        return m_267633_() || duration > 0;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        int c = Boolean.compare(this.ambient, other.ambient);
        if (c == 0) c = Boolean.compare(this.m_267633_(), other.m_267633_());
        // The game also compares durations when both instances are ambient, even above 32147
        // ticks; here two ambient instances skip straight to the colour comparison.
        boolean byDuration = this.duration <= 32147 && other.duration <= 32147 && (!this.ambient || !other.ambient);
        if (c == 0 && byDuration) c = Integer.compare(other.duration, this.duration);
        if (c == 0) c = Integer.compare(other.effect.m_19484_(), this.effect.m_19484_());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && effect == other.effect;
    }

    @Override
    public int hashCode() {
        int h = effect.hashCode();
        h = 31 * h + duration;
        h = 31 * h + amplifier;
        return 31 * h + (ambient ? 1 : 0);
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
