// Stand-in for the host API type net.minecraft.world.effect.MobEffectInstance: only the members the archivist mod calls.
package net.minecraft.world.effect;

/** One effect on an entity: the effect, remaining ticks (-1 = infinite), amplifier and display flags. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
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
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
    }

    public MobEffect m_19544_() { return effect; }
    /** getDuration */
    public int m_19557_() { return duration; }
    private boolean infinite() { return duration == INFINITE_DURATION; }

    /**
     * update(other): takes a stronger amplifier, or a longer duration at the same amplifier, from
     * an instance of the same effect; true when something changed.
     */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.effect != this.effect) return false;
        boolean changed = false;
        // No hidden effect is kept: the game stores the replaced longer, weaker instance to return
        // to when this one ends, but here it is lost.
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && isShorterThan(other)) {
            this.duration = other.duration;
            changed = true;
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

    private boolean isShorterThan(MobEffectInstance other) {
        return !this.infinite() && (this.duration < other.duration || other.infinite());
    }

    /** tick: counts down one tick; false once the effect has run out */
    public boolean m_19552_(net.minecraft.world.entity.LivingEntity entity, Runnable onUpdate) {
        // The entity and onUpdate are ignored; the game's tick also applies the effect to the
        // entity on its schedule.
        if (infinite()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    public net.minecraft.nbt.CompoundTag m_19555_(net.minecraft.nbt.CompoundTag tag) {
        // Saved by description id under Effect; the game saves the registry id and any hidden
        // effect.
        tag.m_128359_("Effect", effect.m_19481_());
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    /** load: the instance saved by save(tag), or null for an unknown effect */
    public static MobEffectInstance m_19560_(net.minecraft.nbt.CompoundTag tag) {
        MobEffect effect = MobEffect.byDescriptionId(tag.m_128461_("Effect"));
        if (effect == null) return null;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), Math.max(0, tag.m_128445_("Amplifier")),
                tag.m_128471_("Ambient"), !tag.m_128425_("ShowParticles", 1) || tag.m_128471_("ShowParticles"),
                !tag.m_128425_("ShowIcon", 1) || tag.m_128471_("ShowIcon"));
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // The game's compareTo also weighs infinite duration and effect colour.
        if (this.ambient != other.ambient) return this.ambient ? 1 : -1;
        return Integer.compare(other.duration, this.duration);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && effect == other.effect);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * effect.hashCode() + duration) + amplifier) + (ambient ? 1 : 0);
    }

    @Override
    public String toString() {
        return effect.m_19481_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + (infinite() ? "infinite" : duration);
    }
}
