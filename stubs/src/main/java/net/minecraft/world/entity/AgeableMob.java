// Stand-in for the host API type net.minecraft.world.entity.AgeableMob: only the members the archivist mod calls.
package net.minecraft.world.entity;

/** A mob with an age: negative while a baby, counting up to 0 (adult). */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public void m_146762_(int age) { this.age = age; }
    @Override
    public boolean m_6162_() { return age < 0; }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Only negative ages move; the game also counts a positive age (breeding cooldown) down to
        // 0.
        if (this.m_6084_() && age < 0) age++;
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        this.m_146762_(tag.m_128451_("Age"));
    }
}
