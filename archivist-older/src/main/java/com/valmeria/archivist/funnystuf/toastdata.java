/*
 * Passes each chat message from a player who is in the library dimension to the first toastbunny
 * found in that player's level, skipping blank messages and those that start with "/".
 * buildEntityMemory returns one fixed block of text and does not read its four flags.
 */
package com.valmeria.archivist.funnystuf;

import com.valmeria.archivist.entity.separateones.toastbunny;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist")
public class toastdata {

    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String message = event.getMessage().getString();

        // Blank lines and anything starting with a slash never reach a toastbunny.
        if (message.isBlank() || message.startsWith("/")) return;

        ResourceLocation LIBRARY_DIM =
            ResourceLocation.fromNamespaceAndPath("archivist", "library");
        // The player's current dimension key location must equal archivist:library, or the message
        // is dropped.
        if (!player.m_9236_().m_46472_().m_135782_().equals(LIBRARY_DIM)) return;

        // The box spans ±3E7 on X and Z and -64 to 320 on Y, so it is not the position that limits
        // which toastbunny is found.
        AABB searchBox = new AABB(
            -3E7, -64, -3E7,
             3E7, 320,  3E7
        );

        // Only the first toastbunny found gets the message
        for (toastbunny toast :
                player.m_284548_().m_45976_(toastbunny.class, searchBox)) {
            // Which toastbunny counts as first depends on the order the level returns them in; if
            // none is found, nothing happens.
            toast.onPlayerChat(player, message);
            break;
        }
    }

    public static String buildEntityMemory(
            boolean metThePlayer,
            boolean metDog,
            boolean evilHouseTriggered,
            boolean toastKilledBefore) {
        // The text is the same for every combination of flags.
        return "ENTITIES — a word, a half-reference only. \n" +
                "thePlayer: hes you. youre him.\n" +
                "dog: childhood pet. at the house. he waited.\n" +
                "shadow: monster behind your door, the unknown.\n" +
                "tina: monster under your bed or inside your closet. in the mansion and the stairs.\n" +
                "hope: your faith. angel. find her.\n" +
                "mirror: hes not you. you think he is.\n" +
                "fake door: closed door. not the exit.\n" +
                "broken villager: forgot where it was going.\n" +
                "glow orbs: pieces of hope. find them all.\n" +
                "them: your problems dressed up as the usual. they always find a way to hurt you\n";
    }
}
