/*
 * Runs a timed, branching chat conversation between a dog entity and a player, with one
 * conversation per player held in a static map of state objects. startOrContinue creates fresh
 * state. A caller then calls tickDialogue repeatedly with the current game time and shows any line
 * it returns. Clicks on the chat options reach handleChoice, which records the pick and schedules
 * a delayed reply. Boolean flags in ConversationState pick the phase tickDialogue runs: opening
 * lines, the reply to the first choice, then the photo or leave follow-up. Most paths end in
 * finishConversation, which sets story data and sends the interrogation packet, while the
 * "together" path makes the dog follow the player instead.
 */
package com.valmeria.archivist.entity.dialogues;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.dogfile;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * display message > show msgs with click > pick one > see the reply > next msg hits.
 * it keeps going like a conversation.
 */
public class dogdialogue {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Passed unchanged to ArchivistSyncPacket.openInterrogation in finishConversation, so it picks
     * which interrogation question the packet opens.
     */
    private static final int DOG_INTERROGATION_START = 3; // index into interrogation questions

    // active conv tracker for this. 
    private static final Map<String, ConversationState> playerStates = new ConcurrentHashMap<>();

    // delay timing.
    private static final int MESSAGE_DELAY_TICKS = 40; // 2 second between msg
    /**
     * Added to the click time in handleChoice, and tickDialogue then also waits
     * MESSAGE_DELAY_TICKS after that point. A click at time 1000 therefore stores 1060, and the
     * first reply line appears at 1100.
     */
    private static final int CHOICE_RESPONSE_DELAY = 60; // the 3 seconds it takes to delay the RESPONSES AFTER CHOOSING AN OPT.

    /**
     * since we are starting a conv, system has to remember conv state, which prog msg we r on etc
     */
    private static class ConversationState {
        /**
         * Position in CONV_OPENING of the next opening line to send; once it reaches the array
         * length, the first choice menu is shown.
         */
        int currentMessageIndex = 0;
        /**
         * Time of the last opening line sent, compared against MESSAGE_DELAY_TICKS to space the
         * opening lines.
         */
        long lastMessageTime = 0;
        boolean conversationActive = false;
        /**
         * At most one waitingFor flag is set at a time; handleChoice checks them in order and
         * clears the one it acts on.
         */
        boolean waitingForChoice = false;
        boolean waitingForSubChoice = false;
        boolean waitingForPhotoChoice = false;
        /**
         * Holds the most recent pick at any step, not only the first one, because handleChoice
         * overwrites it for the photo and leave follow-ups too.
         */
        String firstChoice = "";
        /**
         * The respondingTo flags choose which reply branch of tickDialogue runs; the opening
         * branch runs only while all waiting and responding flags are false.
         */
        boolean respondingToChoice = false;
        boolean respondingToSubChoice = false;
        boolean respondingToPhotoChoice = false;
        /**
         * Index of the next reply line in the array chosen from firstChoice; handleChoice resets
         * it to 0 on every pick.
         */
        int responseIndex = 0;
        /**
         * Holds the time of the last reply line, or a point in the future just after a click, so
         * reply lines wait for the extra choice delay.
         */
        long choiceResponseTime = 0;
        /**
         * Once true, tickDialogue returns null straight away and isConversationActive reports
         * false, even though the entry stays in the map.
         */
        boolean conversationDone = false;
    }

    // Opening messages
    private static final String[] CONV_OPENING = {
            "oh... hey",
            "didn't think i would see you after so long"
    };

    // First choice responses
    private static final String[] RESPONSE_WHATS_THAT = {
            "im tired of pretending this fake player roaming everywhere is you",
            "this is the closest thing to an actual memory i have",
            "take care of it"
    };

    /**
     * Reply to "whoare"; after its single line the conversation finishes with no follow-up choice.
     */
    private static final String[] RESPONSE_WHO_ARE_YOU = {
            "a lost childhood friend"
    };

    /**
     * Reply to "leave"; after its single line the help me / leave together options are shown.
     */
    private static final String[] RESPONSE_LEAVE = {
            "i wish i knew"
    };

    /**
     * Reply to the "thankyou" photo follow-up; "silent" has no lines and finishes at once.
     */
    private static final String[] RESPONSE_THANK_YOU = {
            "please kill it",
            "and stay",
            "please stay"
    };

    /**
     * Reply to "together"; after its last line the dog follows the player and no interrogation
     * packet is sent.
     */
    private static final String[] RESPONSE_LEAVE_TOGETHER = {
            "you already left me behind once",
            "but i believe we can start again",
            "just dont leave me alone again."
    };



    /**
     * Always throws away any earlier state, so calling this mid-conversation restarts it from the
     * first opening line.
     */
    public static void startOrContinue(Player player, long gameTime) {
        String uuid = player.m_20149_();

        // Clear existing state to start fresh
        playerStates.remove(uuid);

        ConversationState state = new ConversationState();
        playerStates.put(uuid, state);
        state.conversationActive = true;
        state.currentMessageIndex = 0;
        // Set so the first message fires right away on the next tick
        state.lastMessageTime = gameTime - MESSAGE_DELAY_TICKS;
    }

    /**
     * Returns the next line for the caller to show, or null when nothing is due this tick. The
     * gameTime passed in must be on the same clock as the world time that handleChoice reads, or
     * the reply delays will be off.
     */
    public static Component tickDialogue(dogfile dog, Player player, long gameTime) {
        if (player == null) return null;

        String uuid = player.m_20149_();
        ConversationState state = playerStates.get(uuid);
        if (state == null) return null;

        if (state.conversationDone) return null;

        // opening messages, then the first choice menu
        if (state.conversationActive && !state.waitingForChoice && !state.waitingForSubChoice && !state.waitingForPhotoChoice && !state.respondingToChoice && !state.respondingToSubChoice && !state.respondingToPhotoChoice) {
            // Example: with lines sent at 100 and 140, the menu is sent on the first tick at or
            // after 180, and that tick returns null.
            if (gameTime - state.lastMessageTime >= MESSAGE_DELAY_TICKS) {
                if (state.currentMessageIndex < CONV_OPENING.length) {
                    String msg = CONV_OPENING[state.currentMessageIndex++];
                    state.lastMessageTime = gameTime;
                    return Component.m_237113_(msg);
                } else {
                    // All opening messages sent - show first choice menu
                    state.waitingForChoice = true;
                    if (player instanceof ServerPlayer sp) {
                        showFirstChoices(sp);
                    }
                }
            }
            return null; // the current player is waiting;
        }

        // current player is showing response for choosin
        if (state.respondingToChoice) {
            // Reply lines are spaced 40 ticks apart, counted from choiceResponseTime, which each
            // sent line moves forward to the current time.
            if (gameTime - state.choiceResponseTime >= MESSAGE_DELAY_TICKS) {
                String[] lines = getFirstChoiceLines(state.firstChoice);
                if (state.responseIndex < lines.length) {
                    String msg = lines[state.responseIndex++];
                    state.choiceResponseTime = gameTime;

                    // The follow-up step is set up before the last line is returned, so the menu
                    // or packet goes out on the same tick as that last line.
                    if (state.responseIndex >= lines.length) {
                        // done with this choices response
                        state.respondingToChoice = false;

                        if (state.firstChoice.equals("photo")) {
                            // Give dog_photo item once, then show thank you / silent choices
                            if (player instanceof ServerPlayer sp) {
                                archivistplayerdata data = archivistplayerdata.get(sp);
                                // The story flag keeps the item to one per player across repeated
                                // conversations, while the photo choices are shown every time.
                                if (!data.getStoryFlag("dog_photo_received")) {
                                    data.setStoryFlag("dog_photo_received", true);
                                    sp.m_150109_().m_150079_(new ItemStack(RegistryHub.DOG_PHOTO.get()));
                                    LOGGER.info("[ARCHIVIST] {} received dog_photo.", sp.m_7755_().getString());
                                }
                                state.waitingForPhotoChoice = true;
                                showPhotoChoices(sp);
                            }
                        } else if (state.firstChoice.equals("leave")) {
                            // Show sub-choices for leaving this place
                            state.waitingForSubChoice = true;
                            if (player instanceof ServerPlayer sp) {
                                showLeaveChoices(sp);
                            }
                        } else {
                            // "whoare" - no sub-choice, fire the interrogation question after response shown
                            finishConversation(state, dog, player, gameTime);
                        }
                    }
                    return Component.m_237113_(msg);
                }
            }
            return null; // Waiting for response delay
        }

        //  response after choosing "thank you" or "silent"
        if (state.respondingToPhotoChoice) {
            if (gameTime - state.choiceResponseTime >= MESSAGE_DELAY_TICKS) {
                // "silent" maps to an empty array, so the else branch below finishes on the first
                // tick after the delay without returning a line.
                String[] lines = state.firstChoice.equals("thankyou") ? RESPONSE_THANK_YOU : new String[0];
                if (state.responseIndex < lines.length) {
                    String msg = lines[state.responseIndex++];
                    state.choiceResponseTime = gameTime;

                    if (state.responseIndex >= lines.length) {
                        // Show the interrogation question after all answers are sent
                        finishConversation(state, dog, player, gameTime);
                    }
                    return Component.m_237113_(msg);
                } else {
                    // No lines for this choice: go straight to the interrogation question
                    finishConversation(state, dog, player, gameTime);
                }
            }
            return null;
        }

        // response after choosing "help me please" or "we can leave together"
        if (state.respondingToSubChoice) {
            if (gameTime - state.choiceResponseTime >= MESSAGE_DELAY_TICKS) {
                // "helpme" gets an empty array and finishes through the else branch below; only
                // "together" has reply lines.
                String[] lines = state.firstChoice.equals("together") ? RESPONSE_LEAVE_TOGETHER : new String[0];
                if (state.responseIndex < lines.length) {
                    String msg = lines[state.responseIndex++];
                    state.choiceResponseTime = gameTime;

                    // This path sets conversationDone directly and leaves respondingToSubChoice
                    // set; the conversationDone check at the top stops further ticks.
                    if (state.responseIndex >= lines.length && state.firstChoice.equals("together")) {
                        // no interrogation here, the dog starts following the player
                        state.conversationDone = true;
                        if (player instanceof ServerPlayer sp) {
                            archivistplayerdata data = archivistplayerdata.get(sp);
                            data.setStoryFlag("dog_interrogation_done", true);
                            // Unlike finishConversation, no "dog_interrogation_triggered" event is
                            // recorded here and no packet is sent.
                            dog.setFollowingFromChat(sp);
                        }
                    } else if (state.responseIndex >= lines.length) {
                        finishConversation(state, dog, player, gameTime);
                    }
                    return Component.m_237113_(msg);
                } else {
                    // No lines for this choice ("helpme"): show the interrogation question
                    finishConversation(state, dog, player, gameTime);
                }
            }
            return null;
        }

        return null;
    }

    /**
     * player clicked a chat choice. routes it to the step we are waiting on
     * (first choice, photo choice or leave sub-choice) and echoes the picked label.
     */
    public static void handleChoice(ServerPlayer player, String choice) {
        // A click with no state for this player, or with no waitingFor flag set, is ignored, so
        // duplicate or late clicks change nothing.
        String uuid = player.m_20149_();
        ConversationState state = playerStates.get(uuid);
        if (state == null) return;

        String label = getChoiceLabel(choice);

        if (state.waitingForChoice) {
            state.waitingForChoice = false;
            state.firstChoice = choice;
            state.responseIndex = 0;
            // Add delay before responses start
            state.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
            state.respondingToChoice = true;

            // The chosen option is repeated back to the player as their own chat line before any
            // reply appears.
            player.m_213846_(Component.m_237113_("\u00a77you: \u00a7f" + label));
        } else if (state.waitingForPhotoChoice) {
            state.waitingForPhotoChoice = false;
            state.firstChoice = choice; // "thankyou" or "silent"
            state.responseIndex = 0;
            state.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
            state.respondingToPhotoChoice = true;

            player.m_213846_(Component.m_237113_("\u00a77you: \u00a7f" + label));
        } else if (state.waitingForSubChoice) {
            state.waitingForSubChoice = false;
            // The sub-choice key goes into firstChoice as well, and tickDialogue compares it with
            // "together" there.
            state.firstChoice = choice; // reuse
            state.responseIndex = 0;
            state.choiceResponseTime = player.m_9236_().m_46467_() + CHOICE_RESPONSE_DELAY;
            state.respondingToSubChoice = true;

            player.m_213846_(Component.m_237113_("\u00a77you: \u00a7f" + label));
        }
    }

    public static boolean isWaitingForChoice(Player player) {
        // True while a menu has been sent and not yet answered through handleChoice.
        ConversationState state = playerStates.get(player.m_20149_());
        return state != null && (state.waitingForChoice || state.waitingForSubChoice || state.waitingForPhotoChoice);
    }

    public static boolean isConversationActive(Player player) {
        ConversationState state = playerStates.get(player.m_20149_());
        // Entries that are done stay in the map, so this also checks conversationDone rather than
        // only the entry being present.
        return state != null && state.conversationActive && !state.conversationDone;
    }

    /**
     * Removing the entry makes tickDialogue and handleChoice return at once until startOrContinue
     * runs again.
     */
    public static void resetConversation(Player player) {
        playerStates.remove(player.m_20149_());
    }

    // ==================== INTERNAL ====================

    private static String[] getFirstChoiceLines(String choice) {
        // Keys not listed get an empty array; "thankyou" and "together" are handled in their own
        // branches of tickDialogue instead.
        return switch (choice) {
            case "photo" -> RESPONSE_WHATS_THAT;
            case "whoare" -> RESPONSE_WHO_ARE_YOU;
            case "leave" -> RESPONSE_LEAVE;
            default -> new String[0];
        };
    }

    /**
     * Unknown keys are echoed back as they are, so handleChoice still prints something for any
     * command argument.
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
     * Sends all three options as one message joined by newlines; each option runs "/dogchoice
     * <key>" when clicked, and these keys must match the strings that tickDialogue and
     * getChoiceLabel check.
     */
    private static void showFirstChoices(ServerPlayer player) {
        MutableComponent msg = Component.m_237119_();
        msg.m_7220_(Component.m_237113_("\u00a79[what's that next to you?]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice photo"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        msg.m_7220_(Component.m_237113_("\n"));
        msg.m_7220_(Component.m_237113_("\u00a7a[who are you?]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice whoare"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        msg.m_7220_(Component.m_237113_("\n"));
        msg.m_7220_(Component.m_237113_("\u00a7c[how do i leave this place?]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice leave"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(msg);
    }

    // Sent after the photo responses are shown and dog_photo item is received
    private static void showPhotoChoices(ServerPlayer player) {
        // Each option goes out as its own chat message; the keys "thankyou" and "silent" are what
        // the photo reply branch compares against.
        player.m_213846_(Component.m_237113_("\u00a79[thank you]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice thankyou"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(Component.m_237113_("\u00a77[...]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice silent"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
    }

    /**
     * "together" leads to the dog following the player, and "helpme" leads to the interrogation
     * packet.
     */
    private static void showLeaveChoices(ServerPlayer player) {
        player.m_213846_(Component.m_237113_("\u00a79[help me please]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice helpme"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
        player.m_213846_(Component.m_237113_("\u00a7a[we can leave together]")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dogchoice together"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to choose")))));
    }

    /**
     * ends the conversation, marks it done in the player data and
     * fires the interrogation packet so the dog's interrogation question pops up.
     */
    private static void finishConversation(ConversationState state, dogfile dog, Player player, long gameTime) {
        // Clearing every responding flag along with setting conversationDone means no reply branch
        // can run again for this state.
        state.conversationDone = true;
        state.respondingToChoice = false;
        state.respondingToSubChoice = false;
        state.respondingToPhotoChoice = false;

        if (player instanceof ServerPlayer sp) {
            archivistplayerdata data = archivistplayerdata.get(sp);
            data.setStoryFlag("dog_interrogation_done", true);

            // Read only for the log line; the event is triggered and the packet sent whether or
            // not it was already recorded.
            boolean alreadyTriggered = data.hasTriggeredEvent("dog_interrogation_triggered");
            LOGGER.info("[ARCHIVIST] dogdialogue: finishConversation for '{}' | choice='{}' | alreadyTriggered={}",
                    sp.m_7755_().getString(), state.firstChoice, alreadyTriggered);

            data.triggerEvent("dog_interrogation_triggered");

            LOGGER.info("[ARCHIVIST] dogdialogue: sending dog interrogation Q{} to '{}'",
                    DOG_INTERROGATION_START, sp.m_7755_().getString());
            // A failed send is caught and logged, so the story flags above stay set and the tick
            // still returns its last line.
            try {
                packethandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        ArchivistSyncPacket.openInterrogation(DOG_INTERROGATION_START)
                );
            } catch (Exception e) {
                LOGGER.error("[ARCHIVIST] dogdialogue: failed to send dog interrogation packet: {}", e.getMessage());
            }
        }
    }
}
