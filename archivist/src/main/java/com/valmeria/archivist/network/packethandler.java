/*
 * Creates the mod's single SimpleChannel and registers every packet type on it with its encoder,
 * decoder and handler. register() must run before any packet is sent, because a class that has not
 * been registered cannot be sent. Ids come from a counter in call order, so both sides must
 * register the same list in the same order for an id to mean the same packet.
 */
package com.valmeria.archivist.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class packethandler {
    /**
     * The client and server acceptance checks both compare against this string, so a client and
     * server with different strings refuse the channel. Change it whenever the packet list or any
     * wire format changes.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("archivist", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Starts at 0 and is post-incremented, so ArchivistSyncPacket gets id 0, WallpaperPacket
        // gets 1, and so on up to ObjectiveHudSuppressPacket at 12. Add new packets at the end,
        // because inserting one in the middle shifts every later id.
        int id = 0;
        CHANNEL.registerMessage(id++,
                ArchivistSyncPacket.class,
                ArchivistSyncPacket::encode,
                ArchivistSyncPacket::decode,
                ArchivistSyncPacket::handle
        );
        CHANNEL.registerMessage(id++,
                wallpaper.WallpaperPacket.class,
                wallpaper.WallpaperPacket::encode,
                wallpaper.WallpaperPacket::decode,
                wallpaper.WallpaperPacket::handle
        );
        // This packet's encode and handle are instance methods; as method references they take the
        // packet as their first argument, which fits the same slots as the static methods used
        // elsewhere.
        CHANNEL.registerMessage(id++,
                HerobrineProximityPacket.class,
                HerobrineProximityPacket::encode,
                HerobrineProximityPacket::decode,
                HerobrineProximityPacket::handle
        );
        // This is the one packet in the list whose handler acts on the sending player rather than
        // on client state.
        CHANNEL.registerMessage(id++,
                QuestUnlockPacket.class,
                QuestUnlockPacket::encode,
                QuestUnlockPacket::decode,
                QuestUnlockPacket::handle
        );
        CHANNEL.registerMessage(id++,
                ShrineWaypointPacket.class,
                ShrineWaypointPacket::encode,
                ShrineWaypointPacket::decode,
                ShrineWaypointPacket::handle
        );
        CHANNEL.registerMessage(id++,
                LevelStateSyncPacket.class,
                LevelStateSyncPacket::encode,
                LevelStateSyncPacket::decode,
                LevelStateSyncPacket::handle
        );
        CHANNEL.registerMessage(id++,
                HerobrineEventStatePacket.class,
                HerobrineEventStatePacket::encode,
                HerobrineEventStatePacket::decode,
                HerobrineEventStatePacket::handle
        );
        CHANNEL.registerMessage(id++,
                LibraryDialoguePacket.class,
                LibraryDialoguePacket::encode,
                LibraryDialoguePacket::decode,
                LibraryDialoguePacket::handle
        );
        // PrayingPacket uses toBytes as its encoder and its buffer constructor as its decoder, so
        // those two must agree on field order.
        CHANNEL.registerMessage(id++,
                PrayingPacket.class,
                PrayingPacket::toBytes,
                PrayingPacket::new,
                PrayingPacket::handle
        );
        CHANNEL.registerMessage(id++,
                EndPortalWaypointPacket.class,
                EndPortalWaypointPacket::encode,
                EndPortalWaypointPacket::decode,
                EndPortalWaypointPacket::handle
        );
        CHANNEL.registerMessage(id++,
                FriendPopupPacket.class,
                FriendPopupPacket::encode,
                FriendPopupPacket::decode,
                FriendPopupPacket::handle
        );
        CHANNEL.registerMessage(id++,
                DimensionTransitionPacket.class,
                DimensionTransitionPacket::encode,
                DimensionTransitionPacket::decode,
                DimensionTransitionPacket::handle
        );
        CHANNEL.registerMessage(id++,
                ObjectiveHudSuppressPacket.class,
                ObjectiveHudSuppressPacket::encode,
                ObjectiveHudSuppressPacket::decode,
                ObjectiveHudSuppressPacket::handle
        );
    }
}
