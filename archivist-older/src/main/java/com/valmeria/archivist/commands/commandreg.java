/*
 * Hooks command registration: whenever the registration event fires, its dispatcher is handed to
 * dogchoice.register, which adds the /dogchoice command.
 */
package com.valmeria.archivist.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist")
public class commandreg {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // dogchoice is the only command added here.
        dogchoice.register(dispatcher);
    }
}
