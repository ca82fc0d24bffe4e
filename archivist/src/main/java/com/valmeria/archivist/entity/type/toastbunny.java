/*
 * Runs a rabbit companion that follows one owning player, takes damage only from players, and
 * records where it died so it can be respawned later. Right-clicks and chat messages are filtered,
 * rate-limited and turned into a language-model request: a system prompt built from player data, a
 * short context block and the player's recent history are sent through llmhelper. The reply, or a
 * canned fallback line, is posted to the player later. Static maps keyed by player UUID are shared
 * by every instance and hold visit counts, cooldown ticks, conversation history and queued
 * debriefs; queueDebrief fills one of them and the next click or chat uses it up.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.library.ObscenityFilter;
import com.valmeria.archivist.events.library.llmhelper;
import com.valmeria.archivist.events.library.playerdataprovider;
import com.valmeria.archivist.events.library.toastdata;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class toastbunny extends PathfinderMob {

    /**
     * Shared by every toastbunny and keyed by player UUID, so a player's counts follow them from
     * one toast to another; clearPlayer drops all of these per-player entries together.
     */
    private static final Map<UUID, Integer> clickCounts      = new ConcurrentHashMap<>();
    private static final Map<UUID, Long>    lastClickTick    = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> lastVisitHour    = new ConcurrentHashMap<>();
    private static final Map<UUID, LocalDate> lastVisitDate  = new ConcurrentHashMap<>();

    /**
     * Stays null until the first main-hand interaction or until a saved "Owner" tag is loaded;
     * sendBriefingIfPresent uses it to pick the player's own toast.
     */
    public UUID getOwnerUUID() { return ownerUUID; }

    /**
     * Holds the level tick of the last request that got past the cooldown and the capability
     * check; a missing entry reads as tick 0.
     */
    private static final Map<UUID, Long> lastLLMTick          = new ConcurrentHashMap<>();
    /**
     * Each entry is a {role, text} pair ("user" or "assistant"), and after each successful reply
     * the list is trimmed to MAX_HISTORY_TURNS pairs, which is 8 entries.
     */
    private static final Map<UUID, List<String[]>> conversationHistory = new ConcurrentHashMap<>();
    private static final long   LLM_COOLDOWN_TICKS            = 100L;
    private static final int    MAX_HISTORY_TURNS              = 4;
    /**
     * Chat longer than this gets the "..." reply with no request and no cooldown stamp; a message
     * of exactly 80 characters still goes through.
     */
    private static final int    MAX_MESSAGE_LENGTH             = 80;

    /**
     * pendingDebrief holds the last dimension id queued per player; debriefedDims records
     * dimensions already debriefed, so queueing the same dimension again leads to a normal reply
     * and leaves the pending entry in place.
     */
    public static final Map<UUID, String> pendingDebrief  = new ConcurrentHashMap<>();
    public static final Map<UUID, String> pendingBriefing = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<String>> debriefedDims = new ConcurrentHashMap<>();

    /**
     * Keyed by the dying toast's own UUID rather than a player's, and holds its position and level
     * tick at death.
     */
    public static final ConcurrentHashMap<UUID, PendingRespawn> pendingRespawns = new ConcurrentHashMap<>();

    public static final long RESPAWN_DELAY_TICKS = 200L;

    // where and when toast died, so she can be respawned later
    public record PendingRespawn(BlockPos pos, long deathTick) {}

    /**
     * The first player to main-hand click becomes the owner, and later clicks never replace them;
     * it is saved and loaded under the "Owner" tag.
     */
    private UUID ownerUUID = null;

    /**
     * Matched as lowercase substrings of the player's message, so "them" also hits "theme" and
     * "hope" hits "hopeful"; any hit adds the entity memory block to the system prompt.
     */
    private static final List<String> ENTITY_KEYWORDS = List.of(
            "tenature", "dog", "herobrine", "tina", "hope",
            "door", "orb", "glow", "safetyprotocol", "archivist",
            "copies", "them", "somehows"
    );

    /**
     * Counts calls spent inside the follow band; a new path is requested every
     * FOLLOW_REPATH_INTERVAL calls, or sooner when the navigation reports m_26571_().
     */
    private int followRepathTimer = 0;
    private static final int FOLLOW_REPATH_INTERVAL = 10;

    /**
     * Picks a uniform index into whichever fallback pool the failure path chooses.
     */
    private static final Random FALLBACK_RNG = new Random();

    /**
     * The fallback pools are used only when the language-model call fails: RATE_LIMITED or BUSY
     * failures use FALLBACK_QUIET, and any other failure uses the pool for the conversation mode.
     */
    private static final String[] FALLBACK_BRIEFING = {
            "whatever is in there, you'll come back different. that's not a warning. it's just true.",
            "the archivist built it for a reason. that doesn't mean the reason was kind.",
            "pay attention to what feels wrong. that's usually the part that matters.",
            "something is waiting. not for you specifically. just waiting.",
            "you've come back from everything so far."
    };

    private static final String[] FALLBACK_DEBRIEF = {
            "you made it back. that's a complete sentence.",
            "you were gone. now you're not. the shelves noticed.",
            "some places leave something on you. it's okay if you need a minute.",
            "i watched you go. you took longer than i expected.",
            "back. good."
    };

    private static final String[] FALLBACK_NORMAL = {
            "leave me alone.",
            "give me a break, not used to seeing people around...",
            "you really needed to talk huh.",
            "just stop. go do something else, i don't know",
            "uh."
    };

    private static final String[] FALLBACK_QUIET = {
            "...", "not right now.", "quiet a moment.", "give it a second.", "later."
    };

    public toastbunny(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    /**
     * Adds three attribute values to the base PathfinderMob builder: 6.0, 0.4 and 16.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.4)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8099_() {
        // Goals with lower priority numbers are preferred by the goal selector; LookAtPlayerGoal
        // watches Player entities within 8 blocks.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    //  follow the owner

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Follow logic runs only when the f_46443_ flag is false and an owner is set, the same
        // guard the interaction and chat paths use.
        if (m_9236_().f_46443_ || ownerUUID == null) return;

        // Scans every player in the level for the owner's UUID and stops at the first match, so an
        // absent owner leaves the timer untouched.
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_20148_().equals(ownerUUID)) continue;

            double dist = this.m_20270_(p);

            // 5–20 blocks: follow.
            if (dist > 5.0 && dist < 20.0) {
                followRepathTimer++;
                // On entering the band the timer reads 1, so a repath waits up to ten calls unless
                // m_26571_() is already true; e.g. calls 1 to 9 only count up and call 10 repaths
                // at speed 0.3.
                if (followRepathTimer >= FOLLOW_REPATH_INTERVAL || this.m_21573_().m_26571_()) {
                    this.followRepathTimer = 0;
                    this.m_21573_().m_5624_(p, 0.3);
                }
            } else {
                // outside follow range: reset the repath timer
                followRepathTimer = 0;
            }
            break;
        }
    }

    // only players can hurt toast
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage passes to the superclass only when source.m_7639_() is a Player; any other
        // source, including one with no entity, returns false.
        if (source.m_7639_() instanceof Player) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    // remember where and when toast died so she can be respawned
    @Override
    public void m_6667_(DamageSource source) {
        // The record is stored before the superclass death handling runs, using the toast's
        // current block position and level tick.
        if (!m_9236_().f_46443_) {
            pendingRespawns.put(
                m_20148_(), new PendingRespawn(m_20183_(), m_9236_().m_46467_()));
        }
        super.m_6667_(source);
    }

    //  interaction
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Handling only MAIN_HAND keeps one click from being counted twice, once for each hand.
        if (!m_9236_().f_46443_ && hand == InteractionHand.MAIN_HAND) {
            UUID uuid = player.m_20148_();
            long now  = m_9236_().m_46467_();
            if (ownerUUID == null) ownerUUID = uuid;
            // Increments the shared counter, starting at 1 on the first click, before any prompt
            // is built; buildSystemPrompt therefore sees 1 on the very first visit.
            clickCounts.merge(uuid, 1, Integer::sum);
            lastClickTick.put(uuid, now);

            String debriefDim = pendingDebrief.get(uuid);
            // The debrief is marked done and its pending entry removed right after the request is
            // started, even when respondWithLLM drops it on cooldown, so that dimension gets no
            // second debrief.
            if (debriefDim != null && !hasDebriefed(uuid, debriefDim)) {
                triggerDebrief(player, debriefDim);
                markDebriefed(uuid, debriefDim);
                pendingDebrief.remove(uuid);
                // Visit hour and date come from the machine's wall clock, not from game time.
                lastVisitHour.put(uuid, java.time.LocalTime.now().getHour());
                lastVisitDate.put(uuid, LocalDate.now());
                return InteractionResult.SUCCESS;
            }

            // A null message makes the history turn read "[player approached silently]".
            respondWithLLM(player, null, ConversationMode.NORMAL);
            lastVisitHour.put(uuid, java.time.LocalTime.now().getHour());
            lastVisitDate.put(uuid, LocalDate.now());
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    //  ✦✦✦ CHAT LISTENER
    public void onPlayerChat(Player player, String message) {
        // Like the other entry points, chat is ignored when the f_46443_ flag is set.
        if (m_9236_().f_46443_) return;

        m_21563_().m_24960_(player, 30f, 30f);

        // The obscenity and length checks both answer with "..." before any cooldown check, so
        // rejected messages neither stamp nor reset lastLLMTick.
        if (isObscene(message)) {
            player.m_213846_(Component.m_237113_("§6[Toast]: §f..."));
            return;
        }

        if (message.length() > MAX_MESSAGE_LENGTH) {
            player.m_213846_(Component.m_237113_("§6[Toast]: §f..."));
            return;
        }

        String debriefDim = pendingDebrief.get(player.m_20148_());
        // Unlike the click path, this marks the debrief before the request and passes the player's
        // words along, so the history turn reads "[player returned from ... and says]".
        if (debriefDim != null && !hasDebriefed(player.m_20148_(), debriefDim)) {
            markDebriefed(player.m_20148_(), debriefDim);
            pendingDebrief.remove(player.m_20148_());
            respondWithLLM(player, message, ConversationMode.DEBRIEF, debriefDim);
            return;
        }

        respondWithLLM(player, message, ConversationMode.NORMAL);
    }

    //  ✦✦✦ DEBRIEF SYSTEM

    /**
     * Called when the player right-clicks toast with a pending debrief.
     * Toast opens with a debrief about the dimension the player came back from
     * rather than a generic greeting.
     */
    private void triggerDebrief(Player player, String fromDim) {
        // The request is sent with a null message, so the history turn records that the player
        // approached silently.
        respondWithLLM(player, null, ConversationMode.DEBRIEF, fromDim);
    }

    /**
     * Ask toast for a briefing about the dimension the player is about to enter.
     */
    public void triggerBriefing(ServerPlayer player, String targetDimId) {
        if (m_9236_().f_46443_) return;
        respondWithLLM(player, null, ConversationMode.BRIEFING, targetDimId);
    }

    /**
     * Look for toast in the library and deliver a dimension-arrival briefing to
     * the player, preferring the player's own toast. No-op when toast isn't
     * present or the library isn't loaded.
     */
    public static void sendBriefingIfPresent(ServerPlayer player, String targetDimId) {
        // Returns quietly when there is no server or when the RegistryHub.LIBRARY level cannot be
        // found.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel libraryLevel = server.m_129880_(RegistryHub.LIBRARY);
        if (libraryLevel == null) return;

        // The box spans ±30,000,000 on both horizontal axes and heights -64 to 320, so the query
        // collects toastbunny entities across the whole library level rather than near the player.
        AABB searchBox = new AABB(-30_000_000, -64, -30_000_000, 30_000_000, 320, 30_000_000);
        List<toastbunny> toasts = libraryLevel.m_45976_(toastbunny.class, searchBox);

        // Prefers a toast whose owner is this player; otherwise the first entity in the query
        // result is used, and that order is not set here.
        for (toastbunny toast : toasts) {
            if (player.m_20148_().equals(toast.getOwnerUUID())) {
                toast.triggerBriefing(player, targetDimId);
                return;
            }
        }
        if (!toasts.isEmpty()) {
            toasts.get(0).triggerBriefing(player, targetDimId);
        }
    }

    // remember which dimension the player came back from
    public static void queueDebrief(UUID playerUuid, String fromDimId) {
        // Overwrites any earlier entry, so only the latest dimension is kept; e.g. queueing "a"
        // and then "b" before a visit debriefs only "b".
        pendingDebrief.put(playerUuid, fromDimId);
    }

    //   inventory scan
    //   used by toast to comment on what you brought

    private static InventorySnapshot scanInventory(Player player) {
        int totalItems = 0;
        boolean hasWeapon = false, hasFood = false, hasLights = false, hasArmor = false;
        List<String> notable = new ArrayList<>();

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            totalItems++;
            // Matching is by substring on the item's lowercase string form, so "iron_pickaxe"
            // contains "axe" and counts as a weapon, and "golden_apple" counts as food.
            String id = stack.m_41720_().toString().toLowerCase();
            if (id.contains("sword") || id.contains("axe"))      hasWeapon = true;
            if (id.contains("bread") || id.contains("apple") || id.contains("meat")
                    || id.contains("fish") || id.contains("carrot") || id.contains("potato"))
                hasFood = true;
            if (id.contains("torch") || id.contains("lantern"))  hasLights = true;
            if (id.contains("helmet") || id.contains("chestplate")
                    || id.contains("leggings") || id.contains("boots"))
                hasArmor = true;
            // Notable ids are added once per matching stack, so two totem stacks put the same id
            // in the list twice.
            if (id.contains("totem") || id.contains("skull") || id.contains("wither")
                    || id.contains("dragon") || id.contains("nether_star"))
                notable.add(id);
        }
        return new InventorySnapshot(totalItems, hasWeapon, hasFood, hasLights, hasArmor, notable);
    }

    private record InventorySnapshot(int itemCount, boolean hasWeapon, boolean hasFood,
                                     boolean hasLights, boolean hasArmor, List<String> notable) {}

    // ─────────────────────────────────────────────────────────────────────
    //  ✦✦✦ PROFANITY FILTER

    private boolean isObscene(String message) {
        return ObscenityFilter.isBlocked(message);
    }

    private static boolean hasDebriefed(UUID uuid, String dim) {
        // A player with no set yet has not been debriefed anywhere, so a missing entry reads as
        // false.
        Set<String> seen = debriefedDims.get(uuid);
        return seen != null && seen.contains(dim);
    }

    private static void markDebriefed(UUID uuid, String dim) {
        // Creates a concurrent key set the first time a player is marked, then adds the dimension;
        // adding the same one again changes nothing.
        debriefedDims.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(dim);
    }

    private enum ConversationMode { NORMAL, DEBRIEF, BRIEFING }

    private void respondWithLLM(Player player, String playerMessage, ConversationMode mode) {
        // The short overload is for NORMAL replies, which carry no dimension context.
        respondWithLLM(player, playerMessage, mode, null);
    }

    private void respondWithLLM(Player player, String playerMessage, ConversationMode mode, String dimContext) {
        // briefings are currently switched off
        if (mode == ConversationMode.BRIEFING) return;

        UUID uuid = player.m_20148_();
        long now  = m_9236_().m_46467_();

        if (mode != ConversationMode.BRIEFING) {
            // The cooldown is per player and shared by all toasts: with lastTick 1000, a request
            // at tick 1050 gets "..." and one at 1100 goes through.
            long lastTick = lastLLMTick.getOrDefault(uuid, 0L);
            if (now - lastTick < LLM_COOLDOWN_TICKS) {
                player.m_213846_(Component.m_237113_("§6[Toast]: §f..."));
                return;
            }
        }

        // Nothing happens without the PLAYER_DATA capability, not even the cooldown stamp, so the
        // player gets no reply at all.
        player.getCapability(playerdataprovider.PLAYER_DATA).ifPresent(data -> {
            // Stamping before the async call starts blocks repeated clicks while the reply is
            // pending, and the stamp stays even if the call fails.
            lastLLMTick.put(uuid, now);

            String systemPrompt = buildSystemPrompt(player, data, playerMessage, mode, dimContext);

            // The live list is shared per player and only copied into snapshot below, so history
            // changes made while the call is in flight do not affect this request.
            List<String[]> history = mode == ConversationMode.BRIEFING
                    ? List.of()
                    : conversationHistory.computeIfAbsent(uuid, k -> new ArrayList<>());

            // Only this short turn goes into history; the context block is added to the outgoing
            // turn alone, so stored history never carries old inventories or health values.
            final String historyTurn;
            if (mode == ConversationMode.DEBRIEF) {
                historyTurn = (playerMessage != null)
                        ? "[player returned from " + shortDimName(dimContext) + " and says]: \"" + playerMessage + "\""
                        : "[player returned from " + shortDimName(dimContext) + " and approached silently]";
            } else if (mode == ConversationMode.BRIEFING) {
                historyTurn = "[player is about to enter " + shortDimName(dimContext) + "]";
            } else {
                historyTurn = (playerMessage != null)
                        ? "[player says]: \"" + playerMessage + "\""
                        : "[player approached silently]";
            }

            String contextBlock = buildContextBlock(player, data);
            String userTurn = historyTurn + "\n\n[context]:\n" + contextBlock;

            final String finalUserTurn = userTurn;
            final String finalHistoryTurn = historyTurn;
            final String finalPrompt = systemPrompt;
            final List<String[]> snapshot = new ArrayList<>(history);
            final ConversationMode finalMode = mode;

            // The result handler passes its work to m_9236_().m_7654_().execute, so history
            // updates and chat messages run in that executor rather than on the future's thread.
            llmhelper.askWithHistoryDetailed(finalPrompt, snapshot, finalUserTurn)
                    .thenAccept(result ->
                            m_9236_().m_7654_().execute(() -> {
                                // The capability is checked again when the reply arrives, so if it
                                // is missing by then, nothing is sent.
                                player.getCapability(playerdataprovider.PLAYER_DATA).ifPresent(d -> {
                                    String response = result.text();

                                    if (result.ok()) {
                                        if (finalMode != ConversationMode.BRIEFING) {
                                            List<String[]> hist = conversationHistory.computeIfAbsent(uuid, k -> new ArrayList<>());
                                            hist.add(new String[]{"user", finalHistoryTurn});
                                            hist.add(new String[]{"assistant", response});
                                            // Removes whole pairs from the front: after a fifth
                                            // exchange there are 10 entries, two are removed,
                                            // leaving the latest 8, that is four user/assistant
                                            // pairs.
                                            while (hist.size() > MAX_HISTORY_TURNS * 2) {
                                                hist.remove(0);
                                                hist.remove(0);
                                            }
                                        }
                                        player.m_213846_(Component.m_237113_("§6[Toast]: §f" + response));
                                    } else {
                                        // Throttling failures get the terse quiet pool no matter
                                        // the mode; other failures pick by mode, with NORMAL
                                        // falling to FALLBACK_NORMAL.
                                        boolean throttled = result.failureReason()
                                                == llmhelper.FailureReason.RATE_LIMITED
                                                || result.failureReason()
                                                == llmhelper.FailureReason.BUSY;
                                        String[] pool = throttled ? FALLBACK_QUIET
                                                : switch (finalMode) {
                                                    case DEBRIEF  -> FALLBACK_DEBRIEF;
                                                    case BRIEFING -> FALLBACK_BRIEFING;
                                                    default -> FALLBACK_NORMAL;
                                                };
                                        String line = pool[FALLBACK_RNG.nextInt(pool.length)];
                                        player.m_213846_(Component.m_237113_("§6[Toast]: §f" + line));
                                    }
                                });
                            })
                    );
        });
    }

    // entity knowledge
    private boolean messageAsksAboutEntity(String message) {
        // Click-started replies pass a null message, which never asks about an entity.
        if (message == null) return false;
        String lower = message.toLowerCase();
        return ENTITY_KEYWORDS.stream().anyMatch(lower::contains);
    }

    private static void appendDimensionLore(StringBuilder p, String dimId) {
        // Skips a null id, and also skips lore that toastdata returns as null or blank, so unknown
        // dimensions add nothing.
        if (dimId == null) return;
        String lore = toastdata.buildDimensionLore(dimId);
        if (lore != null && !lore.isBlank()) {
            p.append(lore).append("\n");
        }
    }

    //  ✦✦✦ system prompt
    private String buildSystemPrompt(Player player, archivistplayerdata data,
                                     String playerMessage, ConversationMode mode, String dimContext) {
        // Builds the prompt in a fixed order: persona, voice rules, examples, prohibitions and
        // core lore, then a mode section, then per-player state lines, and the closing instruction
        // last.
        StringBuilder p = new StringBuilder();

        p.append("YOU ARE TOAST.\n");
        p.append("a small rabbit raised in a library. you were taught to read by the archivist.\n");
        p.append("the books taught you everything else. you have been watching this world for a long time.\n");
        p.append("the player cant read nor see the books, only their colors. the library repeats forever.\n");
        p.append("there is a big gap outside the door, between rooms of the library. thats the only way of leaving.\n");
        p.append("there is no furniture. only a couple torches.\n");

        p.append("YOUR VOICE:\n");
        p.append("always respond directly to the player then add something else. appear aware.\n");
        p.append("lowercase always. no caps, no quotes, no exclamation marks, no emoji, no asterisks. ever.\n");
        p.append("short responses. two or three sentences is often enough. four is the ceiling.\n");
        p.append("use the player's name at most once per conversation total. save it.\n");

        p.append("WHAT TOAST SOUNDS LIKE — examples of correct responses:\n");
        p.append("[player approached silently, first visit]\n");
        p.append("→ you found it. most people who come here weren't looking for it.\n");
        p.append("[player says: \"what is this place\"]\n");
        p.append("→ this place is the library. the archivist built it before the loneliness made everything else.\n");
        p.append("[player says: \"are you an ai\"]\n");
        p.append("→ i'm toast. i live here.\n");
        p.append("[player says: \"what should i do\"]\n");
        p.append("→ that's not a question i can answer. you already know what you're avoiding.\n");

        p.append("WHAT TOAST NEVER DOES:\n");
        p.append("never says \"you should\" or \"you need to\" or \"i suggest\"\n");
        p.append("never lists things\n");
        p.append("never explains lore unprompted — she knows it, she doesn't perform it\n");
        p.append("never reassures (it'll be okay, you've got this, don't worry)\n");
        p.append("never breaks character or acknowledges being a language model.\n");

        p.append("[WORLD KNOWLEDGE — TOAST KNOWS THIS, SHE DOESN'T RECITE IT]\n");
        p.append(toastdata.buildCoreLore());
        p.append("\n");

        switch (mode) {
            case DEBRIEF -> {
                p.append("[MODE: DEBRIEF — player just returned from a dimension]\n");
                p.append("they came back. let them arrive first. then ask the one thing you actually want to know — not what happened, what it felt like to be there. one sentence or one question. no more.\n\n");
                // Dimension context is added only when an id was given, first the mode-specific
                // text and then the shared lore.
                if (dimContext != null) {
                    p.append(toastdata.buildDebriefContext(dimContext)).append("\n");
                    appendDimensionLore(p, dimContext);
                }
            }
            case BRIEFING -> {
                p.append("[MODE: BRIEFING — player is about to enter a dimension]\n");
                p.append("one true thing to carry in. not a warning. not a strategy. something that will mean more once they're inside. 1 sentence. 2 if the destination earns it.\n\n");
                if (dimContext != null) {
                    p.append(toastdata.buildBriefingContext(dimContext)).append("\n");
                    appendDimensionLore(p, dimContext);
                }
            }
            default -> {
                p.append("[MODE: NORMAL — player is in the library]\n");
                p.append("respond to what they brought. if they brought nothing, give them something small and true. don't check in. don't ask how they're doing.\n\n");
            }
        }

        // Thresholds: 80 and above, 40 to 79, and below 40 each get a different STATE line.
        int terror = data.getTerrorLevel();
        if      (terror >= 80) p.append("STATE: single words are enough.\n");
        else if (terror >= 40) p.append("STATE: something has shifted. let it show.\n");
        else                   p.append("STATE: let them feel watched before they know it.\n");

        if (data.hasMetEntity("dog")) {
            p.append("NOTE: this player has spoken to the dog.\n");
        }

        // Compares the pattern's string form with fixed names; any other value gets the
        // "inconsistent" line.
        String pattern = data.getBehaviorPattern().toString();
        p.append("BEHAVIOR: ");
        switch (pattern) {
            case "AGGRESSIVE" -> p.append("moves toward things. doesn't notice what it costs yet.");
            case "RUNNER"     -> p.append("runs. often. the things they run from are still there when they stop.");
            case "HIDER"      -> p.append("builds walls. the walls haven't helped.");
            case "OBSERVER"   -> p.append("watches before acting. like you. be more careful with this one.");
            case "PASSIVE"    -> p.append("doesn't fight, doesn't run. not sure yet if that's wisdom or exhaustion.");
            default           -> p.append("inconsistent. surprises you sometimes.");
        }
        p.append("\n");

        // Death buckets: 0, 1, 2 to 9, and 10 or more; e.g. 7 deaths gives "DEATHS: 7. they keep
        // coming back."
        int deaths = data.getTotalDeaths();
        if (deaths == 0)      p.append("DEATHS: none. surviving is not the same as being safe.\n");
        else if (deaths == 1) p.append("DEATHS: once. you remember where.\n");
        else if (deaths < 10) p.append("DEATHS: ").append(deaths).append(". they keep coming back.\n");
        else                  p.append("DEATHS: ").append(deaths).append(". you have counted every one.\n");

        // Counts 0 and 1 both read as a first visit, which covers a player who chats without ever
        // clicking (0) and one on their first click (1).
        int clicks = clickCounts.getOrDefault(player.m_20148_(), 0);
        if      (clicks <= 1) p.append("VISIT: first time. let them feel the weight of being seen.\n");
        else if (clicks < 15) p.append("VISIT: you've started to notice their patterns.\n");
        else                  p.append("VISIT: long relationship. they should feel slightly exposed. not threatened. just seen.\n");

        // Uses the wall-clock hour: 0 to 3 gets the midnight note, 5 and 6 the early note, and
        // hour 4 or 7 onward adds nothing.
        int hour = java.time.LocalTime.now().getHour();
        if      (hour < 4)               p.append("NOTE: past midnight. they're still here.\n");
        else if (hour >= 5 && hour < 7)  p.append("NOTE: very early. most people aren't awake.\n");

        if (messageAsksAboutEntity(playerMessage)) {
            p.append("\n");
            p.append(toastdata.buildEntityMemory(
                    data.hasMetEntity("tenature"),
                    data.hasMetEntity("dog"),
                    data.isEvilHouseTriggered(),
                    data.isToastBunnyKilled()
            ));
        }

        // Dimension lore from the player's words is added only in NORMAL mode, since the other
        // modes already add lore for their own dimension.
        if (mode == ConversationMode.NORMAL && playerMessage != null) {
            String askedAbout = detectDimensionQuery(playerMessage);
            appendDimensionLore(p, askedAbout);
        }

        p.append("\nrespond only as toast. one or two sentences. lowercase. no lists.\n");
        return p.toString();
    }

    //   context block
    private String buildContextBlock(Player player, archivistplayerdata data) {
        StringBuilder ctx = new StringBuilder();
        // The context lines use short keys, one fact per line, and are added after the history
        // turn in each request.
        ctx.append("name: ").append(player.m_7755_().getString()).append("\n");
        ctx.append("hour: ").append(LocalTime.now().getHour()).append("\n");

        InventorySnapshot inv = scanInventory(player);
        // A flag is added only when true; e.g. 12 stacks with a sword and torches give "inv: 12
        // weapon light".
        ctx.append("inv: ").append(inv.itemCount())
                .append(inv.hasWeapon() ? " weapon" : "")
                .append(inv.hasFood()   ? " food"   : "")
                .append(inv.hasLights() ? " light"  : "")
                .append(inv.hasArmor()  ? " armor"  : "")
                .append("\n");
        // Both values are cut to int, so 17.5 is written as 17.
        ctx.append("hp: ").append((int)player.m_21223_()).append("/").append((int)player.m_21233_()).append("\n");
        if (!inv.notable().isEmpty()) {
            ctx.append("notable: ").append(String.join(",", inv.notable())).append("\n");
        }

        // Reads the visited list from the serialized player data; 8 is the NBT string tag type,
        // and the "archivist:" prefix is dropped from each entry.
        CompoundTag nbt = data.serializeNBT();
        if (nbt.m_128441_("DimensionsVisited")) {
            var dims = nbt.m_128437_("DimensionsVisited", 8);
            if (!dims.isEmpty()) {
                StringBuilder dimList = new StringBuilder();
                dims.forEach(t -> {
                    if (dimList.length() > 0) dimList.append(",");
                    dimList.append(t.m_7916_().replace("archivist:", ""));
                });
                ctx.append("dims: ").append(dimList).append("\n");
            }
        }

        long lastLogin = data.getLastLogin();
        // A value of 0 or less means no recorded login; otherwise hours away use integer division,
        // so 150 minutes gives "away_hr: 2" and exactly 60 minutes adds nothing.
        if (lastLogin > 0) {
            long mins = (System.currentTimeMillis() - lastLogin) / 60_000L;
            if (mins > 60) ctx.append("away_hr: ").append(mins / 60L).append("\n");
        }

        ctx.append("visits: ").append(clickCounts.getOrDefault(player.m_20148_(), 0)).append("\n");

        return ctx.toString();
    }

    /**
     * The first match wins, so order matters: "bedrock far lands" maps to bedrock_far_lands only
     * because that check runs before the plain "far land" one; "home" also matches inside words
     * such as "homework".
     */
    private static String detectDimensionQuery(String message) {
        if (message == null) return null;
        String lower = message.toLowerCase();
        if (lower.contains("far land") && lower.contains("bedrock")) return "archivist:bedrock_far_lands";
        if (lower.contains("far land"))                              return "archivist:far_lands";
        if (lower.contains("echo"))                                  return "archivist:echo_chamber";
        if (lower.contains("mansion"))                               return "archivist:mansion_dim";
        if (lower.contains("xor"))                                   return "archivist:xor_world";
        if (lower.contains("m4kb"))                                  return "archivist:m4kb_world";
        if (lower.contains("village") || lower.contains("villllage")) return "archivist:villllage";
        if (lower.contains("old nether") || lower.contains("nether")) return "archivist:old_nether";
        if (lower.contains("neverforgetyou") || lower.contains("never forget")) return "archivist:neverforgetyou";
        if (lower.contains("childhood") || lower.contains("home"))  return "archivist:childhoodhome";
        return null;
    }

    /**
     * E.g. "archivist:echo_chamber" becomes "echo chamber"; a null id reads as "somewhere".
     */
    private static String shortDimName(String dimId) {
        if (dimId == null) return "somewhere";
        return dimId.replace("archivist:", "").replace("_", " ");
    }

    // nbt persistence
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is written only when set, and loading reads it only if the "Owner" key is
        // there, so an unowned toast stays unowned after reload.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }

    @Override public boolean m_6573_(Player player)  { return false; }
    @Override public boolean m_8023_()               { return true; }

    /**
     * Drops every per-player entry kept in this class; pendingRespawns is keyed by entity UUID and
     * is left alone.
     */
    public static void clearPlayer(UUID uuid) {
        clickCounts.remove(uuid);
        lastClickTick.remove(uuid);
        lastVisitHour.remove(uuid);
        lastVisitDate.remove(uuid);
        lastLLMTick.remove(uuid);
        conversationHistory.remove(uuid);
        pendingDebrief.remove(uuid);
        pendingBriefing.remove(uuid);
        debriefedDims.remove(uuid);
    }

}
