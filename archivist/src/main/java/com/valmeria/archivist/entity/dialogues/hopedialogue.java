/*
 * Runs a per-player, tick-paced scripted conversation. onEnter or onOrbCollected picks a line
 * script and rewinds DialogueState. tickDialogue is then called with the current time and releases
 * one line every MESSAGE_DELAY_TICKS, reading line prefixes that send toasts, show a clickable
 * player reply or offer a binary choice. handleChoice resumes a paused script, either by
 * acknowledging a player line or by starting a timed branch of response lines. When a script runs
 * out, the callbacks registered per player through setEntryCallback and setOrbCallback fire, and
 * clearPlayer drops a player's state and callbacks together.
 */
package com.valmeria.archivist.entity.dialogues;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class hopedialogue {

    /**
     * Minimum gap between two released lines, measured against the gameTime passed to
     * tickDialogue. onEnter and onOrbCollected backdate lastMessageTime by this amount, so the
     * first line is ready at once.
     */
    private static final int MESSAGE_DELAY_TICKS  = 50;
    /**
     * Extra wait before the first choice response. handleChoice sets choiceResponseTime 40 ticks
     * ahead, and tickDialogue then waits 50 more, so a click at time 1000 shows the first response
     * at 1090.
     */
    private static final int CHOICE_RESPONSE_DELAY = 40;

    /**
     * Sequence ids: orb n runs as SEQ_ORB_BASE + n (orb 3 is 13), and tickDialogue recovers n by
     * subtracting the base.
     */
    private static final int SEQ_ENTRY     = 0;
    private static final int SEQ_ORB_BASE  = 10;

    /**
     * One callback per player; a later set replaces the earlier one, and with none registered,
     * completion passes silently.
     */
    private static final Map<UUID, EntryDoneCallback> entryCallbacks = new ConcurrentHashMap<>();
    private static final Map<UUID, OrbDoneCallback>   orbCallbacks   = new ConcurrentHashMap<>();

    public static void setEntryCallback(UUID uuid, EntryDoneCallback cb) {
        entryCallbacks.put(uuid, cb);
    }

    public static void setOrbCallback(UUID uuid, OrbDoneCallback cb) {
        orbCallbacks.put(uuid, cb);
    }

    /**
     * Fired from tickDialogue after entryDone is set and the sequence is cleared, so the state is
     * already idle and onOrbCollected would accept orbs inside the callback.
     */
    public interface EntryDoneCallback {
        void onEntryDone(UUID playerUUID);
    }

    /**
     * Fired through fireOrbDone after activeSequence returns to SEQ_NONE, either when an orb
     * script runs out or when its choice branch ends.
     */
    public interface OrbDoneCallback {
        void onOrbDialogueDone(UUID playerUUID, int orbIndex);
    }

    private static final int SEQ_NONE = -1;

    /**
     * Mutable cursor through the current script. lineIndex and lastMessageTime pace the main
     * script, the choiceResponse fields pace a branch after a choice, and waitingForPlayer stalls
     * both until handleChoice clears it.
     */
    public static class DialogueState {
        // -1 = idle/done, 0 = entry, 10..19 = orb sequences
        int activeSequence = -1;
        int lineIndex = 0;
        long lastMessageTime = 0;
        boolean waitingForPlayer = false;
        boolean isBinaryChoice = false;
        String pendingChoiceKey = "";

        boolean respondingToChoice = false;
        int choiceResponseIdx = 0;
        long choiceResponseTime = 0;
        String choiceMade = "";

        /**
         * onEnter never resets this flag, so once set it keeps orb dialogue unlocked until
         * clearPlayer removes the state.
         */
        boolean entryDone = false;
        boolean conversationDone = false;
    }

    /**
     * Keyed by the same UUID as the callback maps; a missing entry makes tickDialogue and
     * handleChoice do nothing.
     */
    private static final Map<UUID, DialogueState> states = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent on a ConcurrentHashMap creates at most one state per UUID, even with
     * concurrent callers.
     */
    public static DialogueState getOrCreate(UUID uuid) {
        return states.computeIfAbsent(uuid, k -> new DialogueState());
    }

    /**
     * True while a player line's continue button or a pair of choice buttons awaits a click.
     */
    public static boolean isWaitingForPlayer(ServerPlayer player) {
        DialogueState s = states.get(player.m_20148_());
        return s != null && s.waitingForPlayer;
    }

    /**
     * Afterwards tickDialogue returns null and clicks are ignored until onEnter creates fresh
     * state.
     */
    public static void clearPlayer(UUID uuid) {
        states.remove(uuid);
        entryCallbacks.remove(uuid);
        orbCallbacks.remove(uuid);
    }

    /**
     * Indexed by orb number: the array length bounds onOrbCollected and sendOrbToast, and each
     * ORB_TOAST entry names an index into it.
     */
    public static final String[] ORB_MESSAGES = new String[]{
            "see beauty in all things",
            "this too will pass",
            "art can be anything",
            "you can't leave until you find them all",
            "imgur.com/a/example",
            "not even the dirt they throw on your dead body will ever cover the love that hides in your heart",
            "once you leave what you love, the cold will bite that much harder",
            "stop begging with blood on your teeth",
            "even the strongest of flowers battle the rain",
            "i guess thats the way things go"
    };

    /**
     * Line prefixes: YOU: pauses for a continue click, RAW: is shown italic without a speaker,
     * ORB_TOAST:n sends a toast, CHOICE:key shows buttons, and anything else is spoken by hope.
     */
    private static final String[] LINES_ENTRY = new String[]{
            "RAW:\u00A78[ if anything freezes try /archivistdebug spawn event hope ]",
            "you always look confused when you first arrive here",
            "YOU:...first arrive?",
            "people come here long before they know this place exists",
            "YOU:who are you??",
            "your guide",
            "YOU:this place feels old",
            "it isn't. it was simply built from things that aged too quickly",
            "YOU:what... happened here?",
            "someone loved another person more than they knew how to survive.",
            "i think you know who it was.",
            "YOU:and this place came from that?",
            "grief is creative.",
            "it has built cathedrals out of less.",
            "RAW:\u00A78[ follow Hope ]",
            "come, they are waiting"
    };

    private static final String[] LINES_ORB_0 = new String[]{
            "ORB_TOAST:0",
            "YOU:that sounds impossible.",
            "its necessary",
            "when life becomes unbearable, people start surviving off small beautiful things.",
            "a song.",
            "a voice.",
            "a memory that still feels warm."
    };

    private static final String[] LINES_ORB_1 = new String[]{
            "ORB_TOAST:1",
            "YOU:people say that, like it's comforting...",
            "it terrifies me more than being unable to die.",
            "YOU:why?",
            "because it applies to everything. pain, love, people...",
            "everything. only consequences stay."
    };

    private static final String[] LINES_ORB_2 = new String[]{
            "ORB_TOAST:2",
            "YOU:so this dimension is art?",
            "yes, a final attempt at being understood.",
            "YOU:did anybody understand it?",
            "you are here, aren't you?"
    };

    private static final String[] LINES_ORB_3 = new String[]{
            "ORB_TOAST:3",
            "YOU:that's threatening.",
            "threats want power.",
            "desperation only wants to be noticed before it disappears."
    };

    private static final String[] LINES_ORB_4 = new String[]{
            "ORB_TOAST:4",
            "YOU:i don't get this one.",
            "me neither."
    };

    private static final String[] LINES_ORB_5 = new String[]{
            "ORB_TOAST:5",
            "people mock devotion until they experience it themselves",
            "YOU:that's too much love for one person.",
            "love with nowhere else to go."
    };

    /**
     * Ends with a CHOICE entry, so the rest comes from choiceResponseLines; yes and no both lead
     * to LINES_ORB_6_CHOICE.
     */
    private static final String[] LINES_ORB_6 = new String[]{
            "ORB_TOAST:6",
            "did you leave them?",
            "CHOICE:orb6"
    };

    private static final String[] LINES_ORB_6_CHOICE = new String[]{
            "i see. maybe it was the best decision.",
            "YOU:i guess i met them for a reason.",
            "your friends are like your family. your partner is, too.",
            "take good care of them."
    };

    /**
     * Only the tried answer has follow-up lines; choosing silence ends the orb with nothing more
     * said.
     */
    private static final String[] LINES_ORB_7 = new String[]{
            "ORB_TOAST:7",
            "that one's awful...",
            "honest, but a last attempt to save something that you know already died.",
            "CHOICE:orb7"
    };

    private static final String[] LINES_ORB_7_TRIED = new String[]{
            "oh dear. i know you tried.",
            "you should've stopped when you could."
    };

    private static final String[] LINES_ORB_8 = new String[]{
            "ORB_TOAST:8",
            "i think this one's my favorite.",
            "YOU:because it feels gentler than the others...?",
            "strength is usually gentler than people expect."
    };

    private static final String[] LINES_ORB_9 = new String[]{
            "ORB_TOAST:9",
            "YOU:that's such a small ending...",
            "most real endings are.",
            "you probably know that.",
            "you're human for a reason.",
            "you're still here for a reason."
    };

    /**
     * The default empty array makes an unknown sequence finish at once: lineIndex 0 already
     * reaches its length, so tickDialogue fires the orb callback with the id minus 10.
     */
    private static String[] linesForSequence(int seq) {
        switch (seq) {
            case 0:  return LINES_ENTRY;
            case 10: return LINES_ORB_0;
            case 11: return LINES_ORB_1;
            case 12: return LINES_ORB_2;
            case 13: return LINES_ORB_3;
            case 14: return LINES_ORB_4;
            case 15: return LINES_ORB_5;
            case 16: return LINES_ORB_6;
            case 17: return LINES_ORB_7;
            case 18: return LINES_ORB_8;
            case 19: return LINES_ORB_9;
            default: return new String[0];
        }
    }

    public static void onEnter(ServerPlayer player) {
        DialogueState s = getOrCreate(player.m_20148_());
        LogUtils.getLogger().info(
                "[ARCHIVIST][DEBUG] hopedialogue.onEnter called for {} ({}) — prior state: activeSequence={}, entryDone={}, conversationDone={}",
                player.m_7755_().getString(), player.m_20148_(), s.activeSequence, s.entryDone, s.conversationDone);
        s.activeSequence = SEQ_ENTRY;
        s.lineIndex = 0;
        // Backdating by one delay lets the next tickDialogue call release the first line
        // immediately.
        s.lastMessageTime = player.m_9236_().m_46467_() - MESSAGE_DELAY_TICKS;
        s.waitingForPlayer = false;
        s.respondingToChoice = false;
        s.conversationDone = false;
        LogUtils.getLogger().info(
                "[ARCHIVIST][DEBUG] hopedialogue.onEnter finished for {} — activeSequence now={}, lastMessageTime={}, currentGameTime={}",
                player.m_20148_(), s.activeSequence, s.lastMessageTime, player.m_9236_().m_46467_());
    }

    /**
     * Ignored for an out-of-range index or before the entry is done. Otherwise it replaces
     * whatever sequence is running, so an unfinished earlier orb never reaches its callback.
     */
    public static void onOrbCollected(ServerPlayer player, int orbIndex) {
        if (orbIndex < 0 || orbIndex >= ORB_MESSAGES.length) return;
        DialogueState s = getOrCreate(player.m_20148_());
        if (!s.entryDone) return; // entry dialogue must finish first
        s.activeSequence = SEQ_ORB_BASE + orbIndex;
        s.lineIndex = 0;
        s.lastMessageTime = player.m_9236_().m_46467_() - MESSAGE_DELAY_TICKS;
        s.waitingForPlayer = false;
        s.respondingToChoice = false;
    }

    /**
     * Returns at most one line per call. Null covers missing or idle state, an active wait,
     * unexpired pacing, control lines and player lines, which are sent directly as buttons.
     */
    public static Component tickDialogue(ServerPlayer player, long gameTime) {
        DialogueState s = states.get(player.m_20148_());
        if (s == null) {
            if (gameTime % 100 == 0)
                LogUtils.getLogger().warn(
                        "[ARCHIVIST][DEBUG] tickDialogue: no DialogueState found for {} at gameTime={}",
                        player.m_20148_(), gameTime);
            return null;
        }
        if (s.conversationDone || s.activeSequence == SEQ_NONE) {
            // Only log idle state occasionally (every 100 ticks = every 5s)
            if (gameTime % 100 == 0)
                LogUtils.getLogger().info(
                        "[ARCHIVIST][DEBUG] tickDialogue: idle for {} — conversationDone={}, activeSequence={}",
                        player.m_20148_(), s.conversationDone, s.activeSequence);
            return null;
        }

        // Neither timer moves during the wait. lastMessageTime still dates from when the YOU line
        // was released, so after a slow click the next line plays on the very next tick.
        if (s.waitingForPlayer) return null;

        // A choice branch takes over from the main script and uses its own index and timer.
        if (s.respondingToChoice) {
            if (gameTime - s.choiceResponseTime < MESSAGE_DELAY_TICKS) return null;
            String[] lines = choiceResponseLines(s.pendingChoiceKey, s.choiceMade);
            if (s.choiceResponseIdx < lines.length) {
                String raw = lines[s.choiceResponseIdx];
                s.choiceResponseIdx++;
                s.choiceResponseTime = gameTime;
                // On the last response the sequence ends and the callback fires in this same call,
                // before the final line is returned.
                if (s.choiceResponseIdx >= lines.length) {
                    int finishedOrb = s.activeSequence - SEQ_ORB_BASE;
                    s.respondingToChoice = false;
                    s.activeSequence = SEQ_NONE;
                    fireOrbDone(player, finishedOrb);
                }
                return buildComponent(player, raw, gameTime, s);
            } else {
                int finishedOrb = s.activeSequence - SEQ_ORB_BASE;
                s.respondingToChoice = false;
                s.activeSequence = SEQ_NONE;
                fireOrbDone(player, finishedOrb);
                return null;
            }
        }

        if (gameTime - s.lastMessageTime < MESSAGE_DELAY_TICKS) return null;

        String[] lines = linesForSequence(s.activeSequence);

        // Exhaustion is only noticed one delay after the last line, so completion fires
        // MESSAGE_DELAY_TICKS after the final message.
        if (s.lineIndex >= lines.length) {
            if (s.activeSequence == SEQ_ENTRY) {
                s.entryDone = true;
                s.activeSequence = SEQ_NONE;
                EntryDoneCallback cb = entryCallbacks.get(player.m_20148_());
                if (cb != null) cb.onEntryDone(player.m_20148_());
            } else {
                int finishedOrb = s.activeSequence - SEQ_ORB_BASE;
                // Only orb 9 finishing its script sets conversationDone, after which ticks stay
                // idle until onEnter; orbs ending through a choice branch never set it.
                if (finishedOrb == 9) s.conversationDone = true;
                s.activeSequence = SEQ_NONE;
                fireOrbDone(player, finishedOrb);
            }
            return null;
        }

        String raw = lines[s.lineIndex];
        s.lineIndex++;
        s.lastMessageTime = gameTime;

        // substring(10) strips ORB_TOAST:. Backdating skips the wait: at gameTime 500
        // lastMessageTime becomes 450, so the call at 501 passes the 50-tick check.
        if (raw.startsWith("ORB_TOAST:")) {
            int idx = Integer.parseInt(raw.substring(10));
            sendOrbToast(player, idx);
            s.lastMessageTime = gameTime - MESSAGE_DELAY_TICKS;
            return null;
        }
        // substring(7) leaves a key such as orb6 for choiceResponseLines. Because the branch ends
        // the sequence itself, lines after a CHOICE entry are never reached.
        if (raw.startsWith("CHOICE:")) {
            s.waitingForPlayer = true;
            s.isBinaryChoice = true;
            s.pendingChoiceKey = raw.substring(7);
            showChoiceButtons(player, s.pendingChoiceKey);
            return null;
        }

        return buildComponent(player, raw, gameTime, s);
    }

    /**
     * Looks up the callback at call time, so one registered mid-dialogue still receives the
     * result.
     */
    private static void fireOrbDone(ServerPlayer player, int orbIndex) {
        OrbDoneCallback cb = orbCallbacks.get(player.m_20148_());
        if (cb != null) cb.onOrbDialogueDone(player.m_20148_(), orbIndex);
    }

    public static boolean isConversationDone(ServerPlayer player) {
        DialogueState s = states.get(player.m_20148_());
        return s != null && s.conversationDone;
    }

    /**
     * Clicks are acted on only while waiting, so a later click on an old button does nothing once
     * the wait has been cleared.
     */
    public static void handleChoice(ServerPlayer player, String choiceKey) {
        DialogueState s = states.get(player.m_20148_());
        if (s == null) return;
        if (!s.waitingForPlayer) return; // ignore click when not waiting

        s.waitingForPlayer = false;

        // Any key other than next, even one meant for another prompt, is taken as an answer to
        // pendingChoiceKey.
        if (choiceKey.equals("next")) {
            // YOU: line acknowledged
            s.isBinaryChoice = false;
            return; // let tick continue from lineIndex
        }

        // Binary choice branch
        s.isBinaryChoice = false;
        s.choiceMade = choiceKey;
        s.choiceResponseIdx = 0;
        // Setting the time in the future adds CHOICE_RESPONSE_DELAY on top of tickDialogue's own
        // 50-tick gap.
        s.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
        s.respondingToChoice = true;

        // Echoes the player's pick in chat before hope responds.
        player.m_213846_(Component.m_237113_("\u00A77you: \u00A7f" + choiceLabel(choiceKey)));
    }

    /**
     * Only the pending key and, for orb7, the exact answer tried select lines; every other
     * combination yields an empty branch.
     */
    private static String[] choiceResponseLines(String pendingKey, String choiceMade) {
        switch (pendingKey) {
            case "orb6": return LINES_ORB_6_CHOICE;
            case "orb7": return choiceMade.equals("tried") ? LINES_ORB_7_TRIED : new String[0];
            default: return new String[0];
        }
    }

    /**
     * Maps button keys to the text echoed in chat; unknown keys are echoed as they are.
     */
    private static String choiceLabel(String key) {
        switch (key) {
            case "orb6_yes":      return "yes";
            case "orb6_no":       return "no";
            case "orb7_silence":  return "(silence)";
            case "tried":         return "i tried.";
            default:              return key;
        }
    }
    /**
     * The button runs the command /hopechoice next, whose key next matches the acknowledge branch
     * in handleChoice.
     */
    private static void showContinueButton(ServerPlayer player, String playerLine) {
        MutableComponent btn = Component.m_237113_("\u00A77[ " + playerLine + " ]")
                .m_130938_(s -> s
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/hopechoice next"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("Click to continue"))));
        player.m_213846_(btn);
    }

    /**
     * For keys other than orb6 and orb7 no buttons are sent, although tickDialogue has already set
     * waitingForPlayer.
     */
    private static void showChoiceButtons(ServerPlayer player, String choiceKey) {
        switch (choiceKey) {
            case "orb6":
                MutableComponent msg = Component.m_237119_();
                msg.m_7220_(makeChoiceButton("\u00A79[ yes ]", "/hopechoice orb6_yes"));
                msg.m_7220_(Component.m_237113_("   "));
                msg.m_7220_(makeChoiceButton("\u00A7a[ no ]", "/hopechoice orb6_no"));
                player.m_213846_(msg);
                break;
            case "orb7":
                MutableComponent msg2 = Component.m_237119_();
                msg2.m_7220_(makeChoiceButton("\u00A77[ (silence) ]", "/hopechoice orb7_silence"));
                msg2.m_7220_(Component.m_237113_("   "));
                msg2.m_7220_(makeChoiceButton("\u00A79[ i tried. ]", "/hopechoice tried"));
                player.m_213846_(msg2);
                break;
        }
    }

    /**
     * Label and command are used as given; the hover text marks the text as clickable.
     */
    private static MutableComponent makeChoiceButton(String label, String command) {
        return Component.m_237113_(label)
                .m_130938_(s -> s
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("Click to choose"))));
    }

    /**
     * For YOU: lines the button is sent here and null returned. Setting waitingForPlayer pauses
     * whichever script, main or branch, is releasing the line.
     */
    private static Component buildComponent(ServerPlayer player, String raw, long gameTime,
                                            DialogueState s) {
        if (raw.startsWith("YOU:")) {
            String playerText = raw.substring(4);
            s.waitingForPlayer = true;
            s.isBinaryChoice = false;
            showContinueButton(player, playerText);
            return null;
        }
        if (raw.startsWith("RAW:"))
            return Component.m_237113_(raw.substring(4)).m_130940_(ChatFormatting.ITALIC);
        return Component.m_237113_("\u00A7dhope: \u00A7f" + raw);
    }

    /**
     * Guards the index, then sends the orb message toast only to this player through
     * packethandler.CHANNEL.
     */
    private static void sendOrbToast(ServerPlayer player, int idx) {
        if (idx < 0 || idx >= ORB_MESSAGES.length) return;
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                ArchivistSyncPacket.toast("", ORB_MESSAGES[idx], true)
        );
    }

    /**
     * Uses the same hope prefix as buildComponent but sends at once, outside DialogueState and its
     * pacing.
     */
    public static void sendHopeLine(ServerPlayer player, String line) {
        player.m_213846_(Component.m_237113_("\u00A7dhope: \u00A7f" + line));
    }
}
