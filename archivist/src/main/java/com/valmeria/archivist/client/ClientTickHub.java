/*
 * Wires the client side of the archivist mod and runs its per-tick work. On the MOD bus's client
 * setup event it installs the packet handler and hands a fixed list of static handler methods to
 * the Forge bus with addListener, so none of those handlers fires before setup has run. Each END
 * client tick advances the Quiet Place client state and opens the choice screen when a prompt flag
 * is set, the HUD is waiting for a choice and no screen is open. submitChoice later sends the
 * picked number and clears the prompt. Logging out resets the HUD, objective and Quiet Place
 * state, and two effect methods play a beep or move the cursor on request.
 */
package com.valmeria.archivist.client;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.client.screen.AlphaPauseScreenHandler;
import com.valmeria.archivist.client.shaders_resourcepacks.ResourcePackHandler;
import com.valmeria.archivist.client.video.VideoOverlayRenderer;
import com.valmeria.archivist.events.aether.AetherCastleBuildOverlay;
import com.valmeria.archivist.events.infdev.DimensionTransitionOverlay;
import com.valmeria.archivist.events.library.LibraryDialogueClientHandler;
import com.valmeria.archivist.events.quietplace.HerobrineHudOverlay;
import com.valmeria.archivist.events.quietplace.QuietPlaceHandler;
import com.valmeria.archivist.network.ArchivistClientPacketHandler;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClientTickHub
 *
 * The client's one place for client-only wiring and per-tick work:
 * - on client setup it installs the ArchivistSyncPacket client handler and adds, once, the
 *   client handlers that carry no annotation of their own to the Forge bus;
 * - every client tick it updates the Quiet Place client state and opens the choice screen
 *   for a pending dialogue prompt;
 * - it sends the picked choice back (ARCHIVIST_CHOICE or LIBRARY_CHOICE);
 * - BIOS beep and cursor jump requested by the server.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientTickHub {

    private static final Logger LOGGER = LoggerFactory.getLogger("archivist-client-hub");
    /**
     * Shared by jumpCursor for the random cursor point and created without a seed, so the
     * positions differ on every run.
     */
    private static final Random RANDOM = new Random();

    /** A Library Corruption choice prompt is open (answer goes back as LIBRARY_CHOICE). */
    public static boolean libraryChoiceActive = false;
    /** An Archivist narrator choice prompt is open (answer goes back as ARCHIVIST_CHOICE). */
    public static boolean archivistChoiceActive = false;

    /**
     * Adds the client-only listeners to the Forge bus. None of the listed handler methods
     * belongs to an annotated subscriber, so none of them is registered twice.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Runs first so the ArchivistSyncPacket client handler is in place before any listener
        // added below can run.
        ArchivistClientPacketHandler.register();

        // Everything below goes to the Forge game bus, not the MOD bus this class subscribes on.
        // addListener with an explicit event class registers each method reference directly, so
        // each call adds exactly one listener per setup.
        IEventBus bus = MinecraftForge.EVENT_BUS;

        // This hub
        bus.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, ClientTickHub::onClientTick);
        bus.addListener(EventPriority.NORMAL, false, ClientPlayerNetworkEvent.LoggingOut.class, ClientTickHub::onLoggingOut);

        // Shader / resource pack state
        bus.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, ResourcePackHandler::onClientTick);
        // ResourcePackHandler gets every ClientTickEvent phase as well as its own disconnect hook,
        // so its state is dropped together with the hub's on logout.
        bus.addListener(EventPriority.NORMAL, false, ClientPlayerNetworkEvent.LoggingOut.class, ResourcePackHandler::onClientDisconnect);

        // Full-screen video first, so the dialogue line is drawn on top of it
        bus.addListener(EventPriority.NORMAL, false, RenderGuiEvent.Post.class, VideoOverlayRenderer::onRenderGui);
        // This listener has the same event and priority as the video overlay and is added after
        // it. Listeners of equal priority run in the order they were added, so swapping these two
        // lines would draw the video over the dialogue line.
        bus.addListener(EventPriority.NORMAL, false, RenderGuiEvent.Post.class, ArchivistHud::onRenderGui);

        // HUD overlays
        bus.addListener(EventPriority.NORMAL, false, RenderGuiOverlayEvent.Post.class, ObjectiveHudDisplay::onRenderOverlay);
        bus.addListener(EventPriority.NORMAL, false, RenderGuiOverlayEvent.Post.class, HerobrineHudOverlay::onRenderOverlay);
        // HerobrineHudOverlay has this logout hook as well as the reset that onLoggingOut calls.
        bus.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class, HerobrineHudOverlay::onClientLoggedOut);
        bus.addListener(EventPriority.NORMAL, false, RenderGuiOverlayEvent.Post.class, AetherCastleBuildOverlay::onRenderOverlay);
        bus.addListener(EventPriority.NORMAL, false, RenderGuiOverlayEvent.Post.class, DimensionTransitionOverlay::onRenderOverlay);

        // Alpha-style pause screen
        bus.addListener(EventPriority.NORMAL, false, ScreenEvent.Init.Post.class, AlphaPauseScreenHandler::onScreenInitPost);
        // Together these let the pause screen handler act once when a screen has been built and
        // again on every frame the screen is drawn.
        bus.addListener(EventPriority.NORMAL, false, ScreenEvent.Render.Post.class, AlphaPauseScreenHandler::onScreenRenderPost);

        LOGGER.info("[ClientTickHub] client handlers registered");
    }

    // ── Per tick ─────────────────────────────────────────────────────────────

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires at both START and END of each tick; acting only at END runs the
        // logic once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // This runs before the null checks below, so the Quiet Place client state keeps advancing
        // even while mc or f_91074_ is null.
        QuietPlaceHandler.Client.tick();

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;

        // A pending prompt with options gets its button screen once no other screen is open
        if ((archivistChoiceActive || libraryChoiceActive)
                && ArchivistHud.waitingForChoice
                && ArchivistHud.optionCount() > 0
                && mc.f_91080_ == null) {
            // The check repeats every tick, so whenever all four conditions hold and f_91080_ is
            // null, a new choice screen is opened again.
            mc.m_91152_(new ArchivistHud.ChoiceScreen());
        }
    }

    /** Drops all per-session client state (HUD lines, prompts, objective, Quiet Place state). */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ArchivistHud.clear();
        ObjectiveHudDisplay.reset();
        QuietPlaceHandler.Client.reset();
        // HerobrineHudOverlay is reset here and also by its own PlayerLoggedOutEvent listener.
        HerobrineHudOverlay.reset();
    }

    // ── Choices ──────────────────────────────────────────────────────────────

    /**
     * Sends the picked option (numbered from 1) for the open prompt to the server and closes
     * the prompt.
     *
     * @return false when no prompt is open
     */
    public static boolean submitChoice(int number) {
        // The archivist prompt is checked first. If both flags are set, only the archivist choice
        // is sent and libraryChoiceActive stays true, so a second call would then send the library
        // choice.
        if (archivistChoiceActive) {
            // The number goes out as given, with no check against optionCount.
            packethandler.CHANNEL.send(PacketDistributor.SERVER.noArg(), ArchivistSyncPacket.archivistChoice(number));
            // Clearing the flag right after sending keeps a repeated call from sending the same
            // answer twice, and stops the tick from reopening the screen for this prompt.
            archivistChoiceActive = false;
            ArchivistHud.choiceSent();
            LOGGER.info("[ClientTickHub] archivist choice {} sent", number);
            return true;
        }
        if (libraryChoiceActive) {
            // Sends LIBRARY_CHOICE and clears libraryChoiceActive
            LibraryDialogueClientHandler.sendChoice(number);
            ArchivistHud.choiceSent();
            LOGGER.info("[ClientTickHub] library choice {} sent", number);
            return true;
        }
        // Returns false with nothing sent, which lets a caller tell a stale click apart from a
        // sent answer.
        return false;
    }

    // ── Effects requested by the server ─────────────────────────────────────

    /** One short beep, like a PC's power-on self test. */
    public static void playBiosBeep() {
        Minecraft mc = Minecraft.m_91087_();
        // BEEP is an optional registry entry; when it is absent the beep is skipped without any
        // message.
        if (mc == null || !RegistryHub.BEEP.isPresent()) return;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(RegistryHub.BEEP.get(), 1.0f));
    }

    /**
     * Moves the mouse cursor to a random point of the game window. While the mouse is grabbed
     * in game this jerks the view.
     */
    public static void jumpCursor() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        long window = mc.m_91268_().m_85439_();
        // No native window (headless): nothing to move
        if (window == 0L) return;
        // Math.max(1, …) keeps Random.nextInt from throwing when the reported size is 0. With w =
        // 1 the cursor always goes to x 0.
        int w = Math.max(1, mc.m_91268_().m_85441_());
        int h = Math.max(1, mc.m_91268_().m_85442_());
        try {
            // nextInt(w) returns 0..w-1, so the point always lies inside the reported size. For
            // example, w = 854 and h = 480 give x in 0..853 and y in 0..479.
            GLFW.glfwSetCursorPos(window, RANDOM.nextInt(w), RANDOM.nextInt(h));
        } catch (Throwable t) {
            LOGGER.warn("[ClientTickHub] cursor jump failed: {}", t.toString());
        }
    }
}
