/*
 * Extends them with a configurable speed, its own goals and a teleport toward a distant player
 * target. On each server update teleportCooldown counts down. When it reaches zero and the target
 * is a living player more than 8 blocks away, tryTeleportToward tests up to 16 random columns near
 * that player. It moves onto the first ground spot with two open blocks above, then waits 200
 * updates, or 20 after a miss. pauseTeleport freezes all of this, item drops are suppressed during
 * death, and the cooldown is saved with the entity.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.them.ai.themchase;
import com.valmeria.archivist.entity.them.ai.themgroupalert;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * herobrine — a them variant with 60 HP and a signature ability: when its target
 * is more than 8 blocks away, it periodically teleports to a random open spot
 * within 24 blocks of the target.
 */
public class herobrine extends them {

    private static final int TELEPORT_INTERVAL = 200; // 10 sec at 20tps
    private static final double TELEPORT_RANGE = 24.0;
    private static final double TELEPORT_MIN_DIST = 8.0;
    private int teleportCooldown = 0;

    /**
     * Replaces the base speed set in createAttributes: a multiplier of 1.5 gives 0.09 × 1.5 =
     * 0.135.
     */
    public herobrine(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Herobrine speed: 0.09 * config multiplier
        this.m_21051_(Attributes.f_22279_)
                .m_22100_(0.09 * archivistconfig.getHerobrineSpeedMultiplier());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return them.createAttributes()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.09)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 200)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22284_, 4);
    }

    @Override
    protected void m_8099_() {
        // When goals conflict, the one with the lower number takes precedence.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new themgroupalert(this));
        this.f_21345_.m_25352_(3, new themchase(this, true, 1.6f));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 20f));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** When set, the teleport ability is suspended */
    public boolean pauseTeleport = false;

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().m_5776_()) return;

        // Teleport ability suspended
        if (pauseTeleport) return;

        // Teleport ability: jump near the target when it is far away
        if (teleportCooldown > 0) {
            // An attempt runs only on an update that finds the cooldown already at 0, so after a
            // success the next attempt comes 201 updates later.
            teleportCooldown--;
        } else if (this.m_5448_() instanceof Player target
                && target.m_6084_()
                && this.m_20280_(target) > TELEPORT_MIN_DIST * TELEPORT_MIN_DIST) {
            // Squared distance is compared with 64: a target 10 blocks away gives 100 > 64 and
            // triggers an attempt.
            tryTeleportToward(target);
        }
    }

    private void tryTeleportToward(Player target) {
        // Find a valid open position within TELEPORT_RANGE of target via random sampling
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        for (int attempt = 0; attempt < 16; attempt++) {
            // Offsets fall in [-24, 24) on each axis, which makes a square around the target
            // rather than a circle.
            double dx = (this.f_19796_.m_188500_() - 0.5) * TELEPORT_RANGE * 2;
            double dz = (this.f_19796_.m_188500_() - 0.5) * TELEPORT_RANGE * 2;
            double tx = target.m_20185_() + dx;
            double tz = target.m_20189_() + dz;
            double ty = target.m_20186_();

            // Walk down to find ground
            BlockPos pos = BlockPos.m_274561_(tx, ty, tz);
            // The search starts at the target's height and only walks down, stopping one above the
            // level's minimum height. For example, with the target at y 64, an open block at 64
            // and a block at 63 that passes m_280296_, ty ends at 63. Blocks 64 and 65 are then
            // checked, and the teleport lands at y 64.
            while (ty > serverLevel.m_141937_() + 1 && !serverLevel.m_8055_(pos).m_280296_()) {
                pos = pos.m_7495_();
                ty -= 1;
            }
            // Need 2 blocks of air above the ground
            if (!serverLevel.m_8055_(pos.m_7494_()).m_280296_()
                    && !serverLevel.m_8055_(pos.m_6630_(2)).m_280296_()) {
                this.m_6021_(tx, ty + 1, tz);
                this.teleportCooldown = TELEPORT_INTERVAL;
                return;
            }
        }
        // Failed — try again in 1 second
        this.teleportCooldown = 20;
    }


    // Suppresses item drops while dying
    private boolean skipLootDrop = false;

    @Override
    public ItemEntity m_19983_(ItemStack stack) {
        if (this.skipLootDrop) return null;
        return super.m_19983_(stack);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The flag makes m_19983_ return null while the inherited death handling runs, so no drops
        // spawn; finally clears it even if that handling throws.
        this.skipLootDrop = true;
        try {
            super.m_6667_(source);
        } finally {
            this.skipLootDrop = false;
        }
    }

    // ================================================================
    // NBT
    // ================================================================

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("TeleportCooldown", this.teleportCooldown);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without this key reads as 0, so a reloaded entity may try to teleport at once.
        this.teleportCooldown = tag.m_128451_("TeleportCooldown");
    }
}
