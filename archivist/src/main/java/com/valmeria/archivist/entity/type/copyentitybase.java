/*
 * Holds the player binding shared by all copies in one synced entity-data slot. setTargetPlayer
 * writes it, getTargetPlayerUUID and resolveTarget read it, and NBT saves and loads it under
 * TargetPlayer. For MONSTER types the per-tick AI step, after the parent's, moves the attack
 * target to the bound player when allowed and in range. Subclasses keep the sync and persistence
 * only by calling super in their overrides of these methods.
 */
package com.valmeria.archivist.entity.type;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Common base of the player copies (copy_arrow, copy_cobweb, copy_zombie, copy_friendly). Each
 * copy is bound to one player: the bound UUID is synced to the client, where the renderers wear
 * that player's skin, and saved with the entity. A hostile copy (a MONSTER type) takes its bound
 * player as its attack target whenever that player is within its follow range; the friendly copy
 * only uses the binding for its skin and FleePlayerGoal.
 */
public abstract class copyentitybase extends PathfinderMob {

    /**
     * Registered against this class, so every subclass shares the slot; it is defined in m_8097_
     * before any read or write.
     */
    private static final EntityDataAccessor<Optional<UUID>> TARGET_PLAYER_UUID =
            SynchedEntityData.m_135353_(copyentitybase.class, EntityDataSerializers.f_135041_);

    protected copyentitybase(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The empty Optional is the unbound state; getTargetPlayerUUID turns it into null.
        this.f_19804_.m_135372_(TARGET_PLAYER_UUID, Optional.empty());
    }

    /** Binds this copy to the player: its skin and, for hostile copies, its prey. */
    public void setTargetPlayer(Player player) {
        // A null player unbinds; the new value reaches clients through the synced data.
        this.f_19804_.m_135381_(TARGET_PLAYER_UUID,
                player == null ? Optional.empty() : Optional.of(player.m_20148_()));
    }

    /** The bound player's UUID, or null when the copy is unbound. Readable on both sides. */
    @Nullable
    public UUID getTargetPlayerUUID() {
        return this.f_19804_.m_135370_(TARGET_PLAYER_UUID).orElse(null);
    }

    /**
     * The bound player if it is alive in this copy's level, otherwise null.
     */
    @Nullable
    public Player resolveTarget() {
        UUID uuid = getTargetPlayerUUID();
        if (uuid == null) return null;
        // Searches only this level's players, so a bound player in another dimension resolves to
        // null.
        Player player = this.m_9236_().m_46003_(uuid);
        if (player == null || !player.m_6084_()) return null;
        return player;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Tests the entity type's category, so copy_friendly never reaches the targeting below.
        if (this.m_6095_().m_20674_() != MobCategory.MONSTER) return;

        Player bound = resolveTarget();
        // Spectators and creative players are not hunted, as with the vanilla target goals.
        if (bound == null || bound.m_5833_() || bound.m_7500_()) return;
        LivingEntity current = this.m_5448_();
        // Already targeting the bound player, so there is nothing to change.
        if (current == bound) return;
        // Only an empty target or another player is replaced; a mob the copy retaliates against
        // is kept.
        if (current != null && !(current instanceof Player)) return;
        double range = this.m_21133_(Attributes.f_22277_);
        // Squared distance against the squared range avoids a square root. With a range of 16, the
        // player is taken when the squared distance is at most 256, that is within 16 blocks.
        if (this.m_20280_(bound) <= range * range) {
            this.m_6710_(bound);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID uuid = getTargetPlayerUUID();
        // Nothing is written for an unbound copy, so loading leaves the slot at its empty default.
        if (uuid != null) tag.m_128362_("TargetPlayer", uuid);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Checks for a UUID-typed tag before reading it; without one the empty binding set in
        // m_8097_ stays.
        if (tag.m_128403_("TargetPlayer")) {
            this.f_19804_.m_135381_(TARGET_PLAYER_UUID, Optional.of(tag.m_128342_("TargetPlayer")));
        }
    }
}
