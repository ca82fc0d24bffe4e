/*
 * A short-lived mob tied to one player's UUID that calls m_146870_ after a set number of server
 * ticks. The target UUID is held both in a field and as a synced string, and getTargetPlayerUUID
 * rebuilds the field from the string when only the synced copy is set. Opacity is a synced float
 * that each server tick sets to 1.0. Save and load carry the target, the tick count and the limit
 * under TargetUUID, LifeTicks and MaxLifeTicks.
 */
package com.valmeria.archivist.entity.separateones;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ghostplayer extends PathfinderMob {

    /**
     * Synced text form of the target's UUID. Its registered default is the empty string, which
     * getTargetPlayerUUID treats as no target.
     */
    private static final EntityDataAccessor<String> TARGET_PLAYER_UUID = SynchedEntityData.m_135353_(ghostplayer.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> OPACITY = SynchedEntityData.m_135353_(ghostplayer.class, EntityDataSerializers.f_135029_);

    private UUID targetPlayerUUID;
    private int lifeTicks = 0;
    /**
     * With the default of 3 and lifeTicks starting at 0, the counts run 1, 2, 3, so m_146870_ is
     * called on the third server tick.
     */
    private int maxLifeTicks = 3;

    public ghostplayer(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both synced values get their defaults here before setTargetPlayer or the tick can write
        // them.
        this.f_19804_.m_135372_(TARGET_PLAYER_UUID, "");
        this.f_19804_.m_135372_(OPACITY, 0.0f);
    }

    public void setTargetPlayer(Player player) {
        this.targetPlayerUUID = player.m_20148_();
        // Both copies are written: the field serves direct reads, and a copy that only receives
        // synced data can parse the string back.
        this.f_19804_.m_135381_(TARGET_PLAYER_UUID, player.m_20148_().toString());
    }

    public UUID getTargetPlayerUUID() {
        // Lazily parses the synced string when the field is null. An empty string skips parsing,
        // and a malformed one is swallowed, so null is returned in both cases.
        if (targetPlayerUUID == null) {
            String uuidStr = this.f_19804_.m_135370_(TARGET_PLAYER_UUID);
            if (!uuidStr.isEmpty()) {
                try {
                    targetPlayerUUID = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException ignored) {}
            }
        }
        return targetPlayerUUID;
    }

    public float getOpacity() {
        return this.f_19804_.m_135370_(OPACITY);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().m_5776_()) {
            lifeTicks++;
            // Opacity goes from its registered default of 0.0 to 1.0 on the first server tick and
            // never changes after that.
            float opacity = 1.0f;
            this.f_19804_.m_135381_(OPACITY, opacity);

            // the ghost only lives for a few ticks
            if (lifeTicks >= maxLifeTicks) {
                this.m_146870_();
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_20147_() {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("TargetUUID")) {
            try {
                // The field is assigned first; if parsing throws, neither the field nor the synced
                // value changes.
                this.targetPlayerUUID = UUID.fromString(tag.m_128461_("TargetUUID"));
                this.f_19804_.m_135381_(TARGET_PLAYER_UUID, tag.m_128461_("TargetUUID"));
            } catch (IllegalArgumentException ignored) {}
        }
        this.lifeTicks = tag.m_128451_("LifeTicks");
        // A stored MaxLifeTicks of 0 makes the next tick's count of 1 already meet the limit, so
        // m_146870_ is called at once.
        this.maxLifeTicks = tag.m_128451_("MaxLifeTicks");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (targetPlayerUUID != null) {
            tag.m_128359_("TargetUUID", targetPlayerUUID.toString());
        }
        tag.m_128405_("LifeTicks", lifeTicks);
        tag.m_128405_("MaxLifeTicks", maxLifeTicks);
    }
}
