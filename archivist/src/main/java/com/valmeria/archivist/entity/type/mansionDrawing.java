/*
 * Defines a drawing entity that only its owning player can collect by interacting with it. Type,
 * facing and owner are kept in synced entity data so clients can read them. The collected flag and
 * particle counter are plain fields that are saved to and loaded from NBT along with the synced
 * values, the owner only when present. On a valid server-side interaction it marks itself
 * collected, rewards the owner with an effect and a matching drawing item, calls
 * tina.stunAllInSession, and plays particles and a sound. The next m_8119_ call then runs
 * m_146870_.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class mansionDrawing extends Entity {

    // Synced to the client
    public static final EntityDataAccessor<Integer> DRAWING_TYPE = SynchedEntityData.m_135353_(mansionDrawing.class, EntityDataSerializers.f_135028_);
    /**
     * Holds one of the FACE_* ints; getSurfaceNormal turns it into a unit vector and treats
     * anything outside 0 to 5 as the floor.
     */
    public static final EntityDataAccessor<Integer> FACING = SynchedEntityData.m_135353_(mansionDrawing.class, EntityDataSerializers.f_135028_);

    /**
     * Stays empty until the spawn constructor or NBT sets it; while empty, isOwnedBy is false for
     * every player, so nobody can collect the drawing.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
        SynchedEntityData.m_135353_(mansionDrawing.class, EntityDataSerializers.f_135041_);

    /**
     * Set only on the server inside m_6096_ and not synced; because it is saved as Collected, a
     * reloaded collected drawing runs m_146870_ on its first m_8119_ call.
     */
    private boolean collected = false;
    /**
     * Counts m_8119_ calls to time the particle pulse and is saved as TickCount, so the pulse
     * keeps its phase across a reload.
     */
    private int particleTimer = 0;

    // Facing values
    public static final int FACE_FLOOR   = 0;
    public static final int FACE_CEILING = 1;
    public static final int FACE_NORTH   = 2;
    public static final int FACE_SOUTH   = 3;
    public static final int FACE_EAST    = 4;
    public static final int FACE_WEST    = 5;

    public mansionDrawing(EntityType<? extends mansionDrawing> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_146915_(true);
    }

    /**
     * Delegates to the type constructor with RegistryHub.MANSION_DRAWING, then fills all three
     * synced fields; ownerUUID must not be null, since Optional.of throws NullPointerException on
     * null.
     */
    public mansionDrawing(Level level, double x, double y, double z,
                          int drawingType, int facing, UUID ownerUUID) {
        this(RegistryHub.MANSION_DRAWING.get(), level);
        this.m_6034_(x, y, z);
        this.f_19804_.m_135381_(DRAWING_TYPE, drawingType);
        this.f_19804_.m_135381_(FACING, facing);
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(ownerUUID));
    }

    @Override
    protected void m_8097_() {
        // Defaults until overwritten: dog type, floor facing, no owner.
        this.f_19804_.m_135372_(DRAWING_TYPE, 0);
        this.f_19804_.m_135372_(FACING, FACE_FLOOR);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
    }

    public int getDrawingType() { return this.f_19804_.m_135370_(DRAWING_TYPE); }
    public int getFacing()      { return this.f_19804_.m_135370_(FACING); }
    public Optional<UUID> getOwnerUUID() { return this.f_19804_.m_135370_(OWNER_UUID); }
    public boolean isOwnedBy(ServerPlayer p) {
        return getOwnerUUID().map(id -> id.equals(p.m_20148_())).orElse(false);
    }
    public boolean isCollected() { return collected; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        particleTimer++;

        // Removal takes priority, and the early return stops any further particles.
        if (collected) {
            this.m_146870_();
            return;
        }

        // Client-side particle pulse
        if (this.m_9236_().m_5776_()) {
            spawnGlowParticles();
        }
    }

    /**
     * The counter is incremented before this runs, so particles appear when particleTimer is 4, 8,
     * 12 and so on.
     */
    private void spawnGlowParticles() {
        // One small particle every 4 ticks, jittered around the drawing
        if (particleTimer % 4 != 0) return;

        Level level = this.m_9236_();
        // Each axis shifts by (draw − 0.5) × 0.4, so a draw of 0.75 moves the particle 0.1 block
        // one way and 0.25 moves it 0.1 block the other way.
        double x = this.m_20185_() + (level.m_213780_().m_188500_() - 0.5) * 0.4;
        double y = this.m_20186_() + (level.m_213780_().m_188500_() - 0.5) * 0.4;
        double z = this.m_20189_() + (level.m_213780_().m_188500_() - 0.5) * 0.4;
        level.m_7106_(ParticleTypes.f_123810_, x, y, z, 0, 0.01, 0);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client answers at once without checking the owner or the collected flag; every state
        // change happens on the server.
        if (this.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        // Checked before ownership, so any click after the first successful one does nothing, even
        // from the owner.
        if (collected) return InteractionResult.PASS;

        if (player instanceof ServerPlayer sp) {
            if (!isOwnedBy(sp)) return InteractionResult.PASS; // not your run's drawing
            // Set before any reward is given, so the drawing pays out at most once.
            collected = true;
            // Reward the collector and stun tina for everyone in the session
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
            // The collector keeps the drawing as its item: type 0 is the dog, 1 the sun, 2 the house.
            net.minecraft.world.item.ItemStack reward = new net.minecraft.world.item.ItemStack(switch (getDrawingType()) {
                case 1 -> RegistryHub.DRAWING_SUN.get();
                case 2 -> RegistryHub.DRAWING_HOUSE.get();
                // Any type other than 1 or 2, for example 7, also yields the dog item.
                default -> RegistryHub.DRAWING_DOG.get();
            });
            // When the inventory call returns false, the same stack is passed to m_36176_ instead.
            if (!sp.m_150109_().m_36054_(reward)) {
                sp.m_36176_(reward, false);
            }
            // This cast holds because the client case already returned at the top of the method.
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            tina.stunAllInSession(serverLevel, sp.m_20148_(), 40);
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 0.2, 0.2, 0.2, 0.05);
            serverLevel.m_5594_(null, this.m_20183_(),
                SoundEvents.f_144243_, SoundSource.AMBIENT, 0.5f, 1.1f);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6087_() {
        // Turns false as soon as the drawing is collected, for the window before m_146870_ runs.
        return !collected;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_20147_() {
        return true;
    }

    /**
     * dist is compared with 64 × 64 = 4096, so it is a squared distance: 4000 (about 63.2 blocks)
     * passes, while 4225 (65 blocks) fails.
     */
    @Override
    public boolean m_6783_(double dist) {
        // Render within 64 blocks
        return dist < 64 * 64;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tag without OwnerUUID leaves the owner empty from m_8097_, which makes the drawing
        // uncollectable.
        this.f_19804_.m_135381_(DRAWING_TYPE, tag.m_128451_("DrawingType"));
        this.f_19804_.m_135381_(FACING, tag.m_128451_("Facing"));
        this.collected = tag.m_128471_("Collected");
        this.particleTimer = tag.m_128451_("TickCount");
        if (tag.m_128403_("OwnerUUID")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("OwnerUUID")));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("DrawingType", getDrawingType());
        tag.m_128405_("Facing", getFacing());
        tag.m_128379_("Collected", collected);
        tag.m_128405_("TickCount", particleTimer);
        getOwnerUUID().ifPresent(id -> tag.m_128362_("OwnerUUID", id));
    }

    /**
     * Returns the surface normal for the drawing's facing.
     */
    public Vec3 getSurfaceNormal() {
        return switch (getFacing()) {
            case FACE_FLOOR   -> new Vec3(0, 1, 0);
            case FACE_CEILING -> new Vec3(0, -1, 0);
            case FACE_NORTH   -> new Vec3(0, 0, -1);
            case FACE_SOUTH   -> new Vec3(0, 0, 1);
            case FACE_EAST    -> new Vec3(1, 0, 0);
            case FACE_WEST    -> new Vec3(-1, 0, 0);
            // An unknown facing such as 9 falls back to the floor normal (0, 1, 0).
            default           -> new Vec3(0, 1, 0);
        };
    }
}
