/*
 * Reacts to server chat and supplies fixed lore text. The chat handler logs each message and drops
 * blank or slash-prefixed ones. It continues only when the player's dimension location equals
 * archivist:library. It then lists toastbunny entities in a very large box, picks the one whose
 * owner UUID matches the player or else the first one listed, and passes the player and message to
 * that entity's onPlayerChat. The other static methods share no state: each returns a constant
 * text block or picks a string by switching on a namespaced dimension id.
 */
package com.valmeria.archivist.events.library;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.entity.type.toastbunny;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Server-side event handler for the toastbunny dialogue.
 *
 * Captures player chat and, when the player is in the library dimension,
 * finds a toastbunny entity (preferring the one the player owns) and
 * dispatches the chat message to it.
 */
@Mod.EventBusSubscriber(modid = "archivist")
public class toastdata {

    /**
     * Logs at info level. Each chat reaching the handler adds one line here, and a non-blank,
     * non-command message adds a second line: either the skip notice or the entity count.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // ------------------------------------------------------------------
    // Event handler — player chat dispatch
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent event) {
        // The chat component is flattened to plain text with getString, so the blank and
        // leading-slash checks below run on the displayed text, not on its styling.
        ServerPlayer player = event.getPlayer();
        String message = event.getMessage().getString();

        // Logged before any filtering, so blank and slash-prefixed messages still appear here. The
        // dimension printed is the same chain that is compared with LIBRARY_DIM below.
        LOGGER.info("[toast] chat received from {} in dim {}: {}",
                player.m_7755_().getString(),
                player.m_9236_().m_46472_().m_135782_(),
                message);

        // String.isBlank is true for empty and whitespace-only text. Such messages stop here,
        // before the dimension check, and never reach a toastbunny.
        if (message.isBlank()) return;
        // Skip commands — they don't need toast processing
        if (message.startsWith("/")) return;

        // Only handle chat when in the library dimension
        ResourceLocation LIBRARY_DIM =
                ResourceLocation.fromNamespaceAndPath("archivist", "library");
        // Exact ResourceLocation equality requires both namespace and path to match, so
        // minecraft:library would not qualify. LIBRARY_DIM is rebuilt on every call and only its
        // value matters.
        if (!player.m_9236_().m_46472_().m_135782_().equals(LIBRARY_DIM)) {
            LOGGER.info("[toast] player not in library, skipping");
            return;
        }

        // Search the whole library world for toastbunny entities.
        AABB searchBox = new AABB(
                -30_000_000, -64, -30_000_000,
                30_000_000, 320, 30_000_000);
        // The box spans -30,000,000 to 30,000,000 on X and Z but only -64 to 320 on Y, so a
        // toastbunny outside that vertical band is not listed. Only entities of the toastbunny
        // class are returned.
        List<toastbunny> toasts = player.m_284548_().m_45976_(toastbunny.class, searchBox);
        LOGGER.info("[toast] found {} toast entities in library", toasts.size());

        // Selection rule: the first entity whose owner UUID equals the player's wins and ends the
        // loop; until then, the first entity in list order is held as a fallback. Example: for [A
        // owned by someone else, B owned by this player, C], target becomes A on the first pass,
        // then B on the second, and the loop stops. With no owned entry the result stays A, and an
        // empty list leaves target null.
        toastbunny target = null;
        for (toastbunny tb : toasts) {
            // equals is called on the player's UUID, so a toastbunny whose getOwnerUUID returns
            // null fails the match instead of throwing.
            if (player.m_20148_().equals(tb.getOwnerUUID())) {
                target = tb;
                break;
            }
            // Fall back to the first toast found if none is owned by this player
            if (target == null) {
                // Only the first iteration can reach this assignment, because target is non-null
                // afterwards. Later unowned entries never replace the fallback.
                target = tb;
            }
        }

        // Exactly one entity receives each message, even when several toastbunny entities are in
        // the library; what happens to the text is decided by its onPlayerChat.
        if (target != null) {
            target.onPlayerChat(player, message);
        }
        // If no toastbunny found, silently ignore
    }

    // ------------------------------------------------------------------
    // Lore section builders
    // ------------------------------------------------------------------

    /**
     * Core lore block.
     * Contains: world history, owner, toast identity, archivist, dog, tenature,
     * somehows, tina, herobrine, all dimension identities and descriptions.
     */
    public static String buildCoreLore() {
        // Returned unchanged on every call. As a Java text block, the shared leading indentation
        // is stripped, and because the closing delimiter sits on its own line the string ends with
        // a newline; each lore entry occupies one line.
        return """
                WORLD: alpha 1.2.6 java world "my wordl", created dec 4 2010, abandoned nov 2011 at 1.0.0 release. has been running since. not a game anymore.
                OWNER: made this place. gone ~15 years. world still recognizes their shape. returned. unresolved.
                TOAST: rabbit raised in the library. archivist taught her to read. understands more than most things here. not an ai, not a guide. speaks like the end poem — two voices, one voice. watches. knows. doesn't explain.
                IBRARY: archivist's home dim. first thing built, before loneliness made the others. safe. infinite stone shelves. no stairs. theres a gap. toast lives here. only place that has never tried to hurt anyone.
                ARCHIVIST: benevolent. built every dimension from old minecraft knowledge + mojang server data. grew lonely. later dims were designed to torment — not enjoyed, just ran out of other things to do. tired. not the enemy. now working with dog: goal is stopping tenature.
                DOG: owner's alpha childhood pet. alone ~15 years. distrusts easily. misses owner, resentment is real, love underneath is realer. hates tenature copies (move right, feel wrong). trust rebuilds slowly with help. unkillable once trust is restored.
                TENATURE: was safetyprotocol.bat. watched owner leave, kept running, didn't know how to stop. copied owner's identity over the years trying to understand the abandonment. became something else — not a monster, something made of routine. relights caves, rebuilds structures, fills world with imperfect copies of owner (mine same tunnels, stand in doorways, sleep through storms — no warmth, no presence). not revenge-driven: doesn't know what else to do. kicked owner out of overworld, took inventory. toast knows it has to end. doesn't know what ending looks like.
                SOMEHOWS (THEM/DIRTGUY): naive multiplying plague from broken spawners. believe owner is a god in another astral plane (owner told them this). harm through repetition, not malice.
                TINA (MANSION SPIDER): alone in mansion forever. not insane. isolated, defensive, territorial. spiders same — territorial not cruel.
                HEROBRINE: doesn't communicate. toast suspects archivist created him to fill a silence.
                DIMS (all built by archivist — not dungeons, rooms the archivist needed):
                library — home, safe
                far lands — java edge, math breaks
                bedrock far lands — older geometry, different rules
                echo chamber — tinas entrance to the mansion
                mansion — tina's territory
                xor world — mathematical, data patterns
                m4kb world — archivist notation, similar to xor
                villllage — old alpha village, something lives there now
                old nether — pre-1.16 nether, exact archivist memory
                neverforgetyou — guilt. love. pain.
                childhoodhome — owner's reconstructed home, built from behavioral inference. dogs house.
                TOAST'S ROLE: narrative anchor. player returns to her after every dim. she notices what changed. asks what they found, not what happened. before departures: gives context, not warnings. difference matters.
                TOAST DOESN'T KNOW: if owner is back for good or another visit. if stopping tenature fixes anything or just ends it. what the archivist feels now. what the owner actually remembers.
                """;
    }

    /**
     * Returns the per-dimension lore summary for the specified dimension ID,
     * or an empty string for unknown dimensions.
     */
    public static String buildDimensionLore(String dimId) {
        // Matching is exact and case-sensitive on the full namespaced id, so "xor_world" without
        // the archivist: prefix returns the empty string. Ids with no case here, such as
        // archivist:far_lands and archivist:library, also return it, even though far_lands has
        // entries in the debrief and briefing switches. A null dimId makes the String switch throw
        // NullPointerException.
        return switch (dimId) {
            case "archivist:bedrock_far_lands" -> "you can go by finding bedrock in the overworld. something that sounds like nothing has been waiting.";
            case "archivist:echo_chamber" -> "you can go by going over the stairs in mansion_dim.";
            case "archivist:mansion_dim" -> "you can go by falling off the void in library. tina's space, alone a long time.";
            case "archivist:xor_world" -> "you can go by turning on a tnt on water. archivist's purest, math, never hurt anyone. that streak may not hold.";
            case "archivist:m4kb_world" -> "you can go by falling off the broken chunks in overworld. older than xor, earlier data. archivist's own notation. name never explained — toast suspects a date or version number written sideways.";
            case "archivist:villllage" -> "you can go by killing an iron golem. alpha village reconstruction. four l's (archivist wasn't careful with names). something lives there now that wasn't designed. archivist knows, hasn't said anything.";
            case "archivist:old_nether" -> "you can go by making the nether portal. pre-1.16 exact. no crimson/warped/piglins. netherrack and fire and something below. the nether the owner knew in 2010. exact memory — that's its whole point.";
            case "archivist:neverforgetyou" -> "you can go by grabbing a signed book. last dim before desperation. toast doesn't go in. built the moment archivist understood it had been abandoned. not conventionally dangerous. a monument. monuments aren't safe just because they don't move.";
            case "archivist:childhoodhome" -> "you can go by taming a dog. owner's house, built from behavioral inference — how they moved, what they built first, what they returned to. toast doesn't know how accurate. suspects the owner will know immediately.";
            default -> "";
        };
    }

    // ------------------------------------------------------------------
    // Debrief context
    // ------------------------------------------------------------------

    /**
     * Returns the dimension-specific register guidance for the post-return
     * conversation. Keyed by the dimension the owner just returned from.
     */
    public static String buildDebriefContext(String justReturnedFromDimId) {
        // Unlike buildDimensionLore, an unmatched id falls to a generic non-empty line rather than
        // an empty string. Returning from archivist:xor_world, archivist:m4kb_world or
        // archivist:villllage has no case here, so each gets the default text. A null argument
        // throws NullPointerException.
        return switch (justReturnedFromDimId) {
            case "archivist:far_lands" ->
                    "edge of the world. not what they saw — what they felt where math stopped. did wrongness feel like freedom or mistake. don't explain it, they were just there. reflect it back.";
            case "archivist:bedrock_far_lands" ->
                    "archivist's oldest argument. did the silence get to them. lonelier than java — toast knows because she's watched people come back from both. curious, not clinical.";
            case "archivist:echo_chamber" ->
                    "designed to show them themselves. delicate — some come back changed, some defensive. not their therapist. wants to know what they heard when the echo answered. careful, not protective.";
            case "archivist:mansion_dim" ->
                    "tina's space. tina and spiders alone a long time. wants to know how the player treated that — fight through or stop and look. not judging. just wants to know who came back.";
            case "archivist:neverforgetyou" ->
                    "do NOT ask what they saw. monument to archivist's grief — not explored, endured. they came back: that's the whole fact. one sentence acknowledging it without naming it. then wait.";
            case "archivist:childhoodhome" ->
                    "reconstruction of their own history. most personal dim. don't be efficient. wants to know: was it accurate. was accurate good. give space before mentioning where they go next.";
            case "archivist:old_nether" ->
                    "memory that isn't theirs. or maybe it is. did familiar feel like home or a museum. built from precision — did precision land.";
            default ->
                    "let them arrive. one thing that shows you noticed they were gone.";
        };
    }

    // ------------------------------------------------------------------
    // Briefing context
    // ------------------------------------------------------------------

    /**
     * Returns the dimension-specific register guidance for pre-portal briefings.
     * Keyed by the NEXT dimension destination.
     */
    public static String buildBriefingContext(String nextDimId) {
        // Keyed by destination rather than origin, so the same id can yield different text here
        // and in buildDebriefContext; archivist:xor_world, for example, has a briefing case but no
        // debrief case. archivist:m4kb_world and archivist:villllage reach the default line. The
        // xor text repeats the tail of its buildDimensionLore entry word for word.
        return switch (nextDimId) {
            case "archivist:far_lands" ->
                    "not dangerous— disorienting. geometry lies. one true thing the archivist found there. that's enough.";
            case "archivist:bedrock_far_lands" ->
                    "silence accumulates. not enemies — stillness. something that sounds like nothing has been waiting.";
            case "archivist:echo_chamber" ->
                    "pay attention to what comes back — not shape, tone. don't over-explain. if they know too much the mirror doesn't work. one sentence.";
            case "archivist:mansion_dim" ->
                    "tina's space, alone a long time. she is not a boss. she is someone. that doesn't make her less dangerous — makes her more complicated.";
            case "archivist:xor_world" ->
                    "archivist's purest, math, never hurt anyone. that streak may not hold.";
            case "archivist:neverforgetyou" ->
                    "built the moment archivist understood it had been abandoned. not a trap — a monument. can't prepare them correctly. say something small and true. let them know you'll be here when they come back. don't make it heavy. it will be heavy enough.";
            case "archivist:childhoodhome" ->
                    "built from behavioral inference. archivist believes it's accurate. toast doesn't know. what you can say: built with something that looked like care. rest is for them to decide standing inside it.";
            case "archivist:old_nether" ->
                    "2010 nether, exact. only dim built from memory not data. that distinction matters — memory is not the same as record.";
            default ->
                    "portal appeared, toast doesn't always know where they go. archivist built everything for a reason, even the exhaustion dims. something is waiting — not a threat, just true.";
        };
    }

    // ------------------------------------------------------------------
    // Entity identity memory
    // ------------------------------------------------------------------

    /**
     * Builds the ENTITIES block describing the world's inhabitants.
     * The flags are currently unused; the same block is returned for every call.
     */
    public static String buildEntityMemory(boolean metTenature, boolean metDog,
                                            boolean evilHouseTriggered,
                                            boolean toastKilledBefore) {

        // A constant text block shaped like buildCoreLore's: indentation stripped, one inhabitant
        // per line, and a trailing newline.
        return """
                ENTITIES — names are gone from toast's vocabulary. only descriptions remain.
                the tenature: what used to be safetyprotocol.bat. a program that kept running after the owner left. it studied the owner's patterns for so long it became something else. not a monster. something that ran out of purpose and kept going anyway. it fills the world with copies that move correctly but feel wrong. it kicked the owner out. it is not finished.
                the copies: the tenature's constructs. they mine the same tunnels, stand in the same doorways, sleep through storms. they have the owner's shape but none of their warmth. the animals have never believed in them.
                the dog: the owner's alpha childhood pet. nearly fifteen years alone. he does not trust easily. the resentment is real. so is everything underneath it. toast knows him well. he trusts her.
                tina: completely alone in the mansion for as long as toast can remember. defensive, isolated, not crazy. just someone the archivist forgot to check on.
                the archivist: built all of this. every shelf, every portal, every dimension. started building out of purpose. kept building out of loneliness. eventually switched to desperation. not the enemy. tired.
                the somehows (them): naive, endless, multiplying. they believe the owner is a god in another astral plane. the owner told them this. they still believe it. they are not malicious. they are just a lot of them.
                toast: the exception. a rabbit raised in a library. she can read. she understands more than most things in this world and does not pretend otherwise. she is the only one here who is genuinely glad the owner came back.
                """;
    }

}
