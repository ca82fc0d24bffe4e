/*
 * Runs a per-player branching dialogue that starts when a player enters the library, and a
 * server-wide greyscale effect tied to it. initializePlayerDialogue creates a DialogueState and
 * schedules the opening lines. Each handleXChoice method checks the stage and the waitingForChoice
 * flag, advances the stage, records an opinion and uses delayThen to schedule later lines and the
 * next prompt on the server thread. handleLibraryChoice sends an incoming choice to the handler
 * for the current stage. When every player still in the library has finished, greyscale is turned
 * off and the clear and objective packets are sent. All state is static and keyed by the string of
 * player.m_7755_().
 */
package com.valmeria.archivist.entity.dialogues;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class LibraryCorruptionDialogue {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keyed by player name, like every other collection here; an entry's presence also decides
     * whether initializePlayerDialogue starts the dialogue.
     */
    private static final Map<String, DialogueState> playerState             = new ConcurrentHashMap<>();
    /**
     * Running sum of the opinion constants recorded at each answered prompt; for example answering
     * 3, 3, then 1 gives -1 + -1 + 0 = -2.
     */
    private static final Map<String, Integer>       playerOpinions           = new ConcurrentHashMap<>();
    private static final Set<String>                playersCompletedDialogue = ConcurrentHashMap.newKeySet();
    /**
     * Names currently inside the library; they are the recipients of greyscale broadcasts and the
     * set that checkAllPlayersCompleted compares against.
     */
    private static final Set<String>                playersInLibrary         = ConcurrentHashMap.newKeySet();

    /**
     * Declared volatile so that writes from the server thread are visible to readers on other
     * threads, such as code polling isGreyscaleActive or getGreyscaleIntensity.
     */
    private static volatile boolean greyscaleActive     = false;
    private static volatile float   greyscaleIntensity  = 0.0f;
    private static volatile long    greyscaleStartTime  = 0;
    /**
     * Length of the fade in either direction; updateGreyscale divides elapsed time by this value.
     */
    private static final long       FADE_DURATION_MS    = 1000;

    private static final int POSITIVE = 1;
    private static final int NEUTRAL  = 0;
    private static final int NEGATIVE = -1;

    /**
     * stage counts through 0 (opening), 1, 2 and 3 (the three prompts) and 4 (done);
     * waitingForChoice stays false while lines are still playing, so a choice sent early is
     * ignored.
     */
    private static class DialogueState {
        int     stage             = 0;
        String  lastChoice        = null;
        boolean waitingForChoice  = false;
        long    lastMessageTime   = 0;
    }

    /**
     * Re-entering after unloadPlayerDialogue keeps the existing state, so the dialogue does not
     * restart; it starts again only after resetPlayerDialogue or cleanup has removed the entry.
     */
    public static void initializePlayerDialogue(ServerPlayer player) {
        String username = player.m_7755_().getString();
        playersInLibrary.add(username);

        if (!playerState.containsKey(username)) {
            playerState.put(username, new DialogueState());
            playerOpinions.put(username, 0);
            LOGGER.info("[LibraryCorruptionDialogue] {} entered library, starting dialogue", username);
            // The one-second delay runs through delayThen, so startInitialDialogue runs later on
            // the server thread, not inside this call.
            delayThen(1000, () -> startInitialDialogue(player));
        }
    }

    /**
     * Removes the name only from playersInLibrary; stage, opinion and completion entries are kept
     * for a later re-entry.
     */
    public static void unloadPlayerDialogue(ServerPlayer player) {
        String username = player.m_7755_().getString();
        playersInLibrary.remove(username);
    }

    private static void startInitialDialogue(ServerPlayer player) {
        String      username = player.m_7755_().getString();
        DialogueState state  = playerState.get(username);
        // Returns if the state was removed during the one-second wait.
        if (state == null) return;

        state.stage            = 0;
        state.waitingForChoice = false;

        displayDialogue(player, "TOAST", "Oh, look. They're finally awake.");
        delayThen(3200, () -> displayDialogue(player, "DOG", "Hm. I see."));
        // Delays are measured from this call and do not chain, so the prompt appears 4.4 s after
        // the opening line and 1.2 s after the second line.
        delayThen(4400, () -> {
            state.stage            = 1;
            state.waitingForChoice = true;
            displayChoices(player, new String[] { "> What is this?", "> What happened?", "> Why am I here?" });
        });
    }

    public static void handleFirstChoice(ServerPlayer player, int choice) {
        String      username = player.m_7755_().getString();
        DialogueState state  = playerState.get(username);
        // The stage and waiting checks reject duplicate or out-of-order choices, such as a second
        // click on the same prompt.
        if (state == null || !state.waitingForChoice || state.stage != 1) return;

        state.waitingForChoice = false;
        state.lastChoice       = "choice1_" + choice;
        // The stage moves to 2 now, but waitingForChoice stays false until displayAwkwardSilence
        // opens the next prompt. Until then handleSecondChoice rejects input.
        state.stage            = 2;

        // A choice number outside 1 to 3 matches no branch and records no opinion, yet the stage
        // still advances and the follow-up at 16 s still plays.
        switch (choice) {
            case 1 -> {
                displayDialogue(player, "TOAST", "This is what's left of your world now.");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "All dimensions have been corrupted."));
                delayThen(6000, () -> displayDialogue(player, "TOAST", "Safetyprotocol's making, or tenature."));
                delayThen(8000, () -> displayDialogue(player, "TOAST", "However you wanna call him."));
                delayThen(10000, () -> displayDialogue(player, "TOAST", "Guess he couldn't stand you trying to take his place."));
                recordOpinion(player, NEUTRAL);
            }
            case 2 -> {
                displayDialogue(player, "TOAST", "When you attempted to erase the Tenature…,");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "or safetyprotocol, his actual name,"));
                delayThen(6000, () -> displayDialogue(player, "TOAST", "the Tenature took notice and corrupted all dimensions."));
                recordOpinion(player, NEUTRAL);
            }
            case 3 -> {
                displayDialogue(player, "TOAST", "Because you failed to do your duty.");
                delayThen(4000,  () -> displayDialogue(player, "TOAST", "What else did you expect?"));
                delayThen(6000,  () -> displayDialogue(player, "TOAST", "The Tenature… or safetyprotocol,"));
                delayThen(8000,  () -> displayDialogue(player, "TOAST", "however you wanna call him, wasn't deleted"));
                delayThen(10000, () -> displayDialogue(player, "TOAST", "and now he's trying to erase the Archivist's dimensions too."));
                delayThen(12000, () -> displayDialogue(player, "TOAST", "Your world, or at least wherever you were taking residence"));
                delayThen(14000, () -> displayDialogue(player, "TOAST", "is now corrupted and probably gone in no time."));
                recordOpinion(player, NEGATIVE);
            }
        }

        // 16 s is 2 s after the last line of the longest branch (14 s), so the follow-up never
        // overlaps any answer.
        delayThen(16000, () -> displayAwkwardSilence(player));
    }

    private static void displayAwkwardSilence(ServerPlayer player) {
        String      username = player.m_7755_().getString();
        DialogueState state  = playerState.get(username);
        if (state == null) return;

        displayDialogue(player, "TOAST", "Listen. I didn't want to do this. Getting involved in your mess should be the last of my problems.");
        delayThen(4000, () -> displayDialogue(player, "TOAST", "Since I am the only one who can read in this place, I know a thing or two about backup plans."));
        delayThen(6000, () -> {
            // Only the flag is set here; the stage was already set to 2 by handleFirstChoice, so
            // this prompt is routed to handleSecondChoice.
            state.waitingForChoice = true;
            displayChoices(player, new String[] { "> Backup plans…?", "> I'm still confused.", "> You know I can read too, right?" });
        });
    }

    public static void handleSecondChoice(ServerPlayer player, int choice) {
        String      username = player.m_7755_().getString();
        DialogueState state  = playerState.get(username);
        if (state == null || !state.waitingForChoice || state.stage != 2) return;

        state.waitingForChoice = false;
        state.lastChoice       = "choice2_" + choice;
        // As in the first handler, an unmatched choice number still moves on to stage 3 and plays
        // the shared lines below.
        state.stage            = 3;

        switch (choice) {
            case 1 -> {
                displayDialogue(player, "TOAST", "Yes. I have a plan.");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "A plan to stop this fake entity that keeps trying to pretend to be you."));
                delayThen(6000, () -> displayDialogue(player, "TOAST", "Its facade has been falling apart for years,"));
                delayThen(8000, () -> displayDialogue(player, "TOAST", "so we're essentially here to expose it."));
                recordOpinion(player, POSITIVE);
            }
            case 2 -> {
                displayDialogue(player, "TOAST", "Listen.");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "We can actually erase the Tenature."));
                delayThen(6000, () -> displayDialogue(player, "TOAST", "That's what I am trying to say here."));
                recordOpinion(player, NEUTRAL);
            }
            case 3 -> {
                displayDialogue(player, "TOAST", "Oh, shut up. I really don't care.");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "I already don't want to do this with you."));
                delayThen(6000, () -> displayDialogue(player, "TOAST", "You're gonna be a hassle, huh?"));
                recordOpinion(player, NEGATIVE);
            }
        }

        // The shared lines start at 10 s, after the longest branch ends at 8 s, so they never
        // interleave with it.
        delayThen(10000, () -> displayDialogue(player, "DOG", "We need you to backtrack a little and get to the source."));
        delayThen(12000, () -> displayDialogue(player, "DOG", "Remember the_end? Probably heard of it."));
        delayThen(14000, () -> displayDialogue(player, "DOG", "Archivist has been hiding there."));
        delayThen(16000, () -> displayDialogue(player, "DOG", "We need her to get Tenature deleted once and for all."));
        delayThen(18000, () -> displayDialogue(player, "DOG", "She's the only one that has access above him."));
        delayThen(20000, () -> displayDialogue(player, "TOAST", "And…"));
        delayThen(22000, () -> {
            displayDialogue(player, "TOAST", "Here, you'll need this.");
            // The map is handed over in the same server-thread task as its line, so the item
            // arrives together with the text.
            giveDetectorMapToPlayer(player);
        });
        delayThen(24000, () -> {
            state.waitingForChoice = true;
            // This prompt has two options, so displayChoices sends null for the third slot.
            displayChoices(player, new String[] { "> What does it do?", "> Are you sure about this?" });
        });
    }

    public static void handleThirdChoice(ServerPlayer player, int choice) {
        String      username = player.m_7755_().getString();
        DialogueState state  = playerState.get(username);
        if (state == null || !state.waitingForChoice || state.stage != 3) return;

        state.waitingForChoice = false;
        state.lastChoice       = "choice3_" + choice;
        // Stage 4 now makes any further choice fall into the invalid-stage branch of
        // handleLibraryChoice.
        state.stage            = 4;

        switch (choice) {
            case 1 -> {
                displayDialogue(player, "TOAST", "Supposedly this will help you find the end portal.");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "I have no idea."));
                delayThen(6000, () -> displayDialogue(player, "TOAST", "Don't lose it, or else it'll be more difficult getting around."));
                recordOpinion(player, NEUTRAL);
            }
            case 2 -> {
                displayDialogue(player, "TOAST", "Yes.");
                delayThen(4000, () -> displayDialogue(player, "TOAST", "Unfortunately, She's waiting for no one but you."));
                recordOpinion(player, POSITIVE);
            }
        }

        delayThen(10000, () -> {
            if (hasPlayerTamedHim(player)) {
                displayDialogue(player, "HIM", "Don't worry. Me and Dog will accompany you.");
            } else {
                displayDialogue(player, "TOAST", "Alright, well what are you waiting for? The world needs you.");
            }
        });
        delayThen(12000, () -> displayDialogue(player, "TOAST", "Find the Archivist. Or else everything will be deleted."));
        // Completion is recorded only after the final line (14 s), so getRemainingPlayers still
        // lists this player while the closing lines play.
        delayThen(14000, () -> {
            playersCompletedDialogue.add(username);
            state.waitingForChoice = false;
            state.stage            = 4;
            LOGGER.info("[LibraryCorruptionDialogue] {} completed dialogue", username);
            checkAllPlayersCompleted();
        });
    }

    public static void enableGreyscaleForAll() {
        // Returns at once if already active, so repeated calls do not restart the fade from zero
        // or send the packet again.
        if (greyscaleActive) return;
        greyscaleActive    = true;
        greyscaleStartTime = System.currentTimeMillis();
        // The fade starts from 0 with a fresh start time; updateGreyscale then raises it to 1 over
        // FADE_DURATION_MS.
        greyscaleIntensity = 0.0f;
        LOGGER.info("[LibraryCorruptionDialogue] Greyscale enabled");
        broadcastGreyscalePacket(true);
    }

    public static void disableGreyscaleForAll() {
        // If greyscale was never enabled nothing is sent, though checkAllPlayersCompleted still
        // goes on to send its own packets.
        if (!greyscaleActive) return;
        greyscaleActive    = false;
        greyscaleStartTime = System.currentTimeMillis();
        greyscaleIntensity = 1.0f;
        LOGGER.info("[LibraryCorruptionDialogue] Greyscale disabled");
        broadcastGreyscalePacket(false);
    }

    private static void broadcastGreyscalePacket(boolean enable) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Returns without effect when no server is running.
        if (server == null) return;

        ArchivistSyncPacket packet = ArchivistSyncPacket.greyscaleState(enable);
        for (String username : playersInLibrary) {
            // Each stored name is resolved through server.m_6846_().m_11255_; names that give null
            // are skipped.
            ServerPlayer p = server.m_6846_().m_11255_(username);
            if (p != null) {
                packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
            }
        }
    }

    /**
     * Sends only the enabled state, and only while active; a player joining while it is off gets
     * no packet.
     */
    public static void syncGreyscaleToPlayer(ServerPlayer player) {
        if (!greyscaleActive) return;
        ArchivistSyncPacket packet = ArchivistSyncPacket.greyscaleState(true);
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static boolean isGreyscaleActive()      { return greyscaleActive; }
    public static float   getGreyscaleIntensity()  { return greyscaleIntensity; }

    /**
     * Moves intensity toward the target for the current mode based on wall-clock time since the
     * last toggle. For example, 500 ms after enable it gives 500/1000 = 0.5, and 1500 ms after it
     * is clamped to 1.0. 500 ms after disable it gives 1 - 0.5 = 0.5, and it is clamped to 0.0
     * from 1000 ms on.
     */
    public static void updateGreyscale() {
        if (!greyscaleActive) {
            // Once intensity reaches the end value, the guard skips the clock read entirely.
            if (greyscaleIntensity > 0.0f) {
                long elapsed = System.currentTimeMillis() - greyscaleStartTime;
                greyscaleIntensity = Math.max(0.0f, 1.0f - (elapsed / (float) FADE_DURATION_MS));
            }
        } else {
            if (greyscaleIntensity < 1.0f) {
                long elapsed = System.currentTimeMillis() - greyscaleStartTime;
                greyscaleIntensity = Math.min(1.0f, elapsed / (float) FADE_DURATION_MS);
            }
        }
    }

    private static void displayDialogue(ServerPlayer player, String speaker, String text) {
        // Section-sign formatting codes go before the speaker and before the text, so the two are
        // styled differently in one string.
        String formatted = "§e" + speaker + "§f: " + text;
        ArchivistSyncPacket packet = ArchivistSyncPacket.libraryDialogueLine(formatted);
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void displayChoices(ServerPlayer player, String[] choices) {
        String opt1 = choices.length > 0 ? choices[0] : "";
        String opt2 = choices.length > 1 ? choices[1] : "";
        // Slots past the array's end get defaults; the third slot is null rather than a string, so
        // two-option prompts send null there.
        String opt3 = choices.length > 2 ? choices[2] : null;
        ArchivistSyncPacket packet = ArchivistSyncPacket.libraryChoicePrompt(opt1, opt2, opt3);
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void recordOpinion(ServerPlayer player, int opinionChange) {
        String username       = player.m_7755_().getString();
        // getOrDefault covers players whose entry was removed by reset or cleanup while delayed
        // lines were still pending.
        int currentOpinion    = playerOpinions.getOrDefault(username, 0);
        playerOpinions.put(username, currentOpinion + opinionChange);
        LOGGER.debug("[LibraryCorruptionDialogue] {} opinion updated to {}", username, currentOpinion + opinionChange);
    }

    private static void giveDetectorMapToPlayer(ServerPlayer player) {
        try {
            Item detectorMapItem = null;
            // The inner try calls the static field directly; if that throws, the same field is
            // read by reflection.
            try {
                detectorMapItem = RegistryHub.DETECTOR_MAP.get();
            } catch (Exception e) {
                // Fall back to looking the registry field up by name
                LOGGER.debug("[LibraryCorruptionDialogue] Direct registry access failed, trying reflection");
                Class<?> registryHubClass  = Class.forName("com.valmeria.archivist.RegistryHub");
                Field detectorMapField     = registryHubClass.getField("DETECTOR_MAP");
                Object registryObj         = detectorMapField.get(null);
                // If the field does not hold a RegistryObject, the item stays null and the warning
                // below is logged.
                if (registryObj instanceof RegistryObject<?> ro) {
                    detectorMapItem = (Item) ro.get();
                }
            }

            if (detectorMapItem != null) {
                ItemStack detectorMap = new ItemStack(detectorMapItem);
                // If m_36356_ returns false for the stack, it is passed to m_36176_ instead.
                if (!player.m_36356_(detectorMap)) {
                    player.m_36176_(detectorMap, false);
                }
                LOGGER.info("[LibraryCorruptionDialogue] Detector map given to {}", player.m_7755_().getString());
            } else {
                LOGGER.warn("[LibraryCorruptionDialogue] DetectorMapItem not found in registry");
            }
        } catch (Exception e) {
            LOGGER.error("[LibraryCorruptionDialogue] Error giving detector map: {}", e.getMessage(), e);
        }
    }

    private static void checkAllPlayersCompleted() {
        // With nobody in the library, containsAll on an empty set would be true, so this return
        // stops an empty library from counting as finished.
        if (playersInLibrary.isEmpty()) return;

        // Only players currently in the library count; players who left mid-dialogue do not block
        // completion, and finished players who left are ignored.
        boolean allDone = playersCompletedDialogue.containsAll(playersInLibrary);
        if (allDone) {
            LOGGER.info("[LibraryCorruptionDialogue] All players completed dialogue. Removing greyscale filter.");
            disableGreyscaleForAll();

            String objectiveText = "Beat the Ender Dragon - Find end_portal using detector map";
            LOGGER.info("[LibraryCorruptionDialogue] Objective: {}", objectiveText);

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ArchivistSyncPacket clearPacket     = ArchivistSyncPacket.libraryDialogueClear();
                ArchivistSyncPacket objectivePacket = ArchivistSyncPacket.libraryObjective(objectiveText);
                for (String username : playersInLibrary) {
                    ServerPlayer p = server.m_6846_().m_11255_(username);
                    if (p != null) {
                        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), clearPacket);
                        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), objectivePacket);
                    }
                }
            }
        }
    }

    private static boolean hasPlayerTamedHim(ServerPlayer player) {
        return false;
    }

    // Waits on a separate thread, then runs the task on the server thread
    private static void delayThen(long delayMs, Runnable runnable) {
        // Each call starts its own thread, so tasks scheduled in one method fire in order of their
        // delays, not in order of their calls.
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {}
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // server.execute runs the task on the server thread, so dialogue state and player
                // methods are touched only there.
                server.execute(runnable);
            } else {
                LOGGER.warn("[LibraryCorruptionDialogue] delayThen: server null, skipping runnable");
            }
        }).start();
    }

    /**
     * Entry point for a choice from the client; it checks the waiting flag before the stage so
     * that early input is logged, then passes the choice to the handler for the stage.
     */
    public static void handleLibraryChoice(ServerPlayer player, int choiceNumber) {
        String      username = player.m_7755_().getString();
        DialogueState state  = playerState.get(username);
        if (state == null || !state.waitingForChoice) {
            LOGGER.warn("[LibraryCorruptionDialogue] {} made choice {} but not waiting for choice", username, choiceNumber);
            return;
        }
        switch (state.stage) {
            case 1 -> handleFirstChoice(player, choiceNumber);
            case 2 -> handleSecondChoice(player, choiceNumber);
            case 3 -> handleThirdChoice(player, choiceNumber);
            // Stage 0 cannot reach here while waiting, since waitingForChoice is first set along
            // with stage 1; stage 4 lands here.
            default -> LOGGER.warn("[LibraryCorruptionDialogue] Invalid stage {} for choice", state.stage);
        }
    }

    public static boolean isWaitingForChoice(ServerPlayer player) {
        DialogueState state = playerState.get(player.m_7755_().getString());
        return state != null && state.waitingForChoice;
    }

    public static int getPlayerOpinion(ServerPlayer player) {
        return playerOpinions.getOrDefault(player.m_7755_().getString(), 0);
    }

    /**
     * Returns a new HashSet, so callers may change it without touching the shared sets.
     */
    public static Set<String> getRemainingPlayers() {
        Set<String> remaining = new HashSet<>(playersInLibrary);
        remaining.removeAll(playersCompletedDialogue);
        return remaining;
    }

    /**
     * playersInLibrary is untouched, so a player reset while inside still counts in the completion
     * check until their dialogue restarts and finishes.
     */
    public static void resetPlayerDialogue(ServerPlayer player) {
        String username = player.m_7755_().getString();
        playerState.remove(username);
        playerOpinions.remove(username);
        playersCompletedDialogue.remove(username);
        LOGGER.info("[LibraryCorruptionDialogue] Reset dialogue state for {}", username);
    }

    /**
     * Lines already queued through delayThen still run after this, and greyscaleStartTime keeps
     * its last value.
     */
    public static void cleanup() {
        playerState.clear();
        playerOpinions.clear();
        playersCompletedDialogue.clear();
        playersInLibrary.clear();
        greyscaleActive    = false;
        greyscaleIntensity = 0.0f;
    }

    /**
     * Separate from playersInLibrary: a name is added on the first entry and is never removed, not
     * even by cleanup.
     */
    private static final Set<String> playersVisitedLibrary = ConcurrentHashMap.newKeySet();

    public static void onPlayerFirstJoin(ServerPlayer player) {
        String username = player.m_7755_().getString();

        // The objective is sent on each call until the name is in playersVisitedLibrary, not only
        // on the first one.
        if (playersVisitedLibrary.contains(username)) return;

        ArchivistSyncPacket objectivePacket = ArchivistSyncPacket.libraryObjective("build comehome");
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), objectivePacket);
        LOGGER.info("[LibraryCorruptionDialogue] Showing 'build comehome' objective to {}", username);
    }

    public static void onPlayerEnteredLibrary(ServerPlayer player) {
        String username = player.m_7755_().getString();

        // Set.add returns false for a name already present, so the objective packet below is sent
        // at most once per name.
        if (!playersVisitedLibrary.add(username)) return;

        LOGGER.info("[LibraryCorruptionDialogue] {} entered library for the first time — clearing comehome objective", username);

        ArchivistSyncPacket clearPacket = ArchivistSyncPacket.libraryObjective("");
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), clearPacket);
    }

}
