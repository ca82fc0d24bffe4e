/*
 * Creates the mod's single SimpleChannel, "archivist:main", and registers each message type on it
 * with its encoder, decoder, handler and the one direction it may travel. Discriminators come from
 * a counter incremented once per registration, so the order of the registerMessage calls is part
 * of the wire format. Both sides must register the same types in the same order, and register
 * should run only once. Peers are accepted only when their protocol string equals "1".
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.shadowjumpscare.shadjumpscare;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class packethandler {
    /**
     * The client and server version checks both compare against this string. If message order or
     * layout changes but this stays "1", mismatched peers still connect and misread packets.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Next discriminator. A second call to register would keep counting from where the first
     * stopped and give every message a different id.
     */
    private static int id = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("archivist", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals

    );

    public static void register() {
        // Resulting ids: openinterrogation 0, mutemusic 1, healthdrain 2, openconsequence 3,
        // toastpacket 4, openphoto 5, shadjumpscare.packet 6, playerDataSyncPacket 7, applyeffects
        // 8.
        CHANNEL.registerMessage(id++,
                openinterrogation.class,
                openinterrogation::encode,
                openinterrogation::decode,
                openinterrogation::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++,
                mutemusic.class,
                mutemusic::encode,
                mutemusic::decode,
                mutemusic::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // healthdrain and applyeffects are the only messages sent from client to server. Both
        // decode through a constructor taking the buffer, not a static decode method.
        CHANNEL.registerMessage(id++,
                healthdrain.class,
                healthdrain::encode,
                healthdrain::new,
                healthdrain::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(
                id++,
                openconsequence.class,
                openconsequence::encode,
                openconsequence::decode,
                openconsequence::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                toastpacket.class,
                toastpacket::encode,
                toastpacket::decode,
                toastpacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                openphoto.class,
                openphoto::encode,
                openphoto::decode,
                openphoto::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                shadjumpscare.packet.class,
                shadjumpscare.packet::encode,
                shadjumpscare.packet::decode,
                shadjumpscare.packet::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                playerDataSyncPacket.class,
                playerDataSyncPacket::encode,
                playerDataSyncPacket::decode,
                playerDataSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                applyeffects.class,
                applyeffects::encode,
                applyeffects::new,
                applyeffects::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }
}
