/*
 * Static helpers that run client-only work on the loader's physical side and send messages over
 * the mod's network channel. isClient compares FMLEnvironment.dist with Dist.CLIENT, and
 * runOnClient runs its task only when that test passes. The two send methods each pick a
 * PacketDistributor target, one player or every connected player, and hand the message to
 * packethandler.CHANNEL.
 */
package com.valmeria.archivist;

import com.valmeria.archivist.network.packethandler;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.PacketDistributor;

public class Platform {
    public static boolean isClient() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    /**
     * Runs the task at once on the calling thread; on a dedicated server the runnable is never
     * invoked.
     */
    public static void runOnClient(Runnable runnable) {
        if (isClient()) {
            runnable.run();
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static void setRenderLayer(Block block, RenderType layer) {
        ItemBlockRenderTypes.setRenderLayer(block, layer);
    }

    /**
     * Send a packet to a specific player.
     */
    public static <MSG> void sendToPlayer(ServerPlayer player, MSG packet) {
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Broadcast a packet to all connected players.
     */
    public static <MSG> void sendToAll(MSG packet) {
        packethandler.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
}
