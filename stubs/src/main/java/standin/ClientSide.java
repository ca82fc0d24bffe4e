// The stand-in host's launcher: the client side of the single-player game. It holds Minecraft.getInstance(), joins the
// integrated server with a LocalPlayer in a ClientLevel that mirror the server player (its level, position, rotation,
// health), handles the game packets the server sent, runs the client tick with its events and the open screen, and
// renders HUD frames (the GUI events) into a given GuiGraphics.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

import java.util.ArrayList;
import java.util.List;

public final class ClientSide {
    private final Minecraft minecraft;
    private ClientPacketListener connection;

    ClientSide(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft minecraft() { return minecraft; }

    /** The client's end of the connection to the server (null before joining). */
    public ClientPacketListener connection() { return connection; }

    public LocalPlayer player() { return minecraft.f_91074_; }

    public ClientLevel level() { return minecraft.f_91073_; }

    /** The game has loaded: the title screen opens, and its first frame runs the tasks the client queued meanwhile. */
    void showTitleScreen() {
        minecraft.m_91152_(new net.minecraft.client.gui.screens.TitleScreen());
        minecraft.m_18699_();
    }

    /** The player joins the world: the screen closes, the level and player are made, LoggingIn is posted. */
    void join(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(minecraft, serverPlayer.m_36316_());
        enterLevel(serverPlayer);
        minecraft.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn());
    }

    /** A new client level and local player for the level the server player is in (as a respawn packet does). */
    private void enterLevel(ServerPlayer serverPlayer) {
        ServerLevel level = serverPlayer.m_284548_();
        ClientLevel clientLevel = new ClientLevel(connection, level.m_46472_(), level.m_9598_(), level.m_204156_());
        LocalPlayer local = new LocalPlayer(minecraft, clientLevel, connection);
        local.m_20234_(serverPlayer.m_19879_());
        copy(serverPlayer, local);
        clientLevel.m_104627_(local.m_19879_(), local);
        if (minecraft.f_91073_ != null) MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(minecraft.f_91073_));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Load(clientLevel));
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = local;
    }

    private static void copy(ServerPlayer from, LocalPlayer to) {
        to.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.m_146909_());
        to.m_21153_(from.m_21223_());
    }

    /** The console typed a command (without its slash): it goes to the server. */
    void typeCommand(String command) {
        if (connection != null) connection.m_246623_(command);
    }

    /** Handles the game packets the server sent over the player's connection, in order. */
    @SuppressWarnings("unchecked")
    void receive(Connection serverEnd) {
        if (connection == null) return;
        List<Packet<?>> sent = serverEnd.getSentPackets();
        while (!sent.isEmpty()) {
            Packet<?> packet = sent.remove(0);
            ((Packet<ClientGamePacketListener>) packet).m_5797_(connection);
        }
    }

    /** The client tick: START, queued tasks, the mirror of the server player, the HUD, the level and its entities, END. */
    void tick(ServerPlayer serverPlayer) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        minecraft.m_18699_();
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        if (connection != null && minecraft.f_91074_ != null) {
            // The level is swapped by following the server player's dimension directly, where the
            // game swaps it when a respawn packet arrives.
            if (!serverPlayer.m_9236_().m_46472_().equals(minecraft.f_91073_.m_46472_())) enterLevel(serverPlayer);
            else copy(serverPlayer, minecraft.f_91074_);
        }
        minecraft.f_91065_.m_193832_(minecraft.m_91104_());
        ClientLevel level = minecraft.f_91073_;
        if (level != null && !minecraft.m_91104_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, level));
            level.setGameTime(level.m_46467_() + 1);
            // Day time is copied straight from the server level in this stub, where the game's
            // client learns it from time packets.
            level.setDayTime(serverPlayer.m_9236_().m_46468_());
            // Every entity that is not removed ticks here, passengers included, while the game's
            // client level ticks passengers only through their vehicles.
            for (Entity e : new ArrayList<>(level.entityList())) {
                if (!e.m_213877_()) e.m_8119_();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame of the in-game HUD, drawn into the given graphics: RenderGuiEvent.Pre, then each vanilla overlay with its
     * Pre and Post events (a cancelled Pre skips that overlay), then RenderGuiEvent.Post. The partial tick is the frame's.
     */
    public void renderGui(net.minecraft.client.gui.GuiGraphics graphics, float partialTick) {
        minecraft.setFrameTime(partialTick);
        com.mojang.blaze3d.platform.Window window = minecraft.m_91268_();
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Pre(window, graphics, partialTick))) return;
        // Only vanilla overlays are walked, and nothing is drawn between their events, unlike
        // Forge's GUI, which also renders the overlays that mods registered.
        for (net.minecraftforge.client.gui.overlay.VanillaGuiOverlay overlay : net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.values()) {
            if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay.type()))) continue;
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay.type()));
        }
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(window, graphics, partialTick));
    }

    /** The player leaves the world: LoggingOut is posted, the level and player are dropped. */
    void leave() {
        if (minecraft.f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
        }
        if (minecraft.f_91073_ != null) {
            minecraft.f_91073_.m_7462_();
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(minecraft.f_91073_));
        }
        minecraft.m_91399_();
        connection = null;
    }
}
