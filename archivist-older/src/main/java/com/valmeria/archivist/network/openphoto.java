/*
 * Server-to-client packet naming a texture as one string. On the client the string becomes a
 * ResourceLocation and a photoscreen showing it is opened. encode and decode write and read that
 * single string.
 */
package com.valmeria.archivist.network;

import com.valmeria.archivist.client.screen.photoscreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class openphoto {

    private final String textureId;

    public openphoto(String textureId) {
        this.textureId = textureId;
    }

    public static void encode(openphoto packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.textureId);
    }

    public static openphoto decode(FriendlyByteBuf buf) {
        return new openphoto(buf.m_130277_());
    }

    public static void handle(openphoto packet, Supplier<NetworkEvent.Context> ctx) {
        // Deferring through enqueueWork opens the screen on the main thread rather than the
        // network thread.
        ctx.get().enqueueWork(() -> openScreen(packet.textureId));
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void openScreen(String textureId) {
        // The string is parsed as namespace:path. Without a colon, ResourceLocation puts it under
        // the "minecraft" namespace.
        ResourceLocation texture = new ResourceLocation(textureId);
        Minecraft.m_91087_().m_91152_(new photoscreen(texture));
    }
}
