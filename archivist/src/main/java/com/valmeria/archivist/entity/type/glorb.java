/*
 * Runs a player-owned orb that bobs around a stored anchor point while the server edges that
 * anchor horizontally toward its owner. Orb index and owner UUID are synced entity data, while the
 * flags, the anchor and the bob counter are plain fields saved to the tag. The drift rule depends
 * on whether the level is RegistryHub.XOR_WORLD. An active orb within 1.2 blocks of its owner goes
 * to gloworbhandler.onOrbCollected, and once collected is set the orb is removed after a last
 * position update.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.neverforgetyou.gloworbhandler;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * glorb — a glowing, invulnerable orb entity that hovers in place and drifts toward its owner.
 *
 * Each glorb is owned by a specific player (via UUID). Active orbs are handed to
 * gloworbhandler when the owner comes within reach.
 */
public class glorb extends Entity {

    private static final EntityDataAccessor<Integer> ORB_INDEX = SynchedEntityData.m_135353_(glorb.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(glorb.class, EntityDataSerializers.f_135041_);

    private boolean collected = false;
    private boolean homing = false;
    private boolean active = false; // can be collected by the owner when close
    /**
     * Anchor for movement: drift only ever changes baseX and baseZ, and the Y that gets set is
     * always baseY plus the bob offset.
     */
    private double baseX, baseY, baseZ;
    private int orbTick = 0;

    public glorb(EntityType<? extends glorb> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_146915_(true);
    }

    /**
     * Position and anchor start out equal. Index 99 gives an inactive orb that needs
     * setActive(true) before it can be collected, while index 100 is active at once.
     */
    public glorb(Level level, double x, double y, double z, int orbIndex, UUID ownerUUID) {
        this(RegistryHub.GLOW_ORB.get(), level);
        this.m_6034_(x, y, z);
        this.baseX = x;
        this.baseY = y;
        this.baseZ = z;
        this.f_19804_.m_135381_(ORB_INDEX, orbIndex);
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(ownerUUID));

        // Orb indices of 100 and above start out active
        if (orbIndex >= 100) {
            this.active = true;
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ORB_INDEX, 0);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
    }

    public int getOrbIndex() { return this.f_19804_.m_135370_(ORB_INDEX); }
    public Optional<UUID> getOwnerUUID() { return this.f_19804_.m_135370_(OWNER_UUID); }

    /**
     * An orb with no owner is never owned by anyone, so this returns false.
     */
    public boolean isOwnedBy(ServerPlayer player) {
        return getOwnerUUID().map(uuid -> uuid.equals(player.m_20148_())).orElse(false);
    }

    public boolean isCollected() { return collected; }
    public void markCollected() { this.collected = true; }
    public void setHoming(boolean homing) { this.homing = homing; }
    public boolean isHoming() { return this.homing; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isActive() { return this.active; }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Clients only handle particles and return here, so orbTick, drift and collection advance
        // only on the server.
        if (m_9236_().m_5776_()) {
            spawnGlowParticles();
            return;
        }

        this.orbTick++;

        if (!collected) {
            ServerLevel serverLevel = (ServerLevel) m_9236_();
            boolean isXor = serverLevel.m_46472_().equals(RegistryHub.XOR_WORLD);

            getOwnerUUID().ifPresent(ownerID -> {
                // Find the owner player
                ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerID);
                if (owner == null) return; // owner offline — don't move

                double dist = this.m_20270_(owner);

                if (isXor) {
                    // XOR: drift toward owner, faster when within 8 blocks
                    if (dist > 1.2) {
                        // No distance limit applies in this branch. The unit vector includes
                        // height, but only X and Z are used: an owner 6 blocks east and 8 up gives
                        // dist 10, speed 0.008, and baseX grows by 0.6 × 0.008 = 0.0048.
                        double speed = dist < 8 ? 0.025 : 0.008;
                        Vec3 toOwner = owner.m_20182_().m_82546_(m_20182_()).m_82541_();
                        baseX += toOwner.f_82479_ * speed;
                        baseZ += toOwner.f_82481_ * speed;
                    }
                } else {
                    // Overworld: passive pull — only when player is close (< 20 blocks)
                    // homing = true → wide radius 200 blocks
                    double pullRange = homing ? 200.0 : 20.0;
                    double speed = homing ? 0.012 : 0.003; // faster when homing
                    // When not homing, an owner 25 blocks away causes no drift; with homing set,
                    // the same orb is pulled at 0.012 per update.
                    if (dist > 1.2 && dist < pullRange) {
                        Vec3 toOwner = owner.m_20182_().m_82546_(m_20182_()).m_82541_();
                        baseX += toOwner.f_82479_ * speed;
                        baseZ += toOwner.f_82481_ * speed;
                    }
                }

                // Check for collection
                if (active && dist < 1.2) {
                    // Active orb reached its owner — hand off to the handler
                    gloworbhandler.onOrbCollected(owner, this);
                }
            });
        }

        // Gentle hover bob
        double bob = Math.sin(orbTick * 0.05) * 0.25;
        // sin(orbTick × 0.05) × 0.25 stays within ±0.25 and repeats about every 126 updates;
        // orbTick 31 gives roughly +0.25.
        double newY = baseY + bob;
        this.m_6034_(baseX, newY, baseZ);

        // collected changes only through markCollected; until it does, an active orb in range
        // reaches the handler on every update.
        if (collected) {
            this.m_146870_();
        }
    }

    private void spawnGlowParticles() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Keys mirror those written in m_7380_. TickCount restores the bob phase, and missing keys
        // read as 0 or false.
        this.f_19804_.m_135381_(ORB_INDEX, tag.m_128451_("OrbIndex"));
        this.collected = tag.m_128471_("Collected");
        this.homing = tag.m_128471_("Homing");
        this.active = tag.m_128471_("Active");
        this.baseX = tag.m_128459_("BaseX");
        this.baseY = tag.m_128459_("BaseY");
        this.baseZ = tag.m_128459_("BaseZ");
        this.orbTick = tag.m_128451_("TickCount");
        // Without an OwnerUUID entry the synced owner stays empty, so the loaded orb only bobs: it
        // neither drifts nor gets collected.
        if (tag.m_128403_("OwnerUUID")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("OwnerUUID")));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("OrbIndex", getOrbIndex());
        tag.m_128379_("Collected", this.collected);
        tag.m_128379_("Homing", this.homing);
        tag.m_128379_("Active", this.active);
        tag.m_128347_("BaseX", this.baseX);
        tag.m_128347_("BaseY", this.baseY);
        tag.m_128347_("BaseZ", this.baseZ);
        tag.m_128405_("TickCount", this.orbTick);
        getOwnerUUID().ifPresent(uuid -> tag.m_128362_("OwnerUUID", uuid));
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_20147_() { return true; }
}
