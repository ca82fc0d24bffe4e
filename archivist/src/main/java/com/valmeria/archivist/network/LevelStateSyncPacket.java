/*
 * Sends a dimension id together with a full ArchivistLevelState serialized to an NBT tag. On the
 * client the handler rebuilds the state from the tag and stores it in CLIENT_VARS under a key
 * built from that dimension id. Both senders build the id and tag the same way. sendToAll sends
 * one prebuilt packet to every player it iterates, and sendToPlayer sends to a single player.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.events.ArchivistLevelState;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: syncs global quest variables (ArchivistLevelState) per dimension to client.
 * Payload is an NBT CompoundTag of the full state.
 */
public class LevelStateSyncPacket {

    private final ResourceLocation dimensionId;
    private final CompoundTag data;

    public LevelStateSyncPacket(ResourceLocation dimensionId, CompoundTag data) {
        this.dimensionId = dimensionId;
        this.data = data;
    }

    public static void encode(LevelStateSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.dimensionId);
        buf.m_130079_(msg.data);
    }

    public static LevelStateSyncPacket decode(FriendlyByteBuf buf) {
        return new LevelStateSyncPacket(buf.m_130281_(), buf.m_130260_());
    }

    public static void handle(LevelStateSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Rebuilds a dimension key from the id, so each dimension's state is stored under its
            // own key and states from different levels do not share an entry.
            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, msg.dimensionId);
            // The whole tag is loaded into a new state object inside the queued work, so the map
            // is only written on the main thread.
            ArchivistLevelState state = ArchivistLevelState.load(msg.data);
            ArchivistLevelState.CLIENT_VARS.put(dimKey, state);
        });
        ctx.get().setPacketHandled(true);
    }

    // ── Senders ───────────────────────────────────────────────────

    /** Sync a level's state to ALL connected players. */
    public static void sendToAll(ServerLevel level, ArchivistLevelState state) {
        ResourceLocation dimId = level.m_46472_().m_135782_();
        // The state is serialized into a fresh tag once, and the single packet built from it is
        // reused for every recipient in the loop below.
        CompoundTag tag = state.m_7176_(new CompoundTag());
        LevelStateSyncPacket pkt = new LevelStateSyncPacket(dimId, tag);
        // Each player in the iterated list gets the same packet instance, so the tag must not be
        // changed after this point.
        level.m_7654_().m_6846_().m_11314_().forEach(p ->
                packethandler.CHANNEL.sendTo(pkt, p.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Sync a level's state to a single player. */
    public static void sendToPlayer(ServerPlayer player, ServerLevel level, ArchivistLevelState state) {
        // Builds the id and tag exactly as sendToAll does, so a single player receives the same
        // payload that a broadcast would carry.
        ResourceLocation dimId = level.m_46472_().m_135782_();
        CompoundTag tag = state.m_7176_(new CompoundTag());
        packethandler.CHANNEL.sendTo(new LevelStateSyncPacket(dimId, tag),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
