package com.valmeria.archivist;

import com.valmeria.archivist.client.screen.customtitlescreen;
import com.valmeria.archivist.entity.dialogues.dogdialogue;
import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.entity.type.toastbunny;
import com.valmeria.archivist.events.old_nether.oldnethersurvival;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Holds three nested subscriber classes, each bound by its annotation to one bus and side: the mod
 * bus on the client, the Forge bus on the client, and the Forge bus on both sides.
 */
public class forgethingies {
    // ── Companion registries ─────────────────────────────────────────────────
    /**
     * Owner UUID to the UUID of that player's one canonical dog (dogfile) and him (himentity).
     * The entities keep these current: they register when they start following and unregister,
     * only while the mapping still names them, when they are removed.
     */
    public static final Map<UUID, UUID> playerToDogEntity = new ConcurrentHashMap<>();
    public static final Map<UUID, UUID> playerToHimEntity = new ConcurrentHashMap<>();

    /** Records the dog for the owner; returns the dog recorded before, or null. */
    public static UUID registerDog(UUID ownerUUID, UUID dogUUID) {
        return playerToDogEntity.put(ownerUUID, dogUUID);
    }

    public static void unregisterDog(UUID ownerUUID) {
        playerToDogEntity.remove(ownerUUID);
    }

    /** Records the him for the owner; returns the him recorded before, or null. */
    public static UUID registerHim(UUID ownerUUID, UUID himUUID) {
        return playerToHimEntity.put(ownerUUID, himUUID);
    }

    public static void unregisterHim(UUID ownerUUID) {
        playerToHimEntity.remove(ownerUUID);
    }

    // ── Client Setup Events ──────────────────────────────────────────────────
    // 4kleaves render layer registered here, block registration is in blockreg
    @Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class setup {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The render layer setup is queued to run on the main thread after the parallel client
            // setup phase.
            event.enqueueWork(() -> {
                ItemBlockRenderTypes.setRenderLayer(RegistryHub.LEAVES_4K.get(), RenderType.m_110463_());
            });
        }
    }

    // ── Client Bus Events ────────────────────────────────────────────────────
    // Replaces the vanilla title screen with the custom one
    @Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class client {

        @SubscribeEvent
        public static void onScreenOpen(ScreenEvent.Opening event) {
            // Every opening of a TitleScreen is swapped, including returns to the menu after
            // leaving a world.
            if (event.getScreen() instanceof TitleScreen)
                event.setNewScreen(new customtitlescreen());
        }

        @SubscribeEvent
        public static void onLevelLoad(LevelEvent.Load event) {
        }
    }

    // ── Server Bus Events ────────────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class server {

        // ── Dimension resource locations ─────────────────────────────────────
        private static final ResourceLocation ECHO_CHAMBER =
                ResourceLocation.fromNamespaceAndPath("archivist", "echo_chamber");
        /**
         * These must equal the ids of the mod's dimensions. On a mismatch the checks in
         * onPlayerChangeDimension never match, and no error is raised.
         */
        private static final ResourceLocation CHILDHOOD_HOME =
                ResourceLocation.fromNamespaceAndPath("archivist", "childhoodhome");
        private static final ResourceLocation VILLLLAGE =
                ResourceLocation.fromNamespaceAndPath("archivist", "villllage");

        // Resource pack sent when entering the childhood dimensions
        private static final String NOSTALGIA_URL =
                "https://files.example/resourcepacks/nostalgia.zip";

        @SubscribeEvent
        public static void onFallDamage(net.minecraftforge.event.entity.living.LivingFallEvent event) {
            // Only server-side players are affected. Other entities, and players in other
            // dimensions, keep normal fall handling.
            if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
            if (player.m_9236_().m_46472_().equals(RegistryHub.NEVERFORGETYOU)) {
                event.setCanceled(true);
            }
        }


        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // The player branch acts only when the player's level reports m_5776_ as false.
            var entity = event.getEntity();

            // Returning here keeps a toastbunny death out of both branches below, including the
            // kill toast.
            if (entity instanceof toastbunny) {
                return;
            }

            // ── Edge: Player death ────────────────────────────────────────────
            if (entity instanceof Player player && !player.m_9236_().m_5776_()) {
                // them reacts to the death
                them.notifyPlayerDied(player.m_9236_(), player.m_20182_());
                // notify player via toast
                if (player instanceof ServerPlayer sp) {
                    packethandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> sp),
                            ArchivistSyncPacket.toast("System",
                                    "PlayerEntity terminated due to a fatal world event. Automatic respawn protocol initiated. Last valid spawn anchor located and verified. Reconstructing player state from latest available data snapshot; restoring inventory references and positional memory. Rebinding consciousness thread to newly instantiated entity. Minor data degradation detected between termination and restoration point. Respawn sequence completed successfully. The system cannot guarantee that the returning entity is perfectly identical to the one that was lost.",
                                    true));
                }
                // This return keeps a player death from reaching the kill-toast branch, so a
                // player killed by another player gets only this toast.
                return;
            }

            // ── Edge: Player kills a mob — 8% chance of Toast toast ───────────────
            if (!(entity instanceof Player)) {
                if (event.getSource().m_7639_() instanceof Player killer) {
                    // The roll comes before the ServerPlayer check. With a chance of 0.08, about
                    // one kill in twelve whose m_7639_ is a Player gets the toast.
                    if (killer.m_217043_().m_188501_() < 0.08f && killer instanceof ServerPlayer sp) {
                        packethandler.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> sp),
                                ArchivistSyncPacket.toast("Toast",
                                        "oh come on, again?",
                                        true));
                    }
                }
            }
        }

        /**
         * Respawns each toastbunny recorded in toastbunny.pendingRespawns once RESPAWN_DELAY_TICKS
         * of the first level's m_46467_ have passed since its death.
         */
        @SubscribeEvent
        public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
            if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
            if (toastbunny.pendingRespawns.isEmpty()) return;
            for (net.minecraft.server.level.ServerLevel sl : event.getServer().m_129785_()) {
                for (var entry : toastbunny.pendingRespawns.entrySet()) {
                    if (sl.m_46467_() - entry.getValue().deathTick() < toastbunny.RESPAWN_DELAY_TICKS) continue;
                    toastbunny newToast = RegistryHub.TOASTBUNNY.get().m_20615_(sl);
                    // A null result leaves the entry pending, so the spawn is tried again on the next tick.
                    if (newToast == null) continue;
                    net.minecraft.core.BlockPos pos = entry.getValue().pos();
                    // Adding 0.5 to x and z centres the entity on the block.
                    newToast.m_7678_(pos.m_123341_()+0.5, pos.m_123342_(), pos.m_123343_()+0.5, 0f, 0f);
                    sl.m_7967_(newToast);
                    toastbunny.pendingRespawns.remove(entry.getKey());
                }
                break;
            }
        }

        @SubscribeEvent
        public static void onPlayerChangeDimension(
                net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
            if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;

            ResourceLocation to   = event.getTo().m_135782_();
            ResourceLocation from = event.getFrom().m_135782_();

            // Moving between CHILDHOOD_HOME and VILLLLAGE counts as entering, so the pack is sent
            // again rather than cleared. leavingPack is true only when the destination is neither
            // of the two.
            boolean enteringPack = to.equals(CHILDHOOD_HOME) || to.equals(VILLLLAGE);
            boolean leavingPack  = (from.equals(CHILDHOOD_HOME) || from.equals(VILLLLAGE))
                    && !to.equals(CHILDHOOD_HOME) && !to.equals(VILLLLAGE);

            if (enteringPack) {
                player.m_143408_(NOSTALGIA_URL, "", false, null);
            } else if (leavingPack) {
                // Leaving sends empty strings in place of the pack address.
                player.m_143408_("", "", false, null);
            }

            // The two toast branches exclude each other, so at most one arrival toast is sent per
            // change.
            if (to.equals(ECHO_CHAMBER)) {
                packethandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        ArchivistSyncPacket.toast("Windows Notification", "RUN UPSTAIRS NOW", true));
            } else if (to.equals(CHILDHOOD_HOME) || to.equals(VILLLLAGE)) {
                // Only fire this toast 60% of the time
                if (player.m_217043_().m_188501_() < 0.60f) {
                packethandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        ArchivistSyncPacket.toast("hello player", "welcome back", true));
                }
            }
        }

        @SubscribeEvent
        public static void onPlayerLogin(
                net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
            if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
            // pick a random login message
            String[] loginMessages = {
                    "youre back",
                    "i missed you",
                    "we waited for a long time",
                    player.m_7755_().getString() + " you came back"
            };
            // The bound is the array length, so messages can be added to the array without
            // changing this line. The last message is built on each login from m_7755_.
            int loginSeed = player.m_217043_().m_188503_(loginMessages.length);
            String message = loginMessages[loginSeed];

            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    ArchivistSyncPacket.toast("System", message, true));
        }

        @SubscribeEvent
        public static void onPlayerLogout(
                net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
            // Clears per-player state on logout. archivist.onPlayerLogout also handles this event
            // and clears other state, and this code sets no order between the two.
            if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
            java.util.UUID uuid = player.m_20148_();

            // Clear dog dialogue conversation state for this player
            dogdialogue.resetConversation(player);
            // Clear old nether survival cooldown so it resets on next login
            oldnethersurvival.clearCooldown(uuid);
            // Clear toastbunny state for this player
            toastbunny.clearPlayer(uuid);
        }
    }
}
