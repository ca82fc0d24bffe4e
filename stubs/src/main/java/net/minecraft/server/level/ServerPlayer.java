// Stand-in for the host API type net.minecraft.server.level.ServerPlayer: the server's player: its connection, game mode, respawn point,
// the messages sent to it (kept in order), and moves between levels that post the dimension events.
package net.minecraft.server.level;

/**
 * Records what the game would send to the client: messages and notify sounds go into lists that
 * the launcher reads. A change of game mode sets the abilities directly. A move between levels
 * takes the player out of one level and adds it to the other, and posts Forge's travel and
 * changed-dimension events.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** A message the player received: chat/system text, or action-bar text when overlay is set. */
    public record ReceivedMessage(net.minecraft.network.chat.Component message, boolean overlay) {}

    /** connection */
    public net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final net.minecraft.server.MinecraftServer f_8924_;

    private final java.util.List<ReceivedMessage> receivedMessages = new java.util.concurrent.CopyOnWriteArrayList<>();
    private net.minecraft.world.level.GameType gameMode = net.minecraft.world.level.GameType.SURVIVAL;
    private net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> respawnDimension = net.minecraft.world.level.Level.f_46428_;
    private net.minecraft.core.BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private boolean disconnected;

    public ServerPlayer(net.minecraft.server.MinecraftServer server, ServerLevel level, com.mojang.authlib.GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
    }

    @Override
    public net.minecraft.server.MinecraftServer m_20194_() { return f_8924_; }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    // ---- messages ----
    /** sendSystemMessage */
    @Override
    public void m_213846_(net.minecraft.network.chat.Component message) { m_240418_(message, false); }

    /** sendSystemMessage(message, overlay): kept in order; overlay messages are action-bar text. */
    public void m_240418_(net.minecraft.network.chat.Component message, boolean overlay) {
        // Messages are stored here instead of being sent to a client, and after disconnect they
        // are dropped.
        if (!disconnected) receivedMessages.add(new ReceivedMessage(message, overlay));
    }

    /** displayClientMessage */
    @Override
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) { m_240418_(message, actionBar); }

    /** acceptsSuccess: command feedback is shown to the player. */
    @Override
    public boolean m_6999_() { return true; }

    /** acceptsFailure */
    @Override
    public boolean m_7028_() { return true; }

    /** The messages received so far, oldest first; the reader (the launcher) removes what it has shown. */
    public java.util.List<ReceivedMessage> getReceivedMessages() { return receivedMessages; }

    /** playNotifySound: only this player hears it; the sound packet is kept in the list of sounds sent to it (nothing is played). */
    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) { notifySounds.add(sound); }
    private final java.util.List<net.minecraft.sounds.SoundEvent> notifySounds = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The sounds sent to this player alone (playNotifySound), oldest first. */
    public java.util.List<net.minecraft.sounds.SoundEvent> getNotifySounds() { return notifySounds; }

    /** sendTexturePack: the server asks the client to use a resource pack (an empty url asks for none). */
    public void m_143408_(String url, String hash, boolean required, net.minecraft.network.chat.Component prompt) {
    }



    // ---- game mode ----
    /** setGameMode: updates the abilities to the mode; false when it was already the mode. */
    public boolean m_143403_(net.minecraft.world.level.GameType mode) {
        if (mode == gameMode) return false;
        // Only the mode and abilities change here; the game also tells the client about the
        // change.
        gameMode = mode;
        net.minecraft.world.entity.player.Abilities a = m_150110_();
        String name = mode.name();
        boolean creative = name.equals("CREATIVE");
        boolean spectator = name.equals("SPECTATOR");
        a.f_35936_ = creative || spectator;
        a.f_35937_ = creative;
        a.f_35934_ = creative || spectator;
        a.f_35938_ = !spectator && !name.equals("ADVENTURE");
        if (!a.f_35936_) a.f_35935_ = false;
        if (spectator) a.f_35935_ = true;
        return true;
    }

    @Override
    public boolean m_5833_() { return gameMode.name().equals("SPECTATOR"); }

    @Override
    public boolean m_7500_() { return gameMode.name().equals("CREATIVE"); }

    // ---- respawn point ----
    /** getRespawnPosition */
    public net.minecraft.core.BlockPos m_8961_() { return respawnPosition; }

    /** getRespawnAngle */
    public float m_8962_() { return respawnAngle; }

    /** getRespawnDimension */
    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> m_8963_() { return respawnDimension; }

    /** isRespawnForced */
    public boolean m_8964_() { return respawnForced; }

    /** setRespawnPosition: a null position clears it (back to the overworld spawn). */
    public void m_9158_(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.core.BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The sendMessage flag is ignored; the game sends the player a message that the spawn was
        // set when the flag is true.
        if (pos != null) {
            this.respawnDimension = dimension;
            this.respawnPosition = pos;
            this.respawnAngle = angle;
            this.respawnForced = forced;
        } else {
            this.respawnDimension = net.minecraft.world.level.Level.f_46428_;
            this.respawnPosition = null;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
        }
    }

    /**
     * restoreFrom: this new player object takes over from the old one (a respawn, or the way back from the End when
     * keepEverything): game mode, respawn point and Forge's persisted data always; inventory, experience, health and
     * food only when keepEverything. Then PlayerEvent.Clone is posted (wasDeath unless keepEverything).
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        m_143403_(old.gameMode);
        if (old.respawnPosition != null) m_9158_(old.respawnDimension, old.respawnPosition, old.respawnAngle, old.respawnForced, false);
        net.minecraft.nbt.Tag persisted = old.getPersistentData().m_128423_("PlayerPersisted");
        if (persisted != null) getPersistentData().m_128365_("PlayerPersisted", persisted.m_6426_());
        if (keepEverything) {
            net.minecraft.nbt.CompoundTag kept = new net.minecraft.nbt.CompoundTag();
            old.m_7380_(kept);
            m_7378_(kept);
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.Clone(this, old, !keepEverything));
    }

    // ---- connection ----
    /** hasDisconnected */
    public boolean m_9232_() { return disconnected; }

    /** disconnect: the player has left; it receives nothing any more. */
    public void m_9230_() { this.disconnected = true; }

    // ---- moving between levels ----
    /** teleportTo: within the level it moves; into another level EntityTravelToDimensionEvent may stop it, else it moves there and PlayerChangedDimensionEvent is posted. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == m_9236_()) {
            if (f_8906_ != null) f_8906_.m_9774_(x, y, z, yRot, xRot);
            else m_7678_(x, y, z, yRot, xRot);
            return;
        }
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(this, level.m_46472_()))) return;
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> from = m_9236_().m_46472_();
        moveToLevel(level);
        m_7678_(x, y, z, yRot, xRot);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from, level.m_46472_()));
    }

    /** Forge changeDimension: the same player object moves; the teleporter places it; then PlayerChangedDimensionEvent is posted. */
    public net.minecraft.world.entity.Entity changeDimension(ServerLevel destination, net.minecraftforge.common.util.ITeleporter teleporter) {
        if (m_213877_() || !(m_9236_() instanceof ServerLevel from)) return null;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(this, destination.m_46472_()))) return null;
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fromKey = from.m_46472_();
        net.minecraft.world.entity.Entity placed = teleporter.placeEntity(this, from, destination, m_146908_(), reposition -> {
            moveToLevel(destination);
            return this;
        });
        if (placed != this) return placed;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, destination.m_46472_()));
        return this;
    }

    private void moveToLevel(ServerLevel destination) {
        ServerLevel from = m_284548_();
        from.removeEntity(this);
        m_284535_(destination);
        destination.m_7967_(this);
    }
}
