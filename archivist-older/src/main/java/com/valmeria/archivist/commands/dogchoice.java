/*
 * Defines /dogchoice <option>, which passes a one-word option from a player to dogdialogue while
 * that player has a pending dialogue choice.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.valmeria.archivist.entity.dialogues.dogdialogue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// Registers the command used when the player makes a dialogue choice
// /dogchoice <option>
public class dogchoice {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("dogchoice")
            .then(Commands.m_82129_("option", StringArgumentType.word())
                .executes(ctx -> {
                    // word() accepts a single unquoted word, so options cannot contain spaces.
                    String option = StringArgumentType.getString(ctx, "option");
                    CommandSourceStack source = ctx.getSource();
                    Entity entity = source.m_81373_();
                    if (entity instanceof ServerPlayer player) {
                        // Returns 0 when the player has no pending choice, so stray or repeated
                        // choices do nothing.
                        if (!dogdialogue.isWaitingForChoice(player)) return 0;
                        dogdialogue.handleChoice(player, option);
                    }
                    // Sources that are not players, such as the console, also reach this line and
                    // report success without any effect.
                    return 1;
                })
            )
        );
    }
}
