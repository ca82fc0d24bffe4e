/*
 * Registers three chat commands. One teleports the player to a dimension picked by short name from
 * a fixed table. One places a reactor core three blocks ahead of the player. One asks
 * PortalTriggers to open the pit near the player behind a cooldown shared by everyone. The
 * DIMENSIONS table, filled once in the static block, feeds the tab suggestions, the name lookup,
 * the list of valid names in the error reply and the read-only getDimensions view. A successful
 * teleport runs follow-ups for particular dimensions, and the nested Events class separately
 * forwards every server-side login to the library dialogue.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;
import com.valmeria.archivist.events.library.shelfportal;
import com.valmeria.archivist.events.old_nether.ReactorRegistry;
import com.valmeria.archivist.events.old_nether.oldnethersurvival;
import com.valmeria.archivist.events.teleport_spawn.PortalTriggers;
import com.valmeria.archivist.events.teleport_spawn.TeleportHandler;
import com.valmeria.archivist.network.DimensionTransitionPacket;
import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.progression;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * /archivist_tp <dimension>
 *
 * Lets you jump to any Archivist dimension instantly.
 * Call DimensionTeleportCommand.register(dispatcher) to register it.
 *
 * Usage:
 *   /archivist_tp childhoodhome
 *   /archivist_tp aether
 *   /archivist_tp library
 *   /archivist_tp the_end
 *   /archivist_tp overworld
 *   /archivist_tp xor_world
 *   /archivist_tp echo_chamber
 *   /archivist_tp old_nether
 *
 * Auto-complete suggests dimension names as you type.
 */
public class DimensionTeleportCommand
{
    // Map of short names → dimension registry keys
    private static final Map<String, ResourceKey<Level>> DIMENSIONS = new HashMap<>();

    /**
     * Keys are all lowercase because executeTeleport lowercases the typed name before lookup, so a
     * key with capitals here could never match.
     */
    static
    {
        DIMENSIONS.put("childhoodhome",  RegistryHub.CHILDHOOD_HOME);
        DIMENSIONS.put("aether",         RegistryHub.AETHER);
        DIMENSIONS.put("library",        RegistryHub.LIBRARY);
        DIMENSIONS.put("old_nether",     RegistryHub.OLD_NETHER);
        DIMENSIONS.put("xor_world",      RegistryHub.XOR_WORLD);
        DIMENSIONS.put("m4kb_world",     RegistryHub.M4KB_WORLD);
        DIMENSIONS.put("mansion_dim",   RegistryHub.MANSION_DIM);
        DIMENSIONS.put("echo_chamber",   RegistryHub.ECHO_CHAMBER_KEY);
        DIMENSIONS.put("far_lands",      RegistryHub.JAVA_FAR_LANDS);
        DIMENSIONS.put("bedrock_far_lands", RegistryHub.BEDROCK_FAR_LANDS);
        DIMENSIONS.put("villllage",     RegistryHub.VILLLLAGE);
        DIMENSIONS.put("neverforgetyou", RegistryHub.NEVERFORGETYOU);
        DIMENSIONS.put("quietplace",     RegistryHub.QUIET_PLACE);
        DIMENSIONS.put("rd132011",       RegistryHub.RD132011);
        DIMENSIONS.put("infdev20100227", RegistryHub.INFDEV20100227);
        DIMENSIONS.put("the_end",        Level.f_46430_);
        DIMENSIONS.put("overworld",      Level.f_46428_);
    }

    /**
     * Suggests every key that starts with the lowercased text typed so far, so with nothing typed
     * all keys are offered. The order follows HashMap iteration, so the suggestions are not
     * sorted.
     */
    static final SuggestionProvider<CommandSourceStack> DIM_SUGGESTIONS =
        (context, builder) -> {
            String remaining = builder.getRemaining().toLowerCase();
            for (String name : DIMENSIONS.keySet())
            {
                if (name.startsWith(remaining))
                    builder.suggest(name);
            }
            return builder.buildFuture();
        };

    /**
     * Only archivist_reactor carries a requires predicate; archivist_tp and archivist_pit have
     * none. StringArgumentType.word() takes a single unquoted word, so a dimension name cannot
     * contain spaces.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(
            Commands.m_82127_("archivist_tp")
                .then(Commands.m_82129_("dimension", StringArgumentType.word())
                    .suggests(DIM_SUGGESTIONS)
                    .executes(DimensionTeleportCommand::executeTeleport))
        );

        // Spawns a reactor core block right in front of the command executor.
        dispatcher.register(
            Commands.m_82127_("archivist_reactor")
                .requires(src -> src.m_6761_(2))
                .executes(DimensionTeleportCommand::executeSpawnReactor)
        );

        // Opens the pit near the player.
        dispatcher.register(
            Commands.m_82127_("archivist_pit")
                .executes(DimensionTeleportCommand::executeThePit)
        );
    }

    /**
     * Returns a read-only view of the registered dimension map.
     */
    public static Map<String, ResourceKey<Level>> getDimensions()
    {
        // Callers can't modify the returned view, but it reflects DIMENSIONS itself, which is only
        // filled in the static block.
        return Collections.unmodifiableMap(DIMENSIONS);
    }

    /**
     * Event-bus side of this class.
     *
     * Shows the library's corruption dialogue to a player when they first join.
     */
    @Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Events
    {
        @SubscribeEvent
        public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event)
        {
            // The pattern match skips any entity that is not a ServerPlayer. Every login of one is
            // forwarded; deciding whether it is really a first join is left to
            // LibraryCorruptionDialogue.
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            LibraryCorruptionDialogue.onPlayerFirstJoin(player);
        }
    }

    /**
     * Spawns a reactor core block 3 blocks in front of the player and registers it.
     */
    private static int executeSpawnReactor(CommandContext<CommandSourceStack> context)
        throws CommandSyntaxException
    {
        CommandSourceStack source = context.getSource();
        // Sources failing this check get an error and result 0 before any player is read.
        if (!source.m_230897_())
        {
            source.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }

        ServerPlayer player   = source.m_81375_();
        ServerLevel  level    = player.m_284548_();

        // 3 blocks in the direction the player is facing
        double yaw    = Math.toRadians(player.m_146908_());
        // Yaw becomes a horizontal offset of length 3, rounded to whole blocks. Yaw 0 gives dx 0,
        // dz 3; yaw 90 gives dx -3, dz 0; yaw 45 gives dx -2, dz 2 (the rounding of ∓2.12). Y is
        // unchanged from the player's block position.
        int dx        = (int) Math.round(-Math.sin(yaw) * 3.0);
        int dz        = (int) Math.round( Math.cos(yaw) * 3.0);
        BlockPos corePos = player.m_20183_().m_7918_(dx, 0, dz);

        // Place the block and record it in the reactor registry
        level.m_46597_(corePos, RegistryHub.NETHER_REACTOR_CORE.get().m_49966_());
        ChunkPos cp = new ChunkPos(corePos);
        // Right after placement, the core's chunk and its position, passed twice, are recorded in
        // ReactorRegistry.
        ReactorRegistry.recordReactor1(cp, corePos, corePos);

        source.m_288197_(() -> Component.m_237113_(
            "Reactor core placed at " + corePos.m_123344_()
            + ". hit it, and good luck."), true);
        return 1;
    }

    static int executeTeleport(CommandContext<CommandSourceStack> context)
        throws CommandSyntaxException
    {
        CommandSourceStack source = context.getSource();
        // The name is lowercased here so "Library" or "LIBRARY" matches the lowercase keys. The
        // unknown-name error echoes this lowercased form.
        String dimName = StringArgumentType.getString(context, "dimension").toLowerCase();

        if (!source.m_230897_())
        {
            source.m_81352_(Component.m_237113_("This command can only be run by a player."));
            return 0;
        }

        ServerPlayer player = source.m_81375_();
        ResourceKey<Level> target = DIMENSIONS.get(dimName);

        // An unknown name returns 0 before any packet is sent, so nothing on the client needs
        // undoing. The valid names are listed in HashMap order.
        if (target == null)
        {
            source.m_81352_(Component.m_237113_(
                "Unknown dimension: '" + dimName + "'. Valid: "
                + String.join(", ", DIMENSIONS.keySet())));
            return 0;
        }

        // Black out the player's screen before the teleport runs.
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DimensionTransitionPacket(DimensionTransitionPacket.Mode.BLACKOUT)
        );

        // The blackout is already sent when teleportTo runs. This method sends WIPE_AWAY only in
        // the failure branch, so a failed attempt does not leave the screen black.
        boolean success = TeleportHandler.teleportTo(player, target);

if (success)
{
    // Progression is told about every successful teleport, before the follow-ups for particular
    // dimensions.
    progression.onPanelTeleport(player);

    // Library: show the corruption dialogue, then spawn the toast and begin the
    // monologue after a short delay.
    if (dimName.equals("library"))
    {
        LibraryCorruptionDialogue.onPlayerEnteredLibrary(player);

        // The library level is fetched by key from the server. If it is null, the delayed toast
        // and monologue are skipped, but the dialogue above has already run. The delay of 20L is
        // handed to shelfportal.scheduleAfter.
        ServerLevel libraryLevel = player.f_8924_.m_129880_(target);
        if (libraryLevel != null)
            shelfportal.scheduleAfter(libraryLevel, 20L,
                () -> shelfportal.spawnToastAndBeginMonologue(libraryLevel, player));
    }

    // Old nether: start the survival event, then place a reactor core in front of
    // the player one server tick later.
    if (dimName.equals("old_nether"))
    {
        oldnethersurvival.start(player);

        // The task is queued for the current tick plus one. It reads the player's level, yaw and
        // position when it runs rather than when the command ran, so the core lands ahead of
        // wherever the player stands after the teleport. The offset math is the same as in
        // executeSpawnReactor.
        player.m_20194_().m_6937_(new TickTask(
            player.m_20194_().m_129921_() + 1,
            () ->
            {
                ServerLevel level = player.m_284548_();
                double yaw    = Math.toRadians(player.m_146908_());
                int dx        = (int) Math.round(-Math.sin(yaw) * 3.0);
                int dz        = (int) Math.round( Math.cos(yaw) * 3.0);
                BlockPos corePos = player.m_20183_().m_7918_(dx, 0, dz);

                level.m_46597_(corePos,
                    RegistryHub.NETHER_REACTOR_CORE.get().m_49966_());
                ChunkPos cp = new ChunkPos(corePos);
                ReactorRegistry
                    .recordReactor1(cp, corePos, corePos);
            }
        ));
    }
}
else
{
    source.m_81352_(Component.m_237113_("Teleport failed — dimension may not exist or you are on cooldown."));

    // Fail path: wipe the blackout away again
    packethandler.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new DimensionTransitionPacket(DimensionTransitionPacket.Mode.WIPE_AWAY)
    );
}

// Result is 1 on success and 0 on any failure, including the non-player and unknown-name exits
// above.
return success ? 1 : 0;
    }

    
    /**
     * /archivist_pit — open the pit near the player.
     *
     * Delegates finding a spot and opening it to PortalTriggers.forceGlitchPatchNear().
     * The command has its own shared cooldown; a failed attempt doesn't start it.
     */
    private static volatile long thePitCooldownUntilTick = 0L;
    /**
     * At 20 ticks per second, 1200 ticks is 60 seconds. thePitCooldownUntilTick is static, so one
     * player's use blocks every player until it expires; its starting value of 0 lets the first
     * use through.
     */
    private static final long THE_PIT_COOLDOWN_TICKS = 1200L; // 1 minute

    static int executeThePit(CommandContext<CommandSourceStack> context)
        throws CommandSyntaxException
    {
        CommandSourceStack source = context.getSource();

        if (!source.m_230897_())
        {
            source.m_81352_(Component.m_237113_("This command can only be run by a player."));
            return 0;
        }

        ServerPlayer player = source.m_81375_();
        // The server's tick count is the clock that the cooldown deadline is compared against.
        long nowTick = player.m_20194_().m_129921_();

        if (nowTick < thePitCooldownUntilTick)
        {
            // Integer division rounds down, and adding 1 keeps the shown wait above zero: 1200
            // ticks left shows 61s, and 19 ticks left shows 1s.
            long remainingSeconds = (thePitCooldownUntilTick - nowTick) / 20L + 1L;
            source.m_81352_(Component.m_237113_(
                "the pit is still settling. try again in " + remainingSeconds + "s."));
            return 0;
        }

        // Only a true result starts the cooldown. A false one returns 0 and leaves the timer
        // untouched, so the player can retry at once.
        boolean carved = PortalTriggers.forceGlitchPatchNear(player);

        if (!carved)
        {
            source.m_81352_(Component.m_237113_(
                "Couldn't find a valid spot to open the pit nearby."));
            return 0;
        }

        // The deadline counts from the tick read at the start. It is set before the progression
        // hook and the broadcast reply.
        thePitCooldownUntilTick = nowTick + THE_PIT_COOLDOWN_TICKS;
        progression.onPanelTeleport(player);
        source.m_288197_(() -> Component.m_237113_("thepit has been opened"), true);
        return 1;
    }
}
