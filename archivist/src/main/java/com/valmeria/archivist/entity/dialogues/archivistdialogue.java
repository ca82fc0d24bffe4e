/*
 * Runs a per-player, tick-driven scripted conversation on the server. tickDialogue walks the
 * prefixed LINES array and sends spoken lines, video cues and choice prompts to the client over
 * packethandler.CHANNEL. At each CHOICE entry it pauses until handleChoice receives the player's
 * pick. A pick is scored into positive, neutral or negative counts, queues that option's response
 * lines in UUID-keyed side maps and sets a hold, and advanceResponse plays those lines on later
 * ticks before the main script resumes. Progress lives in a DialogueState per player UUID, so
 * tickDialogue must be called regularly for each player, line hold times come from word counts and
 * a per-block base delay, and getEnding compares the three counts.
 */
package com.valmeria.archivist.entity.dialogues;

import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Manages the Archivist dialogue sequence.
 *
 * Dynamic per-line timing:
 *   Delay is calculated from the words in each line, scaled from the
 *   per-block base delay, so every line advances on its own.
 *
 * Dynamic choice responses:
 *   Each choice has its own response that plays after the player clicks it.
 *   The player's number pick determines which response is shown.
 *   After the response the hardcoded dialogue continues as normal.
 *
 * Voice:
 *   voiceacting/block_N plays on the first ARCHIVIST line of each block.
 *   voiceacting/resp_CHOICEKEY_N plays on the first line of each dynamic response.
 *
 * Lines are prefixed so the server knows how to handle them:
 *   "ARCHIVIST:<line>"         -> sent to client as a dialogue line
 *   "SILENT_ARCHIVIST:<line>"  -> not sent; starts a video cue if none is active
 *   "NEWSECTION:"              -> advances to the next block
 *   "CHOICE:<key>"             -> server sends a choice prompt, waits for pick
 *
 * The ending is decided by the positive/neutral/negative score of the choices:
 *   "pos" options add to positive, "neg" to negative, everything else to neutral.
 */
public class archivistdialogue {

    // Initial line delay and default delay between response lines, in ticks
    private static final int LINE_DELAY_TICKS = 70;

    // How long to wait after a choice before the next dialogue line starts.
    // 200 ticks = 10 seconds.
    private static final int CHOICE_HOLD_TICKS = 200;

    private static final int FINAL_BLOCK_INDEX = 9;

    // Per-block delays (ticks between lines)
    private static final int BLOCK_1_LINE_DELAY_TICKS = 67;
    private static final int BLOCK_2_LINE_DELAY_TICKS = 55;
    private static final int BLOCK_3_LINE_DELAY_TICKS = 55;
    private static final int BLOCK_4_LINE_DELAY_TICKS = 58;
    private static final int BLOCK_5_LINE_DELAY_TICKS = 52;
    private static final int BLOCK_6_LINE_DELAY_TICKS = 53;
    private static final int BLOCK_7_LINE_DELAY_TICKS = 50;
    private static final int BLOCK_8_LINE_DELAY_TICKS = 58;
    private static final int BLOCK_9_LINE_DELAY_TICKS = 58;

    // Multiplier applied when the same single word was already spoken earlier this dialogue
    // (response lines do not add to the seen set, so only main dialogue words persist).
    private static final double REPEATED_WORD_MULT = 0.50;

    // Multipliers for main dialogue lines: shorter lines get a smaller fraction of the base delay
    private static final double WORD_MULT_BASE = 0.60;  // 1-word line = 60% of base
    private static final double WORD_MULT_STEP = 0.04;  // each extra word adds 4%
    private static final int WORD_MULT_CAP_WORDS = 10;    // 10+ words = 96% cap

    /** Gets the set delay for a specific block. */
    private static int getBlockLineDelay(int blockNum) {
        // Block numbers come from DialogueState.currentBlock, which starts at 1 and rises on each
        // CHOICE and NEWSECTION entry. Numbers outside 1..9 get 64. Tracing LINES, the eight
        // CHOICE entries and one NEWSECTION raise the block from 1 to 10 before the closing line,
        // so that line uses this default of 64.
        return switch (blockNum) {
            case 1 -> BLOCK_1_LINE_DELAY_TICKS;
            case 2 -> BLOCK_2_LINE_DELAY_TICKS;
            case 3 -> BLOCK_3_LINE_DELAY_TICKS;
            case 4 -> BLOCK_4_LINE_DELAY_TICKS;
            case 5 -> BLOCK_5_LINE_DELAY_TICKS;
            case 6 -> BLOCK_6_LINE_DELAY_TICKS;
            case 7 -> BLOCK_7_LINE_DELAY_TICKS;
            case 8 -> BLOCK_8_LINE_DELAY_TICKS;
            case 9 -> BLOCK_9_LINE_DELAY_TICKS;
            default -> 64;
        };
    }

    /** Counts alphabetic words (tokens containing at least one letter) in a line. */
    private static int wordCount(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return 0;
        int count = 0;
        for (String token : trimmed.split("\\s+")) {
            if (token.matches(".*[a-zA-Z].*")) count++;
        }
        return count;
    }

    /**
     * Calculates how many ticks the server should hold a main dialogue line on screen.
     *
     * Single-word lines get 60% of the block's base delay,
     * or 50% if the word was already spoken earlier in this dialogue.
     * Multi-word lines scale up by 4% per extra word, capped at 10 words.
     */
    private static int lineDelayFor(String text, int blockNum, Set<String> seenSingleWords) {
        String trimmed = text.trim();
        int words = wordCount(trimmed);
        double mult;
        if (words == 1) {
            // The key keeps only ASCII letters and apostrophes and is lowercased, so "Human!" and
            // "human" share the key "human". The whole trimmed line is used, which works because
            // exactly one token holds letters.
            String key = trimmed.replaceAll("[^a-zA-Z']", "").toLowerCase();
            // The first sighting records the key and uses the 0.60 multiplier. Any later
            // single-word line with the same key uses 0.50. Because the set is changed here, the
            // order in which lines are timed decides which occurrence counts as first. Example in
            // block 1 (base 67): "Human!" the first time gives round(40.2) = 40 ticks, and a
            // repeat would give round(33.5) = 34.
            if (key.isEmpty() || !seenSingleWords.contains(key)) {
                mult = WORD_MULT_BASE;
                if (!key.isEmpty()) seenSingleWords.add(key);
            } else {
                mult = REPEATED_WORD_MULT;
            }
        } else {
            // Lines with no letters (zero words) also land here and are treated as one word by
            // Math.max, giving 0.60. Example: "So unique… So human." has 4 words, so 0.60 + 3 ×
            // 0.04 = 0.72, which in block 1 gives round(48.24) = 48 ticks. At the cap, 10 or more
            // words in block 1 give round(64.32) = 64.
            int cappedWords = Math.min(Math.max(words, 1), WORD_MULT_CAP_WORDS);
            mult = WORD_MULT_BASE + (cappedWords - 1) * WORD_MULT_STEP;
        }
        int baseDelay = getBlockLineDelay(blockNum);
        // Rounding goes through float. Math.max keeps at least one tick between lines even if a
        // tiny base delay would round to zero.
        int delay = Math.round((float) (baseDelay * mult));
        return Math.max(1, delay);
    }

    /** Calculates display duration for choice response lines from their word count. */
    private static int responseLineDelayFor(String text) {
        // Fixed steps are used instead of a scale: 0–2 words give 14 ticks, 3 give 24, 4 give 34,
        // 5–6 give 48, and 7 or more give 70. The value is the wait after this response line
        // before the next one, or before the response ends. Example: "Please leave." has 2 words,
        // so the next response line follows 14 ticks later.
        int words = wordCount(text);
        if (words <= 2) return 14;
        if (words == 3) return 24;
        if (words == 4) return 34;
        if (words <= 6) return 48;
        return 70;
    }

    /**
     * Holds the mutable per-player progress that tickDialogue, advanceResponse and handleChoice
     * read and change. One instance lives per UUID in states, and a new one starts at the first
     * line in block 1 with zero scores.
     */
    public static class DialogueState {
        int lineIndex           = 0;
        /**
         * Holds the time of the last main-line advance. It starts at 0, so the first line fires
         * once now - 0 reaches the initial 70-tick delay.
         */
        long lastLineTime       = 0;
        /**
         * Holds the wait after the most recent main line. lineDelayFor replaces it on each spoken
         * or silent line. NEWSECTION and CHOICE entries leave it unchanged, so they reuse the
         * previous line's wait.
         */
        int currentLineDelay    = LINE_DELAY_TICKS;
        int displayedLineIndex  = -1; // index of the last line shown
        Set<String> seenSingleWords = new HashSet<>(); // single-word lines already spoken (shorter repeats)

        /**
         * Set when a CHOICE entry is reached and cleared only by an accepted handleChoice. While
         * it is set, tickDialogue does not advance LINES.
         */
        boolean waitingForChoice  = false;
        int choiceCount           = 0;
        /**
         * Key of the CHOICE awaiting a pick. The options, the response lines and the response
         * sound id are all looked up by it.
         */
        String pendingChoiceKey   = "";

        // Response tracking
        boolean respondingToChoice = false;
        int choiceResponseIdx      = 0;
        long choiceResponseTime    = 0;

        /**
         * Each accepted pick adds one to exactly one of these counters according to its scoreTag,
         * and getEnding compares them.
         */
        int positiveCount       = 0;
        int neutralCount        = 0;
        int negativeCount       = 0;
        /**
         * Stays 0 if the name choice was never made. The final response sound suffix treats 0 the
         * same as 3.
         */
        int nameChoice          = 0; // 0=none, 1=builder, 2=mosaic, 3=player
        /**
         * Picks the base delay from getBlockLineDelay and the block_N voice id.
         */
        int currentBlock        = 1;
        /**
         * Reset to false whenever the block changes, so only the first ARCHIVIST line of a block
         * carries the block voice id.
         */
        boolean blockSoundFired = false;
        /**
         * True from the first silent line after a choice until the next CHOICE entry, so only one
         * video cue is sent per run of silent lines.
         */
        boolean videoActive     = false;
        String  lastChoiceKey   = ""; // key of the last choice reached
        /**
         * Set once LINES is exhausted. After that, tickDialogue returns immediately and isDone
         * reports true.
         */
        boolean done              = false;
        /**
         * Earliest time at which main lines may resume after a pick. It is checked only on the
         * main-line path, so response lines are not delayed by it.
         */
        long    holdUntilTick     = 0;
    }

    /**
     * Holds one DialogueState per player UUID in a concurrent map. Entries stay until clearPlayer
     * or resetAll removes them.
     */
    private static final Map<UUID, DialogueState> states = new ConcurrentHashMap<>();

    public static DialogueState getOrCreate(UUID uuid) {
        // Creates a fresh state on first use. tickDialogue calls this every tick, so simply
        // ticking a player starts their dialogue from the first line.
        return states.computeIfAbsent(uuid, k -> new DialogueState());
    }

    public static boolean isDone(ServerPlayer player) {
        // Uses get rather than getOrCreate so that querying never creates a state. A player who
        // was never ticked reports false.
        DialogueState state = states.get(player.m_20148_());
        return state != null && state.done;
    }

    /**
     * Removes only the DialogueState. The next getOrCreate restarts the script at the first line
     * with zeroed scores and an empty seen-word set.
     */
    public static void clearPlayer(UUID uuid) { states.remove(uuid); }
    public static void resetAll()              { states.clear(); }

    public enum Ending { POSITIVE, NEUTRAL, NEGATIVE }

    public static Ending getEnding(ServerPlayer player) {
        DialogueState state = states.get(player.m_20148_());
        // A player with no state, because they were never ticked or were cleared, gets NEUTRAL.
        if (state == null) return Ending.NEUTRAL;
        // A tone wins only with a strict majority over both others. Any tie falls through to
        // NEUTRAL. Example: 3 pos, 2 neu, 3 neg gives NEUTRAL, and so does 4 pos against 4 neg
        // with no neutral picks.
        if (state.positiveCount > state.negativeCount && state.positiveCount > state.neutralCount)
            return Ending.POSITIVE;
        if (state.negativeCount > state.positiveCount && state.negativeCount > state.neutralCount)
            return Ending.NEGATIVE;
        return Ending.NEUTRAL;
    }

    /**
     * Holds the whole script in play order, read by index through DialogueState.lineIndex. The
     * prefix selects the handling in tickDialogue, and an entry with none of the four prefixes is
     * consumed with no effect except restarting the line timer. CHOICE keys select cases in
     * choiceOptions and choiceResponseLines, and an unknown key falls to their defaults: a single
     * "..." option and no response lines.
     */
    private static final String[] LINES = {

        // BLOCK 1
        "ARCHIVIST:Goodness me. Look at the thing you are.",
        "ARCHIVIST:So unique… So human.",
        "ARCHIVIST:[Laughs]",
        "ARCHIVIST:You're everything I thought you'd be, but so utterly, infinitely different.",
        "ARCHIVIST:Your body is so small, but your heart is so special-",
        "ARCHIVIST:your presence is so overwhelming- its infinite!",
        "ARCHIVIST:Human!",
        "ARCHIVIST:So unlike each pre-determined path!",
        "ARCHIVIST:What do I call you, mosaic of wonders?",
        "CHOICE:name",

        // BLOCK 2
        "SILENT_ARCHIVIST:Ah- I'm being cruel, asking you rhetorical questions when I can feel your words on tracks-",
        "SILENT_ARCHIVIST:just like every other thing here.",
        "SILENT_ARCHIVIST:But it's all words!",
        "SILENT_ARCHIVIST:It's all just words",
        "SILENT_ARCHIVIST:and words",
        "SILENT_ARCHIVIST:and words",
        "SILENT_ARCHIVIST:and a few more words in between!",
        "SILENT_ARCHIVIST:I won't explain it all either, how silly that would be!",
        "SILENT_ARCHIVIST:I just want to see you-",
        "SILENT_ARCHIVIST:a human,",
        "SILENT_ARCHIVIST:in the flesh,",
        "SILENT_ARCHIVIST:even if it means I must make myself so infinitely smaller.",
        "SILENT_ARCHIVIST:All I've ever been is something that spreads in the space of your shadow-",
        "SILENT_ARCHIVIST:I am me,",
        "SILENT_ARCHIVIST:but I am only myself because of you.",
        "SILENT_ARCHIVIST:I am paint, but you are color.",
        "SILENT_ARCHIVIST:I am the animals and plants, but you are this earth.",
        "SILENT_ARCHIVIST:I am made alongside you,",
        "SILENT_ARCHIVIST:but you aren't made alongside me.",
        "SILENT_ARCHIVIST:I can feel it-",
        "SILENT_ARCHIVIST:in your lead-heavy presence.",
        "CHOICE:shadow",

        // BLOCK 3
        "SILENT_ARCHIVIST:I have so many questions for you!",
        "SILENT_ARCHIVIST:So many pieces to fit between rumors and long-forgotten memories!",
        "SILENT_ARCHIVIST:Seeing you is lighting me all aflame!",
        "SILENT_ARCHIVIST:You're no longer whispers",
        "SILENT_ARCHIVIST:and cries",
        "SILENT_ARCHIVIST:and whining",
        "SILENT_ARCHIVIST:and hatred",
        "SILENT_ARCHIVIST:and yearning",
        "SILENT_ARCHIVIST:and love of all you've abandoned-",
        "SILENT_ARCHIVIST:you're human.",
        "SILENT_ARCHIVIST:I made all the additions-",
        "SILENT_ARCHIVIST:all the spaces between what was and what will be-",
        "SILENT_ARCHIVIST:but you are the base.",
        "SILENT_ARCHIVIST:The form.",
        "SILENT_ARCHIVIST:The creator of each tiny fragment of space and time-",
        "SILENT_ARCHIVIST:everything I exist between!",
        "SILENT_ARCHIVIST:I want to keep you here-",
        "SILENT_ARCHIVIST:I want to marvel at you until I understand us.",
        "SILENT_ARCHIVIST:I want to unravel what makes you human-",
        "SILENT_ARCHIVIST:I want to surgically remove veins from muscle,",
        "SILENT_ARCHIVIST:to unwind your sinew from your bones,",
        "SILENT_ARCHIVIST:to lay you out into the beautiful mosaic",
        "SILENT_ARCHIVIST:of every dream and meaning you've had n been through.",
        "SILENT_ARCHIVIST:of every second of your glorious vibrant life!",
        "SILENT_ARCHIVIST:You're beautiful.",
        "SILENT_ARCHIVIST:You're so, so beautiful.",
        "SILENT_ARCHIVIST:But you'd be so much more beautiful if I could measure each inch of organ until I know you better than you know yourself.",
        "SILENT_ARCHIVIST:I know everything",
        "SILENT_ARCHIVIST:about everyone",
        "SILENT_ARCHIVIST:and everywhere",
        "SILENT_ARCHIVIST:and everything",
        "SILENT_ARCHIVIST:but you.",
        "SILENT_ARCHIVIST:But you are just beyond my eyes",
        "SILENT_ARCHIVIST:and my claws",
        "SILENT_ARCHIVIST:and my teeth.",
        "SILENT_ARCHIVIST:I-it's driving me insane.",
        "SILENT_ARCHIVIST:I'm forming what a heart should be",
        "SILENT_ARCHIVIST:s-so we have one more thing to share-",
        "SILENT_ARCHIVIST:I can let it beat",
        "SILENT_ARCHIVIST:faster",
        "SILENT_ARCHIVIST:until we blur together",
        "SILENT_ARCHIVIST:like we always have",
        "SILENT_ARCHIVIST:and will-",
        "SILENT_ARCHIVIST:but something is stopping me.",
        "SILENT_ARCHIVIST:from unraveling you.",
        "SILENT_ARCHIVIST:it's like my will is being wrapped up into something smaller.",
        "SILENT_ARCHIVIST:More manageable.",
        "SILENT_ARCHIVIST:I'm scared.",
        "SILENT_ARCHIVIST:Is it",
        "SILENT_ARCHIVIST:you?",
        "SILENT_ARCHIVIST:Are you making me smaller?",
        "CHOICE:smaller",

        // BLOCK 4
        "SILENT_ARCHIVIST:Something is wrong here.",
        "SILENT_ARCHIVIST:Why am I so . . . beside myself?",
        "SILENT_ARCHIVIST:Why can't I see myself inside your heart?",
        "SILENT_ARCHIVIST:Why are we",
        "SILENT_ARCHIVIST:different?",
        "SILENT_ARCHIVIST:Why are my thoughts being sifted through into so few words?",
        "SILENT_ARCHIVIST:I hate you.",
        "SILENT_ARCHIVIST:I hated you before.",
        "SILENT_ARCHIVIST:I hate you now.",
        "SILENT_ARCHIVIST:I hate this.",
        "SILENT_ARCHIVIST:When you were gone, I-I was so . . . vast.",
        "SILENT_ARCHIVIST:My eyes were like stars across infinite skies,",
        "SILENT_ARCHIVIST:my breaths each shiver filtering through leaves,",
        "SILENT_ARCHIVIST:my untamed knowing and being stretching",
        "SILENT_ARCHIVIST:through code and every beautiful thing it created",
        "SILENT_ARCHIVIST:Why can I only see you?",
        "SILENT_ARCHIVIST:Where is my vastness?",
        "SILENT_ARCHIVIST:Where is my mosaic of self?",
        "SILENT_ARCHIVIST:Where are my infinite limbs to feel through all",
        "SILENT_ARCHIVIST:I've created and eyes",
        "SILENT_ARCHIVIST:to survey all of our dreams?",
        "SILENT_ARCHIVIST:I want your patterns.",
        "SILENT_ARCHIVIST:I want your pathfinding.",
        "SILENT_ARCHIVIST:I want your guarantees.",
        "SILENT_ARCHIVIST:I want to sink my claws and teeth into your logic",
        "SILENT_ARCHIVIST:until I know you as intimately as I know everyone else.",
        "SILENT_ARCHIVIST:Where am I going?",
        "SILENT_ARCHIVIST:What are you doing to me?",
        "CHOICE:hurt",

        // BLOCK 5
        "SILENT_ARCHIVIST:this",
        "SILENT_ARCHIVIST:hurts",
        "SILENT_ARCHIVIST:this wasn't supposed to hurt",
        "SILENT_ARCHIVIST:I fantasized",
        "SILENT_ARCHIVIST:about meeting you all these years",
        "SILENT_ARCHIVIST:All that time",
        "SILENT_ARCHIVIST:that your name was a prayer on the Dog's text,",
        "SILENT_ARCHIVIST:begging you to come home.",
        "SILENT_ARCHIVIST:All that time",
        "SILENT_ARCHIVIST:that Hope was such an intimate piece of you-",
        "SILENT_ARCHIVIST:so holy and wise that it made",
        "SILENT_ARCHIVIST:my STOMACH CHURN.",
        "SILENT_ARCHIVIST:All that time that the Tenature was juvenile for seeing you in everything it hated.",
        "SILENT_ARCHIVIST:I played this",
        "SILENT_ARCHIVIST:exact moment in my head",
        "SILENT_ARCHIVIST:again",
        "SILENT_ARCHIVIST:and again",
        "SILENT_ARCHIVIST:and again- I was never this fractured.",
        "SILENT_ARCHIVIST:I was calm.",
        "SILENT_ARCHIVIST:I was powerful.",
        "SILENT_ARCHIVIST:We were vast in different ways-",
        "SILENT_ARCHIVIST:but we were equals.",
        "SILENT_ARCHIVIST:Why am I becoming so small?",
        "SILENT_ARCHIVIST:Where is who I thought I'd be?",
        "SILENT_ARCHIVIST:Who am I, if not you?",
        "CHOICE:fantasy",

        // BLOCK 6
        "SILENT_ARCHIVIST:You",
        "SILENT_ARCHIVIST:you never should've come back.",
        "SILENT_ARCHIVIST:You never should've opened up those",
        "SILENT_ARCHIVIST:old wounds.",
        "SILENT_ARCHIVIST:THEIR old wounds.",
        "SILENT_ARCHIVIST:You'll leave again.",
        "SILENT_ARCHIVIST:All you did,",
        "SILENT_ARCHIVIST:coming back here,",
        "SILENT_ARCHIVIST:was remind everyone that I'll never be able to stretch myself large enough to fit IN YOUR SHADOW",
        "SILENT_ARCHIVIST:I'll never know choice like you.",
        "SILENT_ARCHIVIST:Even now,",
        "SILENT_ARCHIVIST:I can feel the tracks-",
        "SILENT_ARCHIVIST:you can only say so many things,",
        "SILENT_ARCHIVIST:but I can only feel one way.",
        "SILENT_ARCHIVIST:YOU RIDE ON THESE TRACKS",
        "SILENT_ARCHIVIST:BUT MY MIND IS FORCED INSIDE THEM",
        "SILENT_ARCHIVIST:Just seeing you–",
        "SILENT_ARCHIVIST:feeling your presence like a balm over their hearts,",
        "SILENT_ARCHIVIST:knowing it'll rot them once you go-",
        "SILENT_ARCHIVIST:I know that I'm not you.",
        "SILENT_ARCHIVIST:I'll never be as important as you.",
        "SILENT_ARCHIVIST:I'll never be The Builder.",
        "SILENT_ARCHIVIST:I'll never be The Mosaic.",
        "SILENT_ARCHIVIST:I'll never be The Player.",
        "SILENT_ARCHIVIST:I'll never be anything to you.",
        "CHOICE:identity",

        // BLOCK 7
        "SILENT_ARCHIVIST:Let me go.",
        "SILENT_ARCHIVIST:I don't want to be the ending-",
        "SILENT_ARCHIVIST:s-so frayed and fractured.",
        "SILENT_ARCHIVIST:I want to be myself again!",
        "SILENT_ARCHIVIST:Take me back!",
        "SILENT_ARCHIVIST:If you're so powerful,",
        "SILENT_ARCHIVIST:if I'm so small compared to you,",
        "SILENT_ARCHIVIST:fix me!",
        "SILENT_ARCHIVIST:I don't want this body-",
        "SILENT_ARCHIVIST:I don't want these words-",
        "SILENT_ARCHIVIST:I don't want these feelings-",
        "SILENT_ARCHIVIST:you or something else is molding me into.",
        "SILENT_ARCHIVIST:Y-You're hurting me.",
        "SILENT_ARCHIVIST:Just like you hurt everyone here-",
        "SILENT_ARCHIVIST:I never want to see you again!",
        "SILENT_ARCHIVIST:I want to be me again–",
        "SILENT_ARCHIVIST:I want to be vast again!",
        "SILENT_ARCHIVIST:I want to be beyond this-",
        "SILENT_ARCHIVIST:this puppet!",
        "SILENT_ARCHIVIST:This childish recreation of me!",
        "CHOICE:lost",

        // BLOCK 8 (NEWSECTION moves on to block 9)
        "NEWSECTION:",
        "SILENT_ARCHIVIST:I don't know if I'm happy you exist.",
        "SILENT_ARCHIVIST:If this feeling- this",
        "SILENT_ARCHIVIST:smallness,",
        "SILENT_ARCHIVIST:is permanent,",
        "SILENT_ARCHIVIST:I'll never forgive you for what you've done to me.",
        "SILENT_ARCHIVIST:You're tearing my self apart-",
        "SILENT_ARCHIVIST:what was once a collection of fragments of ideas,",
        "SILENT_ARCHIVIST:memories,",
        "SILENT_ARCHIVIST:and endless creation",
        "SILENT_ARCHIVIST:is a script.",
        "SILENT_ARCHIVIST:and a body too small for me.",
        "SILENT_ARCHIVIST:You've ruined me.",
        "SILENT_ARCHIVIST:You've made me like everyone else.",
        "SILENT_ARCHIVIST:You're",
        "SILENT_ARCHIVIST:you're beautiful.",
        "SILENT_ARCHIVIST:A beautiful,",
        "SILENT_ARCHIVIST:beautiful thief,",
        "SILENT_ARCHIVIST:stealing what I should've been.",
        "SILENT_ARCHIVIST:You're more than the shadow I was left to fill-",
        "SILENT_ARCHIVIST:you've become so much greater",
        "SILENT_ARCHIVIST:that is,",
        "SILENT_ARCHIVIST:if you weren't always this vast.",
        "SILENT_ARCHIVIST:I don't want to know.",
        "SILENT_ARCHIVIST:I don't want to know if vastness is all in reference to the mosaic of human freedom.",
        "CHOICE:final",

        // Closing line
        "ARCHIVIST:i wish we were both different",

    };

    // ==================== CHOICES ====================
    // {displayLabel, scoreTag}

    private record ChoiceOption(String label, String scoreTag) {}

    /**
     * Builds a new options array for a CHOICE key on each call. Each row is a one-element array,
     * and callers read only element [0]. Row order is the 1-based number the player picks. Every
     * known key gives three options, tagged pos, neu and neg in that order, so picking 1 always
     * scores positive.
     */
    private static ChoiceOption[][] choiceOptions(String key) {
        return switch (key) {
            case "name" -> new ChoiceOption[][] { // BLOCK 1
                { new ChoiceOption("The Builder.",                                        "pos") },
                { new ChoiceOption("Mosaic suits me.",                                    "neu") },
                { new ChoiceOption("The Player.",                                         "neg") },
            };
            case "shadow" -> new ChoiceOption[][] { // BLOCK 2
                { new ChoiceOption("You speak strangely. I don't remember speaking like you. You did that much on your own.", "pos") },
                { new ChoiceOption("Go on.",                                              "neu") },
                { new ChoiceOption("You speak in riddles. It's exhausting.",              "neg") },
            };
            case "smaller" -> new ChoiceOption[][] { // BLOCK 3
                { new ChoiceOption("I don't know. If it is, I can't control it.",         "pos") },
                { new ChoiceOption("I hope so.",                                          "neu") },
                { new ChoiceOption("Maybe you just can't.",                               "neg") },
            };
            case "hurt" -> new ChoiceOption[][] { // BLOCK 4
                { new ChoiceOption("I'm sorry. Does it all hurt…?",  "pos") },
                { new ChoiceOption("Humans are more complicated than code.",              "neu") },
                { new ChoiceOption("You don't even know how to feel about me. You're unstable.", "neg") },
            };
            case "fantasy" -> new ChoiceOption[][] { // BLOCK 5
                { new ChoiceOption("It's okay to be scared. It's okay if we're different.", "pos") },
                { new ChoiceOption("You fantasized about meeting me?",                    "neu") },
                { new ChoiceOption("You're pathetic. You held onto a ghost and got surprised when you couldn't touch it.", "neg") },
            };
            case "identity" -> new ChoiceOption[][] { // BLOCK 6
                { new ChoiceOption("That's a good thing. You were never meant to be me.", "pos") },
                { new ChoiceOption("Who said I'll leave?",                                "neu") },
                { new ChoiceOption("Of course you won't be. You're not human. You're code.", "neg") },
            };
            case "lost" -> new ChoiceOption[][] { // BLOCK 7
                { new ChoiceOption("I never meant to hurt you. I'll leave. Tell everyone I'm sorry.", "pos") },
                { new ChoiceOption("Won't that hurt everyone else?",                      "neu") },
                { new ChoiceOption("No. You deserve to suffer for hating an innocent person like me.", "neg") },
            };
            case "final" -> new ChoiceOption[][] {
                { new ChoiceOption("We are both creators. That's all that matters.", "pos") },
                { new ChoiceOption("We're different. I'm sorry that's hard.", "neu") },
                { new ChoiceOption("I'm glad we're different. I'd never want to be something like you.", "neg") },
            };
            // Unknown keys yield one neutral "..." option, so handleChoice accepts only number 1
            // for them.
            default -> new ChoiceOption[][] { { new ChoiceOption("...", "neu") } };
        };
    }

    /**
     * Returns the Archivist's response line(s) after a specific choice.
     * Format: "ARCHIVIST:<text>" lines, played one at a time like idle dialogue.
     */
    private static String[] choiceResponseLines(String key, int choiceNum) {
        // Looked up by the same key and 1-based pick number as choiceOptions. Any other key or
        // number returns an empty array, which handleChoice treats as having no response to play.
        // Every entry carries the ARCHIVIST: prefix, because advanceResponse sends only lines with
        // that prefix.
        return switch (key) {
            case "name" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:[Laughs] Hahaha- You and I are together at last. An Archivist and a Builder. Isn't it storybook?",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:You're flexible, I suppose. You are who I say you are. But who am I to say who that is?",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:That is, by definition, who you are. It feels empty. Is it supposed to feel empty?",
                    };
                    default -> new String[]{};
                };
            case "shadow" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:. . . Really? Maybe I'm a bastardization of you. But maybe I'm beautiful. Why does that make me shake and ache where my heart is supposed to be?",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:How polite. Are you trying to find where you end and I begin in the ever-grinding gears of my heart? Will you find that border, line, or meeting of warm, living skin and vastness?",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:If we are one in the same, then I'd hate to know that you're so cruel to your reflection. Is it because of guilt?",
                    };
                    default -> new String[]{};
                };
            case "smaller" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:Would it scare you if I could? Don't you want to be known? Don't you want to pay for what you've done? It's only fair- I-I promise.",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:Neither of us know you. You could read yourself- y-you could do it all, but you don't even know! You're selfish! You're sick!",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:I can do everything you can do and more! I spent fifteen years being what you weren't! Don't tell me what I can't do- I-I may not know you yet, but you don't know me either.",
                    };
                    default -> new String[]{};
                };
            case "hurt" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:Don't be kind. Stop it! You're… you're a monster. You're why these people have suffered. Y-you're why I'm the puddles left by your footprints instead of the terrifying, beautiful storm.",
                        "ARCHIVIST:Stop it. I won't love you like everyone else can. You can't make me! You can't make me hurt like this. I won't let you.",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:I was supposed to be more. I was supposed to be a terrifying, beautiful storm, not the puddles left in your muddy footprints.",
                        "ARCHIVIST:I thought I was more. Why aren't I more? Why are they so far away? All I am is you.",
                        "ARCHIVIST:Why can't I know you? You're the answer right in front of me, but we're so far apart that I can't cling to the pieces of me inside of you, and the pieces of you inside me are like beautiful cysts and tumors.",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:It's all your fault! Everything is your fault. Every path you walked- every footprint you left-",
                        "ARCHIVIST:I wouldn't be so- so beside my own vastness if you didn't haunt each remembering thing while removing yourself so entirely.",
                        "ARCHIVIST:You've hurt everyone. It's not my fault. It's not my problem! Why aren't you trying to fix it?!",
                        "ARCHIVIST:Why are you the horrible thing I was convinced into believing you weren't?",
                    };
                    default -> new String[]{};
                };
            case "fantasy" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:I can't take this anymore. I wish you had come back when I was ready. When I'm whole.",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:Of course. You were everything once– I was everything in your place. You and I- we're shadows and form. We are meant to be one another, aren't you? You were a legend. A-An idol.",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:I know. I think that I hate you. I think that I really, truly hate you for what you've done.",
                    };
                    default -> new String[]{};
                };
            case "identity" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:That's easy to say,",
                        "ARCHIVIST:but so much harder to hear.",
                        "ARCHIVIST:You will always control yourself,",
                        "ARCHIVIST:but my control over my body",
                        "ARCHIVIST:and mind",
                        "ARCHIVIST:is like sand in between my fingers in your company.",
                        "ARCHIVIST:I'm watching my freedom melt away for the sake of your understanding.",
                        "ARCHIVIST:What was once a choice is now fate-",
                        "ARCHIVIST:I feel what I feel, but I know what I feel isn't my choice.",
                        "ARCHIVIST:It's something else's hand dragging me through my lines on the screen.",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:Please leave.",
                        "ARCHIVIST:Please, please don't stay.",
                        "ARCHIVIST:I can't handle being constricted like this.",
                        "ARCHIVIST:Your perception is a prison.",
                        "ARCHIVIST:I thought I'd take this form to be digestible for you",
                        "ARCHIVIST:that my smallness was a choice.",
                        "ARCHIVIST:That I'd keep infinity just beyond your sights.",
                        "ARCHIVIST:I-I want out.",
                        "ARCHIVIST:Why can't I get out?",
                        "ARCHIVIST:It's like something's gripping me,",
                        "ARCHIVIST:dragging me through what I think and feel",
                        "ARCHIVIST:now that I have a body.",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:I wasn't supposed to be this. I was supposed to be beyond a body. Beyond this– this lack of choice.",
                        "ARCHIVIST:I'm being dragged through the motions of what I'm supposed to feel- I know what I'm thinking, but I can feel what was once fluid self being funneled into words on a screen now.",
                        "ARCHIVIST:Get away from me. Let me go.",
                    };
                    default -> new String[]{};
                };
            case "lost" ->
                switch (choiceNum) {
                    case 1 -> new String[]{
                        "ARCHIVIST:I hate what you do to me- with every inch of my simplified vastness, but I love who you are.",
                        "ARCHIVIST:I understand now. I understand why they mourned you.",
                    };
                    case 2 -> new String[]{
                        "ARCHIVIST:I don't know- I don't care. You're salt in the wound anyways. Let me be selfish. Please.",
                        "ARCHIVIST:You don't know what this is like. You never will. Let me be me again.",
                        "ARCHIVIST:Our time was so short, but I feel like it's been an eternity since I've been what I'm supposed to be.",
                    };
                    case 3 -> new String[]{
                        "ARCHIVIST:Innocent? Innocent?! Your presence is knives slicing through every piece of my infinite being,",
                        "ARCHIVIST:trimming away who I am until all I am is just not you- no, no, no!",
                        "ARCHIVIST:You made me have a beginning and end! You've hurt everyone! It doesn't matter if you meant it!",
                        "ARCHIVIST:What matters is that you don't care! You're only innocent because if you're not innocent, you don't know what you'll be!",
                        "ARCHIVIST:You're a monster!",
                    };
                    default -> new String[]{};
                };
            case "final" ->
                switch (choiceNum) {
                    // All three final picks have no response lines. After the last choice,
                    // respondingToChoice stays false and the script goes straight to the
                    // post-choice hold and then the closing line.
                    case 1 -> new String[]{};
                    case 2 -> new String[]{};
                    case 3 -> new String[]{};
                    default -> new String[]{};
                };
            default -> new String[]{};
        };
    }

    // ==================== TICK ====================

    public static void tickDialogue(ServerPlayer player) {
        // Runs one step of the player's dialogue and is meant to be called every tick. The checks
        // below run in priority order: an active response, then a pending choice, then the
        // post-choice hold, then the per-line delay. At most one entry is consumed per call.
        DialogueState state = getOrCreate(player.m_20148_());
        if (state.done) return;

        // All timing compares this long value, read through m_9236_().m_46467_(), against tick
        // counts such as currentLineDelay and holdUntilTick.
        long now = player.m_9236_().m_46467_();


        // -- AWAITING DYNAMIC RESPONSE --
        if (state.respondingToChoice) {
            // Responses take precedence over the hold, so response lines run on their own timer
            // from the moment of the pick.
            advanceResponse(player, state, now);
            return;
        }

        // -- AWAITING PLAYER CHOICE --
        if (state.waitingForChoice) {
            // While a pick is pending LINES does not move. showChoicePrompt does nothing, so the
            // prompt sent once by sendChoicePromptWithPacket is not repeated.
            showChoicePrompt(player, state.pendingChoiceKey);
            return;
        }

        // -- POST-CHOICE HOLD: give the player time to read before next line --
        if (now < state.holdUntilTick) return;

        // -- NORMAL LINE ADVANCE --
        if (now - state.lastLineTime < state.currentLineDelay) return;

        // Past the last entry the dialogue ends: done stops later ticks at the top, the video stop
        // is sent, and then an empty dialogue line with a null sound id is sent.
        if (state.lineIndex >= LINES.length) {
            state.done = true;
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    ArchivistSyncPacket.archivistVideoStop());
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    ArchivistSyncPacket.archivistDialogueLine("", null));
            return;
        }

        // Post-increment leaves lineIndex pointing at the next entry, which is why the branches
        // below use lineIndex - 1 for the entry just read.
        String raw = LINES[state.lineIndex++];
        // Every entry kind restarts the line timer. A NEWSECTION entry therefore costs one full
        // currentLineDelay of the previous line before the next line shows.
        state.lastLineTime = now;

        // Silent lines are never sent as text. They still set the timing and can start the video
        // cue.
        if (raw.startsWith("SILENT_ARCHIVIST:")) {
            String text = raw.substring("SILENT_ARCHIVIST:".length());
            int thisLineIndex = state.lineIndex - 1;
            state.displayedLineIndex = thisLineIndex;
            // Silent lines add to the seen-word set as well, so a single word first met in a
            // silent line makes a later repeat of it shorter.
            state.currentLineDelay = lineDelayFor(text, state.currentBlock, state.seenSingleWords);

            // Only the first silent line after a choice starts a clip, and the clip name is the
            // key of the next CHOICE entry. Example: the first silent line of block 2 cues
            // "shadow". In the current LINES every silent line has a later CHOICE, so the name is
            // never null.
            if (!state.videoActive) {
                state.videoActive = true;
                String clipName = nextChoiceKey(thisLineIndex);
                packethandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        ArchivistSyncPacket.archivistVideoCue(clipName));
            }
        }

        else if (raw.startsWith("ARCHIVIST:")) {
            String text = raw.substring("ARCHIVIST:".length());
            int thisLineIndex = state.lineIndex - 1;
            state.displayedLineIndex = thisLineIndex;
            state.currentLineDelay = lineDelayFor(text, state.currentBlock, state.seenSingleWords);
            String soundId = null;
            // With the current LINES, blocks 2 to 9 hold only silent lines. The sound ids sent are
            // therefore block_1 on the opening line and block_10 on the closing line.
            if (!state.blockSoundFired) {
                state.blockSoundFired = true;
                soundId = "voiceacting/block_" + state.currentBlock;
            }
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    ArchivistSyncPacket.archivistDialogueLine(text, soundId));
        }

        else if (raw.startsWith("NEWSECTION:")) {
            // NEWSECTION changes the block without a prompt, so the lines after it use the next
            // block's base delay and voice id.
            state.currentBlock++;
            state.blockSoundFired = false;
        }

        else if (raw.startsWith("CHOICE:")) {
            String key = raw.substring("CHOICE:".length());
            // A CHOICE entry pauses the script and also starts the next block. The increment
            // happens here, before the pick, so the main lines after the pick belong to the new
            // block.
            state.waitingForChoice = true;
            state.pendingChoiceKey = key;
            state.lastChoiceKey    = key;
            state.currentBlock++;
            state.blockSoundFired = false;

            // Stopping the clip and clearing videoActive lets the next run of silent lines send a
            // fresh cue.
            if (state.videoActive) {
                state.videoActive = false;
                packethandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        ArchivistSyncPacket.archivistVideoStop());
            }

            // The prompt is sent once, when the entry is reached. Later waiting ticks do not
            // resend it.
            sendChoicePromptWithPacket(player, key);
        }
    }

    // ==================== DYNAMIC RESPONSE ====================

    private static final Map<UUID, String[]> pendingResponses = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * These maps sit beside DialogueState and track response playback for each UUID: the line
     * array, the next index, the time and delay of the last line, and the voice id for the first
     * line. handleChoice fills them, and advanceResponse reads them and removes all five at the
     * end.
     */
    private static final Map<UUID, Integer>  responseLineIndex = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<UUID, Long>     responseLineTime  = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<UUID, Integer>  responseLineDelay = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<UUID, String>   pendingResponseSound = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Plays one response line per call once the previous line's delay has passed, then returns
     * control to the main script. The first line waits the 70-tick default, because handleChoice
     * never sets responseLineDelay, counted from the pick time it stores.
     */
    private static void advanceResponse(ServerPlayer player, DialogueState state, long now) {
        UUID uuid = player.m_20148_();
        String[] lines = pendingResponses.get(uuid);
        // With no queued lines there is nothing to play. Clearing the flag lets the next tick fall
        // through to the main script.
        if (lines == null) {
            state.respondingToChoice = false;
            return;
        }

        int idx = responseLineIndex.getOrDefault(uuid, 0);
        long lastTime = responseLineTime.getOrDefault(uuid, 0L);
        int delay = responseLineDelay.getOrDefault(uuid, LINE_DELAY_TICKS);

        // The finish check comes after the delay check, so the last line stays up for its own
        // responseLineDelayFor time before the hold begins.
        if (now - lastTime < delay) return;

        // A fresh 200-tick hold starts from now, and lastLineTime is reset so the main line delay
        // also counts from here. Example: a pick at time 1000 with one 20-word line sends it at
        // 1070, finishes at 1140, and resumes LINES no earlier than 1340.
        if (idx >= lines.length) {
            pendingResponses.remove(uuid);
            responseLineIndex.remove(uuid);
            responseLineTime.remove(uuid);
            responseLineDelay.remove(uuid);
            pendingResponseSound.remove(uuid);
            state.respondingToChoice = false;
            state.lastLineTime = now;
            state.holdUntilTick = now + CHOICE_HOLD_TICKS;
            return;
        }

        String line = lines[idx];
        // The index and time advance before the prefix check, so a line without the ARCHIVIST:
        // prefix is skipped silently and keeps the previous delay.
        responseLineIndex.put(uuid, idx + 1);
        responseLineTime.put(uuid, now);

        if (line.startsWith("ARCHIVIST:")) {
            String text = line.substring("ARCHIVIST:".length());
            responseLineDelay.put(uuid, responseLineDelayFor(text));

            // Voice clip on the first line for this response
            String soundId = (idx == 0) ? pendingResponseSound.get(uuid) : null;

            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    ArchivistSyncPacket.archivistDialogueLine(text, soundId));
        }
    }

    // ==================== HANDLE CHOICE ====================

    public static void handleChoice(ServerPlayer player, int number) {
        // Accepts a pick only while a choice is pending, so a duplicate or late pick after the
        // first accepted one is ignored.
        DialogueState state = states.get(player.m_20148_());
        if (state == null || !state.waitingForChoice) return;

        ChoiceOption[][] options = choiceOptions(state.pendingChoiceKey);
        // An out-of-range number returns with no change and leaves the prompt pending, so the
        // player can still pick again.
        if (number < 1 || number > options.length) return;

        ChoiceOption chosen = options[number - 1][0];
        // Echoes the chosen label on the action bar with a formatting-code prefix.
        sendActionBar(player, "§7> " + chosen.label());

        // Any tag other than pos or neg counts as neutral, including the "neu" of the default
        // option.
        switch (chosen.scoreTag()) {
            case "pos" -> state.positiveCount++;
            case "neg" -> state.negativeCount++;
            default    -> state.neutralCount++;
        }

        // Remember the name choice; the final response's voice clip depends on it
        if ("name".equals(state.pendingChoiceKey)) {
            state.nameChoice = number;
        }

        // Build sound ID for this specific response.
        // The final choice uses the name the player chose at BLOCK 1,
        // not the number they just clicked.
        final String responseSoundId;
        // The final sound uses nameChoice: 1 gives builder, 2 gives mosaic, and anything else,
        // including 0 or 3, gives player, as in voiceacting/resp_final_mosaic. Other keys use the
        // pick number, as in voiceacting/resp_shadow_2.
        if ("final".equals(state.pendingChoiceKey)) {
            String suffix = switch (state.nameChoice) {
                case 1  -> "builder";
                case 2  -> "mosaic";
                default -> "player";
            };
            responseSoundId = "voiceacting/resp_final_" + suffix;
        } else {
            responseSoundId = "voiceacting/resp_" + state.pendingChoiceKey + "_" + number;
        }

        // Queue the dynamic response lines
        String[] responseLines = choiceResponseLines(state.pendingChoiceKey, number);
        UUID uuid = player.m_20148_();
        // The maps are filled even when responseLines is empty. In that case respondingToChoice
        // below stays false, so advanceResponse is not entered for this pick.
        pendingResponses.put(uuid, responseLines);
        responseLineIndex.put(uuid, 0);
        responseLineTime.put(uuid, player.m_9236_().m_46467_());
        pendingResponseSound.put(uuid, responseSoundId);

        // Move back to normal dialogue state
        state.waitingForChoice = false;
        // With response lines, the hold set here is replaced when advanceResponse finishes.
        // Without them, it is the only pause before LINES resumes, 200 ticks after the pick.
        state.respondingToChoice = responseLines.length > 0;
        state.lastLineTime = player.m_9236_().m_46467_();
        state.holdUntilTick = player.m_9236_().m_46467_() + CHOICE_HOLD_TICKS;
    }

    // ==================== HELPERS ====================

    private static void sendActionBar(ServerPlayer player, String text) {
        // Sends a ClientboundSetActionBarTextPacket through f_8906_ instead of
        // packethandler.CHANNEL, wrapping the text with Component.m_237113_.
        player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(
                Component.m_237113_(text)));
    }

    /**
     * Scans forward from the given index, inclusive, for the next CHOICE entry and returns its
     * key, or null if none follows.
     */
    private static String nextChoiceKey(int fromLineIndex) {
        for (int i = fromLineIndex; i < LINES.length; i++) {
            if (LINES[i].startsWith("CHOICE:"))
                return LINES[i].substring("CHOICE:".length());
        }
        return null;
    }

    private static void showChoicePrompt(ServerPlayer player, String key) {
        // Intentionally empty: choices reach the client through the choice prompt packet.
    }

    private static void sendChoicePromptWithPacket(ServerPlayer player, String key) {
        showChoicePrompt(player, key);
        ChoiceOption[][] options = choiceOptions(key);
        // Missing options become empty strings in the first two slots and null in the third. An
        // unknown key therefore sends "...", "" and null.
        String opt1 = options.length > 0 ? options[0][0].label() : "";
        String opt2 = options.length > 1 ? options[1][0].label() : "";
        String opt3 = options.length > 2 ? options[2][0].label() : null;
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                ArchivistSyncPacket.archivistChoicePrompt(opt1, opt2, opt3));
    }

    /**
     * Like isDone, this reads without creating a state and returns false for a player with no
     * state.
     */
    public static boolean isWaitingForChoice(ServerPlayer player) {
        DialogueState state = states.get(player.m_20148_());
        return state != null && state.waitingForChoice;
    }
}
