/*
 * Drives a floating, GeckoLib-animated guide entity tied to one owner player's UUID. Once an owner
 * is set, callbacks registered with hopedialogue drive a three-state guide machine: walking picks
 * a random waypoint 20 to 50 units from the owner, arrival spawns a glorb carrying the current orb
 * index, and the next dialogue callback starts the next walk. In book-giving mode the guide
 * machine is skipped; the entity drifts to the owner, hands over a written book once per UUID,
 * then sends FINAL_LINES one at a time. All server-side work is reached from m_8119_, which also
 * advances the animation counters read by the renderer getters, while m_7380_ and m_7378_ persist
 * owner, mode, phase, waypoint and both player sets.
 */
package com.valmeria.archivist.entity.type;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.entity.dialogues.hopedialogue;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.util.GeckoLibUtil;

public class hopeentity extends PathfinderMob implements GeoEntity {

    /**
     * GeckoLib instance cache returned by getAnimatableInstanceCache, created once per entity.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Smoothed per-call displacement shared by the guide walk and the book-giving approach; it is
     * never reset, so motion left over from one phase carries into the start of the next.
     */
    private Vec3 velocity = Vec3.f_82478_;

    // Animation
    public float floatTick = 0f;
    /**
     * floatTick, rotateTick and glowPulseTick grow by fixed steps in every m_8119_ call, before
     * the level check, and feed the partial-tick getters at the end; walkAlpha and walkGlowBoost
     * ease toward targets chosen by IS_WALKING.
     */
    public float rotateTick = 0f;
    public float glowPulseTick = 0f;
    public float walkAlpha = 1f;
    public float walkGlowBoost = 0f;

    /**
     * Synced flag the server sets while the guide walks; m_8119_ reads it for the fade, and the
     * animation controller reads it to choose FLY_ANIM.
     */
    private static final EntityDataAccessor<Boolean> IS_WALKING =
            SynchedEntityData.m_135353_(hopeentity.class, EntityDataSerializers.f_135035_);

    private UUID ownerUUID = null;
    private boolean bookGivingMode = false;
    /**
     * UUIDs that already received the book; checked before giving, so reaching the owner again
     * does nothing, and saved so this still holds after a reload.
     */
    private final Set<UUID> booksGivenTo = new HashSet<>();
    /**
     * Saved and loaded with the entity; entries are added only in the "GOODBYE" branch of
     * tickAllFinalDialogues.
     */
    private final Set<UUID> teleportedPlayers = new HashSet<>();

    /**
     * IDLE waits for the entry callback, WALKING steers to the waypoint, and WAITING_COLLECT holds
     * still until an orb callback restarts WALKING. Saved by ordinal, so reordering these
     * constants changes what existing saves load as.
     */
    private enum GuidePhase {
        IDLE,
        WALKING,
        WAITING_COLLECT
    }

    private GuidePhase guidePhase = GuidePhase.IDLE;
    /**
     * Index handed to the next spawned glorb; set to 0 by the entry callback and to orbIndex + 1
     * by the orb callback.
     */
    private int nextOrbIndex = 0;
    /**
     * Null means the next WALKING call picks a fresh waypoint around the owner.
     */
    private Vec3 waypoint = null;

    /**
     * Arrival threshold for the guide walk; WALK_SPEED scales the desired step before smoothing.
     */
    private static final double ARRIVE_DIST = 2.0;
    private static final double WALK_SPEED = 0.35;
    private static final double WAYPOINT_RADIUS = 50;

    /**
     * Per-player progress through FINAL_LINES: the next index, the game time when it is due, and
     * whether the entry can be dropped.
     */
    private static class FinalState {
        int lineIdx = 0;
        long nextTime = 0;
        boolean done = false;
    }

    /**
     * Keyed by player UUID. Not written by m_7380_, so a dialogue in progress is not kept across
     * save and load, while booksGivenTo is.
     */
    private final Map<UUID, FinalState> finalStates = new ConcurrentHashMap<>();
    /**
     * Gap in game time before the first line and between lines: seven lines go out from start+50
     * to start+350, and the entry is marked done at start+400.
     */
    private static final int FINAL_DELAY = 50;

    /**
     * Lines beginning with "YOU:" are shown as the player's own speech with that prefix cut off;
     * all others are shown as hope's.
     */
    private static final String[] FINAL_LINES = {
        "YOU:what's this?",
        "a place for the things you cannot carry alone anymore, and... an example.",
        "YOU:and if I come back?",
        "i will still be here.",
        "YOU:so... what are you, really?",
        "a wound somebody kept alive long enough for it to become art.",
        "bye"
    };

    public hopeentity(EntityType<? extends hopeentity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_21557_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 2.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22280_, 0.1)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * IS_WALKING is defined here with default false, so it exists before any get or set on
     * f_19804_.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_WALKING, false);
    }

    /**
     * The owner UUID both keys the hopedialogue callbacks and selects which online player the
     * entity follows and talks to; calling this again registers callbacks under the new UUID.
     */
    public void setOwner(UUID uuid) {
        this.ownerUUID = uuid;
        registerDialogueCallbacks(uuid);
    }

    public Optional<UUID> getOwnerUUID() {
        return Optional.ofNullable(ownerUUID);
    }

    public void setBookGivingMode(boolean mode) {
        this.bookGivingMode = mode;
    }

    /**
     * Registers two lambdas with hopedialogue under the owner's UUID, both capturing this entity
     * and returning early when m_213877_ is true. The entry callback starts the tour at orb 0 only
     * from IDLE, so a repeated entry mid-walk is ignored. The orb callback advances only for
     * indices below 9: orbIndex 3 sends the entity walking to spawn orb 4, while orbIndex 9 leaves
     * phase and index unchanged, ending the sequence.
     */
    private void registerDialogueCallbacks(UUID uuid) {
        hopedialogue.setEntryCallback(uuid, playerUUID -> {
            if (m_213877_()) return;
            if (guidePhase == GuidePhase.IDLE) {
                nextOrbIndex = 0;
                beginWalkToNextOrb();
            }
        });

        hopedialogue.setOrbCallback(uuid, (playerUUID, orbIndex) -> {
            if (m_213877_()) return;
            if (orbIndex < 9) {
                nextOrbIndex = orbIndex + 1;
                beginWalkToNextOrb();
            }
        });
    }

    /**
     * Clearing waypoint makes the next WALKING call in tickGuide pick one around the owner's
     * position at that moment rather than at callback time.
     */
    private void beginWalkToNextOrb() {
        waypoint = null;
        guidePhase = GuidePhase.WALKING;
    }

    /**
     * Updates animation state on every call, then returns early when the level's f_46443_ is true;
     * everything below runs only otherwise and casts the level to ServerLevel. On that path the
     * order is: dialogue line and guide step for a live online owner, then any due final-dialogue
     * lines, then a book-giving step on every tenth f_19797_.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        floatTick += 0.03f;
        rotateTick += 0.008f;
        glowPulseTick += 0.05f;

        boolean isWalking = f_19804_.m_135370_(IS_WALKING);
        // Easing that closes 4% of the remaining gap per call: walking pulls walkAlpha from 1
        // toward 0.08, giving 1 + (0.08 - 1) * 0.04 = 0.9632 after one call, and pulls
        // walkGlowBoost toward 1.
        walkAlpha += ((isWalking ? 0.08f : 1.0f) - walkAlpha) * 0.04f;
        walkGlowBoost += ((isWalking ? 1.0f : 0.0f) - walkGlowBoost) * 0.04f;

        if (m_9236_().f_46443_) return;

        // Small sine bob of amplitude 0.015, passed to m_20334_ as the vertical component; it
        // follows floatTick, which advanced above.
        double bob = Math.sin(floatTick) * 0.015;
        m_20334_(0, bob, 0);

        long gameTime = m_9236_().m_46467_();
        ServerLevel serverLevel = (ServerLevel) m_9236_();

        if (this.f_19797_ == 1) {
            LogUtils.getLogger().info(
                "[ARCHIVIST][DEBUG] hopeentity first server tick: id={}, uuid={}, ownerUUID={}, pos={}",
                this.m_19879_(), this.m_20148_(), ownerUUID, this.m_20182_());
        }

        if (ownerUUID != null) {
            // The owner is looked up by UUID through the server on each call and no reference is
            // kept, so the entity reacts only while that player is online and m_6084_ is true.
            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerUUID);

            if (owner != null && owner.m_6084_()) {
                // hopedialogue advances its own per-owner dialogue against gameTime and returns a
                // line to send, or null when none is due.
                Component line = hopedialogue.tickDialogue(owner, gameTime);

                if (line != null) {
                    if (this.f_19797_ % 20 == 0 || line != null) {
                        LogUtils.getLogger().info(
                            "[ARCHIVIST][DEBUG] hopedialogue.tickDialogue returned a line for {} at tick {}: {}",
                            ownerUUID, this.f_19797_, line.getString());
                    }
                    owner.m_213846_(line);
                }

                // Book-giving mode suspends the guide machine, so only tickBookGiving writes
                // velocity and moves the entity.
                if (!bookGivingMode) {
                    tickGuide(owner, serverLevel);
                }
            } else if (this.f_19797_ % 100 == 0) {
                LogUtils.getLogger().warn(
                    "[ARCHIVIST][DEBUG] hopeentity tick {}: owner lookup failed for {} -> owner={}, alive={}",
                    this.f_19797_, ownerUUID, owner, owner != null ? owner.m_6084_() : false);
            }
        } else if (this.f_19797_ % 100 == 0) {
            LogUtils.getLogger().warn(
                "[ARCHIVIST][DEBUG] hopeentity tick {}: ownerUUID is null on entity id={}",
                this.f_19797_, this.m_19879_());
        }

        // Runs whatever the owner's state, since final dialogues are keyed by their own player
        // UUIDs.
        tickAllFinalDialogues(serverLevel, gameTime);

        // Book giving is stepped only when f_19797_ is a multiple of 10, so the approach moves one
        // smoothed step per ten calls.
        if (f_19797_ % 10 == 0 && bookGivingMode) {
            tickBookGiving(serverLevel);
        }
    }

    /**
     * Advances the guide machine by one step. IDLE does nothing and WAITING_COLLECT only keeps
     * IS_WALKING false, so both wait for a dialogue callback to set WALKING.
     */
    private void tickGuide(ServerPlayer owner, ServerLevel level) {
        switch (guidePhase) {
            case IDLE -> {
            }

            case WALKING -> {
                // IS_WALKING is set on every WALKING call, keeping the client fade and FLY_ANIM
                // active throughout the walk.
                f_19804_.m_135381_(IS_WALKING, true);

                if (waypoint == null) {
                    waypoint = randomWaypointNear(owner, level);
                }

                double dist = this.m_20182_().m_82554_(waypoint);

                // On arrival the orb is spawned before the phase switch, so one arrival spawns
                // exactly one orb; later calls land in WAITING_COLLECT.
                if (dist <= ARRIVE_DIST) {
                    spawnOrbAtHope(owner, level);
                    guidePhase = GuidePhase.WAITING_COLLECT;
                    f_19804_.m_135381_(IS_WALKING, false);
                } else {
                    // The desired step points toward the waypoint, scaled by WALK_SPEED. Velocity
                    // keeps 85% of its old horizontal value and 92% of its old vertical value,
                    // then blends in the rest; from rest with a desired x of 0.35, x becomes
                    // 0.0525, then 0.0525 * 0.85 + 0.0525 = 0.097125, approaching 0.35.
                    Vec3 desired = waypoint.m_82546_(this.m_20182_()).m_82541_().m_82490_(WALK_SPEED);
                    Vec3 vel = new Vec3(
                        velocity.f_82479_ * 0.85 + desired.f_82479_ * 0.15,
                        velocity.f_82480_ * 0.92 + desired.f_82480_ * 0.08,
                        velocity.f_82481_ * 0.85 + desired.f_82481_ * 0.15
                    );
                    velocity = vel;
                    // Movement sets the position to the current one plus velocity through m_6021_,
                    // not through the mob's navigation.
                    this.m_6021_(
                        m_20185_() + velocity.f_82479_,
                        m_20186_() + velocity.f_82480_,
                        m_20189_() + velocity.f_82481_
                    );
                }
            }

            case WAITING_COLLECT -> {
                f_19804_.m_135381_(IS_WALKING, false);
            }
        }
    }

    /**
     * Picks a random angle and a radius in [20, 50) around the owner's x and z; angle 0 with
     * radius 20 gives owner x + 20 at the same z. Y comes from findSafeY in that column and is
     * raised by 1.5. A new Random is created on each call.
     */
    private Vec3 randomWaypointNear(ServerPlayer owner, ServerLevel level) {
        Random rng = new Random();
        double angle = rng.nextDouble() * Math.PI * 2;
        double radius = 20 + rng.nextDouble() * 30;
        double tx = owner.m_20185_() + Math.cos(angle) * radius;
        double tz = owner.m_20189_() + Math.sin(angle) * radius;
        double ty = findSafeY(level, (int) tx, (int) owner.m_20186_(), (int) tz);
        return new Vec3(tx, ty + 1.5, tz);
    }

    /**
     * The orb receives nextOrbIndex and the owner's UUID and is set active before being passed to
     * m_7967_; findClearOrbPosition returns the entity position raised by 1.0 without checking any
     * blocks.
     */
    private void spawnOrbAtHope(ServerPlayer owner, ServerLevel level) {
        Vec3 orbPos = findClearOrbPosition(level, this.m_20182_());

        glorb orb = new glorb(
            level,
            orbPos.f_82479_, orbPos.f_82480_, orbPos.f_82481_,
            nextOrbIndex,
            owner.m_20148_()
        );

        orb.setActive(true);
        level.m_7967_(orb);
    }

    private Vec3 findClearOrbPosition(ServerLevel level, Vec3 origin) {
        return origin.m_82520_(0, 1.0, 0);
    }

    /**
     * Starts at the position that m_5452_ gives for MOTION_BLOCKING_NO_LEAVES and scans up through
     * sy + 10, eleven positions, returning the first y where both that block and the one above
     * satisfy m_60795_. When no pair qualifies, sy + 1 is returned.
     */
    private double findSafeY(ServerLevel level, int x, int startY, int z) {
        BlockPos surface = level.m_5452_(
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));

        int sy = surface.m_123342_();

        for (int y = sy; y <= sy + 10; y++) {
            if (level.m_8055_(new BlockPos(x, y, z)).m_60795_()
                    && level.m_8055_(new BlockPos(x, y + 1, z)).m_60795_())
                return y;
        }

        return sy + 1.0;
    }

    /**
     * Applies the same owner guards as m_8119_, then hands off once per owner UUID. Farther than
     * 2.5 from the owner, it takes one smoothed step at speed 0.12 toward a point 1.5 above the
     * owner and returns. Within 2.5, it records the UUID, gives the books and starts the final
     * dialogue.
     */
    private void tickBookGiving(ServerLevel serverLevel) {
        if (ownerUUID == null) return;
        ServerPlayer owner =
                serverLevel.m_7654_().m_6846_().m_11259_(ownerUUID);
        if (owner == null || !owner.m_6084_()) return;

        if (booksGivenTo.contains(ownerUUID)) return;

        double dist = m_20270_(owner);

        if (dist > 2.5) {
            Vec3 desired = owner.m_20182_().m_82520_(0, 1.5, 0)
                    .m_82546_(this.m_20182_()).m_82541_().m_82490_(0.12);

            Vec3 vel = new Vec3(
                velocity.f_82479_ * 0.85 + desired.f_82479_ * 0.15,
                velocity.f_82480_ * 0.92 + desired.f_82480_ * 0.08,
                velocity.f_82481_ * 0.85 + desired.f_82481_ * 0.15
            );
            velocity = vel;
            this.m_6021_(m_20185_() + velocity.f_82479_, m_20186_() + velocity.f_82480_, m_20189_() + velocity.f_82481_);
            return;
        }

        // The UUID is recorded before giving, so this branch cannot run twice for the same owner,
        // even after a reload, since booksGivenTo is saved.
        booksGivenTo.add(ownerUUID);
        giveBooks(owner);
        startFinalDialogue(owner);
    }

    /**
     * Replaces any existing entry for this player, restarting at the first line, which falls due
     * FINAL_DELAY after the current game time.
     */
    private void startFinalDialogue(ServerPlayer player) {
        FinalState fs = new FinalState();
        fs.lineIdx = 0;
        fs.nextTime = m_9236_().m_46467_() + FINAL_DELAY;
        finalStates.put(player.m_20148_(), fs);
    }

    /**
     * Each call sends at most one line to each player whose nextTime has passed, then reschedules
     * FINAL_DELAY later. A player who is offline or not m_6084_ when a line falls due has the
     * entry marked done, so the dialogue ends rather than resuming. Done entries are removed after
     * the loop, so an exhausted entry is dropped one delay after its last line.
     */
    private void tickAllFinalDialogues(ServerLevel serverLevel, long gameTime) {
        for (var entry : finalStates.entrySet()) {
            FinalState fs = entry.getValue();
            if (fs.done || gameTime < fs.nextTime) continue;

            ServerPlayer player =
                    serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());

            if (player == null || !player.m_6084_()) {
                fs.done = true;
                continue;
            }

            if (fs.lineIdx >= FINAL_LINES.length) {
                fs.done = true;
                continue;
            }

            // lineIdx is advanced before sending, so each line goes out once.
            String raw = FINAL_LINES[fs.lineIdx++];
            fs.nextTime = gameTime + FINAL_DELAY;

            if (raw.equals("GOODBYE")) {
                teleportedPlayers.add(player.m_20148_());
                player.m_5661_(
                        Component.m_237113_("goodbye").m_130940_(ChatFormatting.WHITE),
                        false);
                fs.done = true;
                continue;
            }

            // substring(4) strips the four-character "YOU:" prefix; both branches add a speaker
            // tag with § formatting codes.
            if (raw.startsWith("YOU:")) {
                player.m_213846_(
                    Component.m_237113_("§7you: §f" + raw.substring(4))
                );
            } else {
                player.m_213846_(
                    Component.m_237113_("§dhope: §f" + raw)
                );
            }
        }
        finalStates.entrySet().removeIf(e -> e.getValue().done);
    }

    /**
     * Builds the book's NBT directly: title, author, a "resolved" byte of 1, and a "pages" list.
     * Each page is a text component serialized by Component.Serializer and stored as a string tag;
     * the content-warning page comes first, then each of the ten hopesWords entries wrapped in
     * italic codes, eleven pages in all. Two stacks go to the inventory through m_150079_: the
     * written book and one Items.f_42614_.
     */
    private void giveBooks(ServerPlayer player) {

        ItemStack writtenBook = new ItemStack(Items.f_42615_);

        CompoundTag tag = writtenBook.m_41784_();
        tag.m_128359_("title", "hope");
        tag.m_128359_("author", "hope");
        tag.m_128344_("resolved", (byte) 1);

        ListTag pages = new ListTag();

        // --- Content warning page ---
        pages.add(StringTag.m_129297_(
                net.minecraft.network.chat.Component.Serializer.m_130703_(
                        Component.m_237113_(
                                "§o[ This book contains themes of grief, loss, and love.\n\n"
                            + "Please take care of yourself. ]§r"))));

        // --- Actual written content ---
        String[] hopesWords = {
            "It does not hurt the way it used to, but it still hurts. The ache is quieter now, buried under routine and silence. People say time heals everything, but they do not tell you that healing can look like pretending.",
            "I do not cry as much, but i still feel you in moments i cannot explain. A song, a scent, a sudden memory, and it all comes back. The pain has changed shape, but it never really left.\n\nI learned how to carry it without breaking.",
            "I smile more now, but it is a softer kind of smile, the kind that remembers even as it lets go and keeps walking.\n\nI will not reach to you anymore.",
            "I will not check your updates, not search for pieces of your life in places i know you exist. But somewhere inside me, i still wish you well.\n\nIt is a quiet kind of love now, one that does not ask for anything in return.",
            "I hope you are finding peace, comfort, and the kind of happiness we could not give each other. Loving you from afar hurts, but it also feels honest.",
            "It reminds me that what we shared was real, even if it ended before we understood how to save it.\n\nI no longer expect to be part of your story, and maybe that acceptance is its own form of healing.",
            "Still, there's a part of me that whispers hope into the world for you, not because i want you back, but because love does not disappear just because distance grows.",
            "And it kept growing. It ate us alive, my dear.\n\nAnd even though i still try to maintain myself standing, i have to believe that somewhere, somehow, it was worth it.",
            "I wish you nothing but the best, and i'm truly sorry to myself, because every single person, place or attempt i made to forget you only ended up on missing you more every single day.",
            "I know i cannot beg to be noticed the same way i did before.\n\nLetting you be is another way of loving you.\n\nAnd i hope that way hurts you less."
        };

        for (String page : hopesWords) {
            pages.add(StringTag.m_129297_(
                    net.minecraft.network.chat.Component.Serializer.m_130703_(
                            Component.m_237113_("§o" + page + "§r"))));
        }

        tag.m_128365_("pages", pages);

        player.m_150109_().m_150079_(writtenBook);
        player.m_150109_().m_150079_(new ItemStack(Items.f_42614_));
    }

    /**
     * Looped animation names, looked up among the animations for the archivist:hope resource that
     * Model points to.
     */
    private static final RawAnimation IDLE_ANIM =
            RawAnimation.begin().thenLoop("animation.hope.idle");

    private static final RawAnimation FLY_ANIM =
            RawAnimation.begin().thenLoop("animation.hope.new");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller "main", with a 10-tick transition, plays FLY_ANIM while the synced IS_WALKING
        // flag is true and IDLE_ANIM otherwise, so the client follows the server's walk state.
        controllers.add(new AnimationController<>(this, "main", 10, state -> {
            boolean isWalking = f_19804_.m_135370_(IS_WALKING);
            return state.setAndContinue(isWalking ? FLY_ANIM : IDLE_ANIM);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Points GeckoLib's default model, texture and animation paths at the archivist:hope resource.
     */
    public static class Model extends DefaultedEntityGeoModel<hopeentity> {
        public Model() {
            super(ResourceLocation.fromNamespaceAndPath("archivist", "hope"));
        }
    }

    /**
     * Reads what m_7380_ writes. Callbacks are re-registered when an owner UUID is present, so a
     * loaded entity responds to hopedialogue again. The waypoint is restored only when WaypointX
     * exists; otherwise the field keeps its value. Both UUID sets are cleared before refilling, so
     * loading replaces their contents rather than merging.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        bookGivingMode = tag.m_128471_("BookGivingMode");

        if (tag.m_128403_("OwnerUUID")) {
            ownerUUID = tag.m_128342_("OwnerUUID");
            registerDialogueCallbacks(ownerUUID);
        }

        // The stored int is used directly as an index into GuidePhase.values(), so it has to lie
        // between 0 and 2, as m_7380_ writes it.
        guidePhase = GuidePhase.values()[tag.m_128451_("GuidePhase")];
        nextOrbIndex = tag.m_128451_("NextOrbIndex");

        if (tag.m_128441_("WaypointX")) {
            waypoint = new Vec3(
                tag.m_128459_("WaypointX"),
                tag.m_128459_("WaypointY"),
                tag.m_128459_("WaypointZ")
            );
        }

        booksGivenTo.clear();
        ListTag bgt = tag.m_128437_("BooksGivenTo", 10);

        for (int i = 0; i < bgt.size(); i++) {
            booksGivenTo.add(bgt.m_128728_(i).m_128342_("id"));
        }

        teleportedPlayers.clear();
        ListTag tp = tag.m_128437_("TeleportedPlayers", 10);

        for (int i = 0; i < tp.size(); i++) {
            teleportedPlayers.add(tp.m_128728_(i).m_128342_("id"));
        }
    }

    /**
     * Writes OwnerUUID and the waypoint coordinates only when they are set, matching the presence
     * checks in m_7378_; each player set becomes a list of compounds holding the UUID under "id".
     * finalStates and velocity are not written.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);

        tag.m_128379_("BookGivingMode", bookGivingMode);

        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);

        tag.m_128405_("GuidePhase", guidePhase.ordinal());
        tag.m_128405_("NextOrbIndex", nextOrbIndex);

        if (waypoint != null) {
            tag.m_128347_("WaypointX", waypoint.f_82479_);
            tag.m_128347_("WaypointY", waypoint.f_82480_);
            tag.m_128347_("WaypointZ", waypoint.f_82481_);
        }

        ListTag bgt = new ListTag();
        for (UUID id : booksGivenTo) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("id", id);
            bgt.add(e);
        }
        tag.m_128365_("BooksGivenTo", bgt);

        ListTag tp = new ListTag();
        for (UUID id : teleportedPlayers) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("id", id);
            tp.add(e);
        }
        tag.m_128365_("TeleportedPlayers", tp);
    }

    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6087_() { return true; }

    /**
     * Returns false for every damage source and amount; m_6673_ below returns true for every
     * source.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) { return true; }

    /**
     * Ranges from 0.2 to 1.0; partialTick is scaled by the same 0.05 step that m_8119_ adds per
     * call, so the value moves smoothly between calls.
     */
    public float getGlowIntensity(float partialTick) {
        return (float) (0.6 + 0.4 * Math.sin(glowPulseTick + partialTick * 0.05f));
    }

    /**
     * Offset between -0.25 and 0.25, interpolated with the 0.03 step added per call.
     */
    public float getFloatOffset(float partialTick) {
        return (float) (Math.sin(floatTick + partialTick * 0.03f) * 0.25);
    }

    /**
     * Converts rotateTick from radians to degrees; rotateTick 0.8 gives about 45.8 degrees.
     */
    public float getSpinAngle(float partialTick) {
        return (rotateTick + partialTick * 0.008f) * (180f / (float) Math.PI);
    }
}
