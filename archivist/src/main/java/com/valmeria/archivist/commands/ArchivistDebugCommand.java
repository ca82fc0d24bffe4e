/*
 * Registers the /archivistdebug tree with Brigadier. The tp and pit branches reuse
 * DimensionTeleportCommand's executors and suggestions, so they behave exactly like that command.
 * The spawn event hope branch checks that the sender is a player in the NEVERFORGETYOU level and
 * then asks gloworbhandler to restart the event. getDimensions only forwards
 * DimensionTeleportCommand's map.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.neverforgetyou.gloworbhandler;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * /archivistdebug — the commands the admin panel sends on the player's behalf, plus the restart
 * that Hope's dialogue points players to. No permission level is needed: the panel runs them as
 * the player, and Hope tells ordinary players to type one.
 *
 *   /archivistdebug tp <dimension>      same as /archivist_tp (DimensionTeleportCommand)
 *   /archivistdebug pit                 same as /archivist_pit
 *   /archivistdebug spawn event hope    restarts Hope's orb event in neverforgetyou
 */
public class ArchivistDebugCommand
{
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // No node has a requires() check, so every source can reach every branch.
        dispatcher.register(
            Commands.m_82127_("archivistdebug")
                // The argument keeps the name "dimension", which executeTeleport reads.
                .then(Commands.m_82127_("tp")
                    .then(Commands.m_82129_("dimension", StringArgumentType.word())
                        .suggests(DimensionTeleportCommand.DIM_SUGGESTIONS)
                        .executes(DimensionTeleportCommand::executeTeleport)))
                .then(Commands.m_82127_("pit")
                    .executes(DimensionTeleportCommand::executeThePit))
                .then(Commands.m_82127_("spawn")
                    .then(Commands.m_82127_("event")
                        .then(Commands.m_82127_("hope")
                            .executes(ArchivistDebugCommand::restartHopeEvent))))
        );
    }

    /**
     * The dimension names the tp branch accepts, mapped to their level keys.
     */
    public static Map<String, ResourceKey<Level>> getDimensions()
    {
        // Returned unchanged from DimensionTeleportCommand, the same source the tp branch resolves
        // names against.
        return DimensionTeleportCommand.getDimensions();
    }

    /**
     * Hope and her orbs live in neverforgetyou, so the restart only runs for a player standing
     * there.
     */
    private static int restartHopeEvent(CommandContext<CommandSourceStack> context)
        throws CommandSyntaxException
    {
        CommandSourceStack source = context.getSource();
        // Sources that are not players, such as the console or a command block, get an error and
        // the result 0.
        if (!source.m_230897_())
        {
            source.m_81352_(Component.m_237113_("This command can only be run by a player."));
            return 0;
        }

        ServerPlayer player = source.m_81375_();
        // The key must equal NEVERFORGETYOU and the level must be a ServerLevel; the pattern also
        // binds level for the call below. If the key check fails, the pattern is never tested.
        if (!player.m_9236_().m_46472_().equals(RegistryHub.NEVERFORGETYOU)
                || !(player.m_9236_() instanceof ServerLevel level))
        {
            source.m_81352_(Component.m_237113_("Hope's event only runs in neverforgetyou."));
            return 0;
        }

        gloworbhandler.restartEvent(player, level);
        source.m_288197_(() -> Component.m_237113_("Hope's event has been restarted."), false);
        // A result of 1 tells Brigadier the command succeeded once.
        return 1;
    }
}
