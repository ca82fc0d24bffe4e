// Stand-in for the host API type net.minecraft.world.entity.animal.Wolf: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

/** A tamable wolf: collar colour, anger (NeutralMob) and the tame/sit state of TamableAnimal. */
public class Wolf extends net.minecraft.world.entity.TamableAnimal implements net.minecraft.world.entity.NeutralMob {
    private net.minecraft.world.item.DyeColor collarColor = net.minecraft.world.item.DyeColor.RED;
    private int remainingPersistentAngerTime;
    private java.util.UUID persistentAngerTarget;

    public Wolf(net.minecraft.world.entity.EntityType<? extends Wolf> type, net.minecraft.world.level.Level level) {
        super(type, level);
        // The game's constructor also sets powder snow pathfinding maluses; this stub does not.
        this.m_7105_(false);
    }

    /** createAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_30425_() {
        return net.minecraft.world.entity.Mob.m_21552_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.3D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 8.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 2.0D);
    }

    public net.minecraft.world.item.DyeColor m_30428_() { return collarColor; }
    public void m_30397_(net.minecraft.world.item.DyeColor color) { this.collarColor = color; }

    /** setTame: a tame wolf has 20 health, a wild one 8 */
    @Override
    public void m_7105_(boolean tame) {
        super.m_7105_(tame);
        net.minecraft.world.entity.ai.attributes.AttributeInstance maxHealth = this.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        // Unlike the game, taming here raises only the maximum health; the game also sets current
        // health to 20.
        if (maxHealth != null) maxHealth.m_22100_(tame ? 20.0D : 8.0D);
        net.minecraft.world.entity.ai.attributes.AttributeInstance attack = this.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        if (attack != null) attack.m_22100_(4.0D);
    }

    public int m_6784_() { return remainingPersistentAngerTime; }
    public void m_7870_(int time) { this.remainingPersistentAngerTime = time; }
    public java.util.UUID m_6120_() { return persistentAngerTarget; }
    public void m_6925_(java.util.UUID target) { this.persistentAngerTarget = target; }
    /** startPersistentAngerTimer: 20 to 39 seconds */
    public void m_6825_() { this.m_7870_(400 + this.f_19796_.m_188503_(380)); }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("CollarColor", (byte) collarColor.ordinal());
        this.m_21678_(tag);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("CollarColor", 99)) {
            int index = tag.m_128451_("CollarColor");
            net.minecraft.world.item.DyeColor[] colors = net.minecraft.world.item.DyeColor.values();
            if (index >= 0 && index < colors.length) this.collarColor = colors[index];
        }
        this.m_147285_(this.m_9236_(), tag);
    }
}
