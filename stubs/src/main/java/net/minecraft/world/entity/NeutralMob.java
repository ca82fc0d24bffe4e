// Stand-in for the host API type net.minecraft.world.entity.NeutralMob: only the members the archivist mod calls.
package net.minecraft.world.entity;

/** A mob that gets angry at whoever hurts it for a while, remembering the target's UUID. */
public interface NeutralMob {
    /** getRemainingPersistentAngerTime */
    int m_6784_();
    /** setRemainingPersistentAngerTime */
    void m_7870_(int time);
    /** getPersistentAngerTarget */
    java.util.UUID m_6120_();
    /** setPersistentAngerTarget */
    void m_6925_(java.util.UUID target);
    /** startPersistentAngerTimer */
    void m_6825_();

    void m_6703_(LivingEntity mob);
    void m_6598_(net.minecraft.world.entity.player.Player player);
    void m_6710_(LivingEntity target);
    LivingEntity m_5448_();

    /** addPersistentAngerSaveData */
    default void m_21678_(net.minecraft.nbt.CompoundTag tag) {
        tag.m_128405_("AngerTime", this.m_6784_());
        if (this.m_6120_() != null) tag.m_128362_("AngryAt", this.m_6120_());
    }

    /** readPersistentAngerSaveData */
    default void m_147285_(net.minecraft.world.level.Level level, net.minecraft.nbt.CompoundTag tag) {
        this.m_7870_(tag.m_128451_("AngerTime"));
        // Minecraft also restores the saved UUID's entity as target or attacker; here only the
        // UUID is set.
        if (level != null && !level.m_5776_() && tag.m_128403_("AngryAt")) {
            this.m_6925_(tag.m_128342_("AngryAt"));
        }
    }

    /**
     * updatePersistentAnger: a dead target ends the anger; a new target becomes the anger target
     * (restarting the timer); the timer counts down and the mob calms down when it runs out.
     */
    default void m_21666_(net.minecraft.server.level.ServerLevel level, boolean updateAnger) {
        LivingEntity target = this.m_5448_();
        // Minecraft stops here only if the anger UUID names a mob, with or without a target; here
        // any dying target stops anger.
        if (target != null && target.m_21224_()) {
            this.m_21680_();
            return;
        }
        if (target != null && !java.util.Objects.equals(this.m_6120_(), target.m_20148_())) {
            this.m_6925_(target.m_20148_());
            this.m_6825_();
        }
        if (this.m_6784_() > 0 && (target == null || !(target instanceof net.minecraft.world.entity.player.Player) || !updateAnger)) {
            this.m_7870_(this.m_6784_() - 1);
            if (this.m_6784_() == 0) this.m_21680_();
        }
    }

    /** isAngry */
    default boolean m_21660_() { return this.m_6784_() > 0; }

    /** stopBeingAngry */
    default void m_21680_() {
        this.m_6703_(null);
        this.m_6925_(null);
        this.m_6710_(null);
        this.m_7870_(0);
    }
}
