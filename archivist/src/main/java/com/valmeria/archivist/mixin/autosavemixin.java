package com.valmeria.archivist.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinecraftServer.class)
public class autosavemixin {

    @Inject(method = "saveAllChunks", at = @At("HEAD"), cancellable = true)
    private void archivist$cancelVanillaAutosave(
            boolean suppressLogs, boolean flush, boolean forced,
            CallbackInfoReturnable<Boolean> cir
    ) {

        // Every call is logged to standard output, forced or not.
        System.out.println("[archivist] saveAllChunks called: suppressLogs=" + suppressLogs + " flush=" + flush + " forced=" + forced);

        // skip every save that is neither forced nor flushing (the final save on shutdown flushes)
        if (!forced && !flush) {

            // On a cancellable callback, setReturnValue cancels the method. Saves that are neither
            // forced nor flushing are skipped and report false; all others run normally.
            cir.setReturnValue(false);

        }

    }

}
