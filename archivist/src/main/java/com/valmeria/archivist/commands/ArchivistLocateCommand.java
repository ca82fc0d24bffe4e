/*
 * Registers a chat command that answers from PlacedStructureTracker's records for the caller's
 * current level. With no argument it lists the recorded structure ids; with an argument it reports
 * the nearest recorded instance to the player. Both executors first resolve the calling player,
 * then read the level and its dimension key, then query the tracker, and nothing is kept between
 * calls. Each list entry's click suggests the argument form of the command, so the listing leads
 * straight into the single-structure path, whose reply nearestMessage builds.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.valmeria.archivist.events.teleport_spawn.PlacedStructureTracker;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /archivistlocate} — a click-to-locate structure finder backed by
 * {@link PlacedStructureTracker}.
 * <ul>
 *   <li><b>{@code /archivistlocate}</b> — lists every structure type found so far
 *       <em>in your current dimension</em>. Each entry is clickable: clicking it fills
 *       {@code /archivistlocate <id>} into your chat box.</li>
 *   <li><b>{@code /archivistlocate <structure>}</b> — finds the closest found instance of that
 *       structure in your current dimension, reports its coordinates and distance, and the
 *       coordinates are themselves clickable (click to fill in a teleport command).</li>
 * </ul>
 *
 * <p>Both report "not found yet" when nothing has been recorded.</p>
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArchivistLocateCommand
{
    /**
     * Private constructor, so the class is only used through its static handler and executors.
     */
    private ArchivistLocateCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event)
    {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Forge calls this on its event bus because the class is an event subscriber. The bare
        // root runs locateAny and the child argument runs locateSpecific; greedyString lets the id
        // take the rest of the line, spaces included.
        dispatcher.register(
            Commands.m_82127_("archivistlocate")
                .requires(src -> src.m_6761_(0))
                .executes(ArchivistLocateCommand::locateAny)
                .then(Commands.m_82129_("structure", StringArgumentType.greedyString())
                    .executes(ArchivistLocateCommand::locateSpecific))
        );
    }

    // ── /archivistlocate <structure> ─────────────────────────────────────────

    /** Reports the nearest found instance of the typed structure in your current dimension. */
    private static int locateSpecific(CommandContext<CommandSourceStack> ctx)
    {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player;
        // If the source cannot give a player, the thrown exception is caught and turned into an
        // error reply with result 0, so runs from a non-player source end here.
        try
        {
            player = source.m_81375_();
        }
        catch (Exception e)
        {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        String structureId = StringArgumentType.getString(ctx, "structure");
        ServerLevel level = player.m_284548_();
        ResourceKey<Level> dimension = level.m_46472_();
        BlockPos from = player.m_20183_();

        // The tracker gets the level, its key and the player's block position. A null result is
        // treated as "not found yet" and reported with the dimension's id.
        BlockPos found = PlacedStructureTracker.findNearest(level, dimension, structureId, from);
        if (found == null)
        {
            source.m_288197_(() -> Component.m_237113_("'" + structureId + "' has not been found yet in "
                + dimension.m_135782_() + "."), false);
            return 0;
        }

        // Result is 1 on a hit, and 0 on a miss or a non-player source.
        source.m_288197_(() -> nearestMessage(structureId, found, from), false);
        return 1;
    }

    // ── /archivistlocate  (no args) ──────────────────────────────────────────

    /** Lists every structure type found in your current dimension, each a clickable entry. */
    private static int locateAny(CommandContext<CommandSourceStack> ctx)
    {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player;
        try
        {
            player = source.m_81375_();
        }
        catch (Exception e)
        {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        ServerLevel level = player.m_284548_();
        ResourceKey<Level> dimension = level.m_46472_();
        List<String> ids = PlacedStructureTracker.knownStructureIds(level, dimension);

        // An empty list gives result 0; otherwise the result is the number of ids listed, e.g.
        // three known ids give 3.
        if (ids.isEmpty())
        {
            source.m_288197_(() -> Component.m_237113_("No confirmed structures found yet in this dimension."), false);
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Known structures here — click one:"), false);
        for (String id : ids)
        {
            // Each id becomes its own chat line: two leading spaces, then the id styled with a
            // click that suggests "/archivistlocate <id>", a hover hint, and a further style flag
            // set true.
            MutableComponent entry = Component.m_237113_("  ").m_7220_(
                Component.m_237113_(id).m_130938_(style -> style
                    .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                        "/archivistlocate " + id))
                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_("Click to locate " + id)))
                    .m_131162_(true)));
            // entry is a fresh local each iteration, so each supplier lambda captures its own
            // line's component.
            source.m_288197_(() -> entry, false);
        }
        return ids.size();
    }

    // ── Shared formatting ────────────────────────────────────────────────────

    /**
     * Builds the "Nearest X is <coords> (N blocks away)" line, with the coordinates as a clickable entry
     * that fills a {@code /tp @s x y z} command into the chat box when clicked.
     */
    private static MutableComponent nearestMessage(String structureId, BlockPos found, BlockPos from)
    {
        // The squared distance from from.m_123331_ is square-rooted into blocks: from 0 64 0 to 30
        // 64 40 gives sqrt(900+1600) = 50, which %.0f prints as 50.
        double dist = Math.sqrt(from.m_123331_(found));
        // The same text is shown and put into the /tp suggestion, so the clicked command always
        // matches what was displayed; e.g. "30 64 40" suggests "/tp @s 30 64 40".
        String coordText = found.m_123341_() + " " + found.m_123342_() + " " + found.m_123343_();

        MutableComponent coords = Component.m_237113_(coordText).m_130938_(style -> style
            .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tp @s " + coordText))
            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                Component.m_237113_("Click to fill in a teleport command")))
            .m_131162_(true));

        return Component.m_237113_("Nearest '" + structureId + "' is ")
            .m_7220_(coords)
            .m_7220_(Component.m_237113_(String.format(" (%.0f blocks away)", dist)));
    }
}
