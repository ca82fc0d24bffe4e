/*
 * Silences background music by cancelling MusicManager's tick and startPlaying at their start
 * whenever muteForEvent is set, so no new track begins and per-tick music updates stop; with the
 * flag false both run normally.
 */
package com.valmeria.archivist.mixin;

import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public class musicmixin {

    private static boolean muteForEvent = false;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void archivist$suppressTick(CallbackInfo ci) {
        if (muteForEvent) {
            ci.cancel();
        }
    }

    @Inject(method = "startPlaying", at = @At("HEAD"), cancellable = true)
    private void archivist$suppressStartPlaying(CallbackInfo ci) {
        if (muteForEvent) {
            ci.cancel();
        }
    }
}
