package com.valmeria.archivist.events.the_end;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.archivistplayerdata;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Prevents the bed explosion in The End for a player who has triggered the
 * Archivist and reached one of the dialogue endings.
 * Instead of letting them explode, we teleport them onto the bed.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EndingBedHandler {

    private static final Logger LOGGER =
            LogUtils.getLogger();

    /**
     * HIGH priority lets this cancel the click before normal-priority handlers and vanilla bed
     * handling see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBedRightClick(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, so filtering to the main hand keeps one click from
        // teleporting the player twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (event.getLevel().m_5776_()) return; // server only

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Only fire in The End (where the bed explosion would otherwise happen)
        if (level.m_46472_() != Level.f_46430_) return;

        // Only if the block is a bed
        BlockState state = level.m_8055_(event.getPos());
        if (!(state.m_60734_() instanceof BedBlock)) return;

        // Only if the Archivist has been triggered for this player
        if (!TheEndEvent.hasTriggeredArchivist(player.m_20148_())) return;

        // Only intercept if they've reached a resolved ending,
        // detected via the ending story flags in archivistplayerdata.
        archivistplayerdata data =
                archivistplayerdata.get(player);
        // Missing player data or no ending flag leaves the click to normal handling, explosion
        // included.
        if (data == null || !hasReachedAnyEnding(data)) return;

        // Cancel the bed explosion and do the swap
        event.setCanceled(true);
        // Pairing cancellation with SUCCESS reports the interaction as handled rather than failed.
        event.setCancellationResult(InteractionResult.SUCCESS); // stops vanilla processing

        BlockPos bedPos = event.getPos();

        // The portal spot is the bed's head block when the clicked block is its foot.
        BlockPos portalSpot = findPortalSpot(level, bedPos);

        LOGGER.info("[ARCHIVIST] {} slept in an ending bed at {} — teleporting to bed portal at {} instead of letting it explode",
                player.m_7755_().getString(), bedPos, portalSpot);

        // Teleport player one block above the bed portal spot
        player.m_8999_(level,
                portalSpot.m_123341_() + 0.5,
                portalSpot.m_123342_() + 1.0,
                portalSpot.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_());
    }

    // =========================================================================
    // HELPERS
    // =========================================================================

    /**
     * Returns true if the player has reached any of the three ending dialogue paths.
     * The ending name is saved as a story flag:
     *   "the_end_ending_positive", "the_end_ending_neutral", "the_end_ending_negative"
     */
    private static boolean hasReachedAnyEnding(
            archivistplayerdata data) {
        // These names must match what TheEndEvent.resolveEnding writes: "the_end_ending_" plus the
        // lowercased ending name.
        return data.getStoryFlag("the_end_ending_positive")
            || data.getStoryFlag("the_end_ending_neutral")
            || data.getStoryFlag("the_end_ending_negative");
    }

    /**
     * Returns the head of the bed if the given position is its foot,
     * otherwise the given position itself.
     */
    private static BlockPos findPortalSpot(ServerLevel level, BlockPos bedPos) {
        BlockState state = level.m_8055_(bedPos);
        // If this is the foot of the bed, the portal position is the head block
        if (state.m_60734_() instanceof BedBlock
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61143_(BedBlock.f_49440_) == BedPart.FOOT) {
            Direction facing = state.m_61143_(BedBlock.f_54117_);
            // The head is the neighbour of the foot, one step in the bed's facing direction.
            BlockPos headPos = bedPos.m_121945_(facing);
            // Only use the head block if it is still part of a bed
            if (level.m_8055_(headPos).m_60734_() instanceof BedBlock) {
                return headPos;
            }
        }
        // Falls back to the clicked block when it already is the head, or when the head is no
        // longer a bed.
        return bedPos;
    }
}
