/*
 * Registers /dogchoice and /hopechoice, each taking one word. The word is forwarded to dogdialogue
 * or hopedialogue only after that dialogue reports it is waiting for the player. The option text
 * is not checked here; the dialogue classes decide what a key means.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.valmeria.archivist.entity.dialogues.dogdialogue;
import com.valmeria.archivist.entity.dialogues.hopedialogue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * The commands behind the clickable dialogue choices in chat:
 *
 *   /dogchoice <key>    the dog's choices  (dogdialogue chat buttons)
 *   /hopechoice <key>   Hope's choices     (hopedialogue chat buttons)
 *
 * A choice is passed on only while that dialogue waits for the player, so a repeated click, or
 * one while the dialogue is still talking, changes nothing and returns 0.
 */
public class DialogueChoiceCommands
{
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(
            Commands.m_82127_("dogchoice")
                .then(Commands.m_82129_("option", StringArgumentType.word())
                    .executes(DialogueChoiceCommands::dogChoice))
        );

        dispatcher.register(
            Commands.m_82127_("hopechoice")
                .then(Commands.m_82129_("option", StringArgumentType.word())
                    .executes(DialogueChoiceCommands::hopeChoice))
        );
    }

    private static int dogChoice(CommandContext<CommandSourceStack> context)
    {
        String option = StringArgumentType.getString(context, "option");
        // Sources that are not players skip the whole block and still return 1, so only a player's
        // click at the wrong moment yields 0.
        if (context.getSource().m_81373_() instanceof ServerPlayer player)
        {
            if (!dogdialogue.isWaitingForChoice(player)) return 0;
            dogdialogue.handleChoice(player, option);
        }
        return 1;
    }

    private static int hopeChoice(CommandContext<CommandSourceStack> context)
    {
        String option = StringArgumentType.getString(context, "option");
        if (context.getSource().m_81373_() instanceof ServerPlayer player)
        {
            // Hope's gate is isWaitingForPlayer, while the dog's is isWaitingForChoice.
            if (!hopedialogue.isWaitingForPlayer(player)) return 0;
            hopedialogue.handleChoice(player, option);
        }
        return 1;
    }
}
