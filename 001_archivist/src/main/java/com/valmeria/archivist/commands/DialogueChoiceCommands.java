package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.valmeria.archivist.entity.dialogues.dogdialogue;
import com.valmeria.archivist.entity.dialogues.hopedialogue;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The commands behind the clickable dialogue choices in chat:
 *
 *   /dogchoice <key>    the dog's choices  (dogdialogue chat buttons)
 *   /hopechoice <key>   Hope's choices     (hopedialogue chat buttons)
 *
 * A key is passed on only while that dialogue waits for the player, so a repeated click, or one
 * while the dialogue is still talking, changes nothing.
 */
public class DialogueChoiceCommands
{
    /** The keys the dog's buttons send. */
    private static final List<String> DOG_KEYS =
        List.of("photo", "whoare", "leave", "thankyou", "silent", "helpme", "together");

    /** The keys Hope's buttons send. */
    private static final List<String> HOPE_KEYS =
        List.of("next", "orb6_yes", "orb6_no", "orb7_silence", "tried");

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(
            Commands.m_82127_("dogchoice")
                .then(Commands.m_82129_("option", StringArgumentType.word())
                    .suggests(suggest(DOG_KEYS))
                    .executes(DialogueChoiceCommands::dogChoice))
        );

        dispatcher.register(
            Commands.m_82127_("hopechoice")
                .then(Commands.m_82129_("option", StringArgumentType.word())
                    .suggests(suggest(HOPE_KEYS))
                    .executes(DialogueChoiceCommands::hopeChoice))
        );
    }

    private static SuggestionProvider<CommandSourceStack> suggest(List<String> keys)
    {
        return (context, builder) -> {
            String remaining = builder.getRemaining().toLowerCase();
            for (String key : keys)
            {
                if (key.startsWith(remaining))
                    builder.suggest(key);
            }
            return builder.buildFuture();
        };
    }

    private static int dogChoice(CommandContext<CommandSourceStack> context)
        throws CommandSyntaxException
    {
        CommandSourceStack source = context.getSource();
        String option = StringArgumentType.getString(context, "option").toLowerCase();
        ServerPlayer player = playerOrFail(source);
        if (player == null || !knownKey(source, option, DOG_KEYS)) return 0;

        if (!dogdialogue.isWaitingForChoice(player))
        {
            source.m_81352_(Component.m_237113_("There is no dog choice waiting for an answer."));
            return 0;
        }
        dogdialogue.handleChoice(player, option);
        return 1;
    }

    private static int hopeChoice(CommandContext<CommandSourceStack> context)
        throws CommandSyntaxException
    {
        CommandSourceStack source = context.getSource();
        String option = StringArgumentType.getString(context, "option").toLowerCase();
        ServerPlayer player = playerOrFail(source);
        if (player == null || !knownKey(source, option, HOPE_KEYS)) return 0;

        if (!hopedialogue.isWaitingForPlayer(player))
        {
            source.m_81352_(Component.m_237113_("There is no choice from Hope waiting for an answer."));
            return 0;
        }
        hopedialogue.handleChoice(player, option);
        return 1;
    }

    private static ServerPlayer playerOrFail(CommandSourceStack source)
        throws CommandSyntaxException
    {
        if (!source.m_230897_())
        {
            source.m_81352_(Component.m_237113_("This command can only be run by a player."));
            return null;
        }
        return source.m_81375_();
    }

    private static boolean knownKey(CommandSourceStack source, String option, List<String> keys)
    {
        if (keys.contains(option)) return true;
        source.m_81352_(Component.m_237113_(
            "Unknown choice: '" + option + "'. Valid: " + String.join(", ", keys)));
        return false;
    }
}
