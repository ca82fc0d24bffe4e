/*
 * Runs a timed chat conversation between the dog and each player: tickDialogue is polled with the
 * game time and returns at most one line per call, or null when nothing is due, spacing lines by
 * MESSAGE_DELAY_TICKS. Clickable chat buttons run /dogchoice with a key, and handleChoice moves
 * the player's ConversationState from a waiting flag to a responding flag so the next ticks play
 * that branch. startOrContinue must run first to create the state, since every other method does
 * nothing without it. The photo branch may add a DOG_PHOTO item, and the branches that run out of
 * lines end in finishConversation, which sends an openinterrogation packet at most once per
 * player.
 */
package com.valmeria.archivist.entity.dialogues;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.entity.separateones.dogfile;
import com.valmeria.archivist.funnystuf.archivistplayerdata;
import com.valmeria.archivist.items.itemsreg;
import com.valmeria.archivist.network.openinterrogation;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Manages dialogue conversation between the player and the dog.
 * Messages are returned one at a time, 40 ticks apart.
 * 
 * Conversation flow:
 * Phase 1 (intro): 2 opening lines
 * Phase 2 (choices): 3 first choices
 * Phase 3 (responses): responses + optional sub-choices
 * Phase 4 (done): interrogation Q3 starts when conversation ends
 * 
 * Sub-choices: player can get 2 choices after picking the photo or leave option
 * 
 * When "what's that next to you?" is picked, the dog_photo item is given.
 * After the last response, no more choices.
 */
public class dogdialogue {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Start value handed to the openinterrogation packet when the conversation finishes.
     */
    private static final int DOG_INTERROGATION_START = 3;

    /**
     * One state per player, keyed by the string from m_20149_; startOrContinue replaces an entry,
     * resetConversation removes it, and every other method only reads it.
     */
    private static final Map<String, ConversationState> playerStates = new ConcurrentHashMap<>();

    /**
     * The flags pick the phase in tickDialogue: the opening lines play only while all six waiting
     * and responding flags are false, and each accepted click clears one waiting flag and sets the
     * matching responding flag.
     */
    private static class ConversationState {
        /**
         * Indexes CONV_OPENING only; once it reaches 2, the next due tick shows the first buttons
         * instead of a line.
         */
        int currentMessageIndex = 0;
        long lastMessageTime = 0;
        boolean conversationActive = false;
        boolean waitingForChoice = false;
        boolean waitingForSubChoice = false;
        boolean waitingForPhotoChoice = false;
        /**
         * Holds the latest accepted key, not just the first: the photo and sub-choice clicks
         * overwrite it, and the response phases switch on it.
         */
        String firstChoice = "";
        boolean respondingToChoice = false;
        boolean respondingToSubChoice = false;
        boolean respondingToPhotoChoice = false;
        /**
         * Position in whichever response array is playing, reset to 0 on every accepted click.
         */
        int responseIndex = 0;
        /**
         * Set to click time plus CHOICE_RESPONSE_DELAY, then to the tick of each response sent; a
         * response is due once gameTime is at least 40 past it.
         */
        long choiceResponseTime = 0;
        /**
         * Once true, tickDialogue returns null on every call until startOrContinue builds a fresh
         * state.
         */
        boolean conversationDone = false;
    }

    private static final int MESSAGE_DELAY_TICKS = 40;
    /**
     * Stacks on top of MESSAGE_DELAY_TICKS: a click at tick 1000 sets choiceResponseTime to 1060,
     * so the first reply is due at tick 1100, 100 ticks after the click.
     */
    private static final int CHOICE_RESPONSE_DELAY = 60;

    // Phase 1: opening lines
    private static final String[] CONV_OPENING = {
        "oh... hey",
        "didn't think i would see you after so long",
    };

    // After picking "what's that next to you?"
    private static final String[] RESPONSE_WHATS_THAT = {
        "im tired of pretending this fake player roaming everywhere is you",
        "this is the closest thing to an actual memory i have",
        "take care of it",
    };

    // After picking "who are you?"
    private static final String[] RESPONSE_WHO_ARE_YOU = {
        "a lost childhood friend",
    };

    // After picking "how do i leave this place?"
    private static final String[] RESPONSE_LEAVE = {
        "i wish i knew",
    };

    // After picking "thank you" (from photo choice)
    private static final String[] RESPONSE_THANK_YOU = {
        "please kill it",
        "and stay",
        "please stay",
    };

    // No silence response

    // After picking "we can leave together"
    private static final String[] RESPONSE_LEAVE_TOGETHER = {
        "you already left me behind once",
        "when you deleted your first chunkgens",
        "why believe you again",
    };

    /**
     * Start or reset the conversation for a player.
     */
    public static void startOrContinue(Player player, long gameTime) {
        String uuid = player.m_20149_();

        // Always reset for fresh conversation
        playerStates.remove(uuid);

        // The new state starts with every flag false, so nothing from an earlier or finished
        // conversation carries over.
        ConversationState state = new ConversationState();
        playerStates.put(uuid, state);
        state.conversationActive = true;

        state.currentMessageIndex = 0;
        // Backdating by the delay makes the first line due at once: at gameTime 500,
        // lastMessageTime becomes 460, and 500 minus 460 is 40, which passes the check.
        state.lastMessageTime = gameTime - MESSAGE_DELAY_TICKS;
    }

    /**
     * Tick the dialogue. Handles opening lines, choices, and responses.
     */
    public static Component tickDialogue(dogfile dog, Player player, long gameTime) {
        if (player == null) {
            return null;
        }
        String uuid = player.m_20149_();
        ConversationState state = playerStates.get(uuid);

        // No state means startOrContinue has not run or resetConversation removed the entry.
        if (state == null) {
            return null;
        }

        if (state.conversationDone) {
            return null;
        }

        // Phase 1: opening lines
        if (state.conversationActive && !state.waitingForChoice && !state.waitingForSubChoice
                && !state.waitingForPhotoChoice && !state.respondingToChoice
                && !state.respondingToSubChoice && !state.respondingToPhotoChoice) {

            // The two opening lines come 40 ticks apart, starting on the first tick after
            // startOrContinue.
            if (gameTime - state.lastMessageTime >= MESSAGE_DELAY_TICKS) {
                if (state.currentMessageIndex < CONV_OPENING.length) {
                    String msg = CONV_OPENING[state.currentMessageIndex++];
                    state.lastMessageTime = gameTime;
                    return Component.m_237113_(msg);
                } else {
                    // Reached on the first due tick after both lines; setting the flag means the
                    // buttons are sent once, since later ticks skip this phase, and this tick
                    // returns null.
                    state.waitingForChoice = true;
                    if (player instanceof ServerPlayer sp) {
                        showFirstChoices(sp);
                    }
                }
            }
            return null;
        }

        // Phase 3a: responding to first choice
        if (state.respondingToChoice) {
            // Every response line waits 40 ticks after the previous one, or after
            // choiceResponseTime for the first.
            if (gameTime - state.choiceResponseTime >= MESSAGE_DELAY_TICKS) {
                String[] responses = getFirstChoiceLines(state.firstChoice);
                if (state.responseIndex < responses.length) {
                    String msg = responses[state.responseIndex++];
                    state.choiceResponseTime = gameTime;

                    // The follow-up runs on the same tick that returns the last line, so the next
                    // buttons or the finish arrive together with it rather than 40 ticks later.
                    if (state.responseIndex >= responses.length) {
                        state.respondingToChoice = false;

                        // If photo choice — give photo once and show photo choices
                        if (state.firstChoice.equals("photo")) {
                            if (player instanceof ServerPlayer sp) {
                                archivistplayerdata data = archivistplayerdata.get(sp);
                                // The story flag limits the photo to one gift across
                                // conversations; it is set only when the inventory call m_36054_
                                // returns true, so otherwise a later conversation tries again.
                                if (!data.getStoryFlag("dog_photo_received")
                                        && sp.m_150109_().m_36054_(new ItemStack(itemsreg.DOG_PHOTO.get()))) {
                                    data.setStoryFlag("dog_photo_received", true);
                                    LOGGER.info("[ARCHIVIST] {} received dog_photo.", sp.m_7755_().getString());
                                }
                                // Show photo choices
                                state.waitingForPhotoChoice = true;
                                // The photo buttons appear whether or not the item was given this
                                // time.
                                showPhotoChoices(sp);
                            }
                        } else if (state.firstChoice.equals("leave")) {
                            // After "leave" response, show 2 sub-choices
                            state.waitingForSubChoice = true;
                            if (player instanceof ServerPlayer sp) {
                                // The leave reply is a single line, so these two buttons follow it
                                // on the same tick.
                                showLeaveChoices(sp);
                            }
                        } else {
                            // No more choices — conversation done
                            finishConversation(state, dog, player, gameTime);
                        }
                    }
                    // Returned even when the branch just finished, so the last line still reaches
                    // the caller.
                    return Component.m_237113_(msg);
                }
            }
            return null;
        }

        // Phase 3b: responding to photo choice (thank you / silence)
        if (state.respondingToPhotoChoice) {
            if (gameTime - state.choiceResponseTime >= MESSAGE_DELAY_TICKS) {
                // Only thankyou has lines; silent gets an empty array, so at its first due tick no
                // line is sent and the conversation finishes.
                String[] responses = state.firstChoice.equals("thankyou")
                        ? RESPONSE_THANK_YOU : new String[]{};
                if (state.responseIndex < responses.length) {
                    String msg = responses[state.responseIndex++];
                    state.choiceResponseTime = gameTime;
                    if (state.responseIndex >= responses.length) {
                        // The third thank-you line both ends the conversation and is returned on
                        // the same tick.
                        finishConversation(state, dog, player, gameTime);
                    }
                    return Component.m_237113_(msg);
                } else {
                    finishConversation(state, dog, player, gameTime);
                }
            }
            return null;
        }

        // Phase 3c: responding to sub-choice (help me / leave together)
        if (state.respondingToSubChoice) {
            if (gameTime - state.choiceResponseTime >= MESSAGE_DELAY_TICKS) {
                // Only together has lines; helpme gets an empty array and finishes at its first
                // due tick without a reply.
                String[] subResponses = state.firstChoice.equals("together")
                        ? RESPONSE_LEAVE_TOGETHER : new String[]{};
                if (state.responseIndex < subResponses.length) {
                    String msg = subResponses[state.responseIndex++];
                    state.choiceResponseTime = gameTime;
                    if (state.responseIndex >= subResponses.length) {
                        finishConversation(state, dog, player, gameTime);
                    }
                    return Component.m_237113_(msg);
                } else {
                    finishConversation(state, dog, player, gameTime);
                }
            }
            return null;
        }

        // Reached while only a waiting flag is set, so nothing is said until the player clicks.
        return null;
    }

    /**
     * Called when player clicks a choice button in chat.
     */
    public static void handleChoice(ServerPlayer player, String choice) {
        String uuid = player.m_20149_();
        ConversationState state = playerStates.get(uuid);
        if (state == null) return;

        // Resolved before the state checks, so the echoed text always matches the key that was
        // clicked.
        String label = getChoiceLabel(choice);

        // Only the first matching wait takes the click; when no wait flag is set, during lines,
        // responses or after the finish, the click is ignored, which also drops repeat clicks.
        if (state.waitingForChoice) {
            state.waitingForChoice = false;
            state.firstChoice = choice;
            state.responseIndex = 0;
            // Scheduled from the time returned by m_46467_ on the player's m_9236_, while
            // tickDialogue compares it with the gameTime its caller passes in.
            state.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
            state.respondingToChoice = true;
            // Echoes the choice as the player's line, using the §7 and §f formatting codes for a
            // grey prefix and white text.
            player.m_213846_(Component.m_237113_("§7you: §f" + label));
        } else if (state.waitingForPhotoChoice) {
            state.waitingForPhotoChoice = false;
            state.firstChoice = choice;
            state.responseIndex = 0;
            state.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
            state.respondingToPhotoChoice = true;
            player.m_213846_(Component.m_237113_("§7you: §f" + label));
        } else if (state.waitingForSubChoice) {
            state.waitingForSubChoice = false;
            state.firstChoice = choice;
            state.responseIndex = 0;
            state.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
            state.respondingToSubChoice = true;
            player.m_213846_(Component.m_237113_("§7you: §f" + label));
        }
    }

    /**
     * True while any of the three button sets is awaiting a click; false when the player has no
     * state.
     */
    public static boolean isWaitingForChoice(Player player) {
        ConversationState state = playerStates.get(player.m_20149_());
        return state != null && (state.waitingForChoice || state.waitingForSubChoice || state.waitingForPhotoChoice);
    }

    /**
     * After removal tickDialogue returns null and handleChoice ignores clicks until
     * startOrContinue runs again.
     */
    public static void resetConversation(Player player) {
        String uuid = player.m_20149_();
        playerStates.remove(uuid);
    }

    // ──────────────────────────── Helpers ────────────────────────────

    private static String[] getFirstChoiceLines(String choice) {
        // photo gives three lines and whoare and leave one each; any other key gets an empty
        // array.
        return switch (choice) {
            case "photo" -> RESPONSE_WHATS_THAT;
            case "whoare" -> RESPONSE_WHO_ARE_YOU;
            case "leave" -> RESPONSE_LEAVE;
            default -> new String[]{};
        };
    }

    /**
     * Text echoed as the player's words; unknown keys are echoed unchanged.
     */
    private static String getChoiceLabel(String choice) {
        return switch (choice) {
            case "photo" -> "what's that next to you?";
            case "whoare" -> "who are you?";
            case "leave" -> "how do i leave this place?";
            case "thankyou" -> "thank you";
            case "silent" -> "...";
            case "helpme" -> "help me please";
            case "together" -> "we can leave together";
            default -> choice;
        };
    }

    /**
     * Each button runs /dogchoice with its key when clicked, through RUN_COMMAND; these keys must
     * match the ones getChoiceLabel and tickDialogue switch on.
     */
    private static void showFirstChoices(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("§9[what's that next to you?]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice photo"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(Component.m_237113_("§a[who are you?]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice whoare"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(Component.m_237113_("§c[how do i leave this place?]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice leave"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
    }

    /**
     * Keys thankyou and silent; only thankyou leads to reply lines.
     */
    private static void showPhotoChoices(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("§9[thank you]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice thankyou"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(Component.m_237113_("§7[...]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice silent"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
    }

    /**
     * Keys helpme and together; only together leads to reply lines.
     */
    private static void showLeaveChoices(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("§9[help me please]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice helpme"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(Component.m_237113_("§a[we can leave together]")
                .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice together"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
    }

    /**
     * Setting conversationDone first stops every later tick, and clearing the responding flags
     * leaves no phase active.
     */
    private static void finishConversation(ConversationState state, dogfile dog, Player player, long gameTime) {
        state.conversationDone = true;
        state.respondingToChoice = false;
        state.respondingToSubChoice = false;
        state.respondingToPhotoChoice = false;

        if (player instanceof ServerPlayer sp) {
            archivistplayerdata data = archivistplayerdata.get(sp);
            // The stored event flag makes the interrogation packet go out at most once per player,
            // even across repeated conversations.
            if (!data.hasTriggeredEvent("dog_interrogation_triggered")) {
                data.triggerEvent("dog_interrogation_triggered");

                LOGGER.info("[ARCHIVIST] dogdialogue: conversation finished for '{}', sending dog interrogation Q3",
                        sp.m_7755_().getString());
                // Exceptions from the send are caught and logged, so the tick that returned the
                // final line still completes normally.
                try {
                    packethandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> sp),
                            new openinterrogation(DOG_INTERROGATION_START));
                } catch (Exception e) {
                    LOGGER.error("[ARCHIVIST] dogdialogue: failed to send dog interrogation packet: {}", e.getMessage());
                }
            } else {
                LOGGER.info("[ARCHIVIST] dogdialogue: dog interrogation already triggered for '{}', skipping",
                        sp.m_7755_().getString());
            }
        }
    }
}
