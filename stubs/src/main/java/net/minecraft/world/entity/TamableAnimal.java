// Stand-in for the host API type net.minecraft.world.entity.TamableAnimal: only the members the archivist mod calls.
package net.minecraft.world.entity;

/** An animal with an owner (by UUID), tame flag, and the sit order / sitting pose. */
public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements OwnableEntity {
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;
    private java.util.UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public boolean m_21824_() { return tame; }
    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }
    public void m_21816_(java.util.UUID owner) { this.ownerUUID = owner; }
    /** setOrderedToSit */
    public void m_21839_(boolean sit) { this.orderedToSit = sit; }
    public boolean m_21825_() { return inSittingPose; }
    /** setInSittingPose */
    public void m_21837_(boolean sitting) { this.inSittingPose = sitting; }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.m_21816_(tag.m_128342_("Owner"));
            this.m_7105_(true);
        } else {
            this.m_21816_(null);
            this.m_7105_(false);
        }
        this.orderedToSit = tag.m_128471_("Sitting");
        this.m_21837_(orderedToSit);
    }
}
