// Stand-in for the host API type net.minecraft.world.entity.animal.PolarBear: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class PolarBear extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.NeutralMob {
    private int remainingPersistentAngerTime;
    private java.util.UUID persistentAngerTarget;

    public PolarBear(net.minecraft.world.entity.EntityType<? extends PolarBear> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public int m_6784_() { return remainingPersistentAngerTime; }
    public void m_7870_(int time) { this.remainingPersistentAngerTime = time; }
    public java.util.UUID m_6120_() { return persistentAngerTarget; }
    public void m_6925_(java.util.UUID target) { this.persistentAngerTarget = target; }
    /** startPersistentAngerTimer: 20 to 39 seconds */
    public void m_6825_() { this.m_7870_(400 + this.f_19796_.m_188503_(380)); }
}
