/*
 * Carries a speaker name and a line of text from server to client, where the handler shows the
 * line through LibraryDialogueClientHandler on the main thread. The two strings are written and
 * read in the same order, speaker then text. The client call is wrapped so it runs only on the
 * client dist.
 */
package com.valmeria.archivist.network;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.library.LibraryDialogueClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class LibraryDialoguePacket {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both fields are public and mutable, so either one can be changed between construction and
     * encoding.
     */
    public String speaker;
    public String text;

    public LibraryDialoguePacket(String speaker, String text) {
        this.speaker = speaker;
        this.text = text;
    }

    public static void encode(LibraryDialoguePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.speaker);
        buf.m_130070_(pkt.text);
    }

    public static LibraryDialoguePacket decode(FriendlyByteBuf buf) {
        String speaker = buf.m_130136_(32767);
        String text = buf.m_130136_(32767);
        return new LibraryDialoguePacket(speaker, text);
    }

    public static void handle(LibraryDialoguePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                LibraryDialogueClientHandler.displayDialogueLine(pkt.speaker, pkt.text);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
