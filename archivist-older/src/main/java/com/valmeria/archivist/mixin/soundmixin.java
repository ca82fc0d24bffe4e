/*
 * Cancels some sound requests at the head of two SoundManager methods that take a SoundInstance,
 * but only while dimmusic.muteForEvent is true; the mutemusic packet sets that flag on the client.
 * A request is cancelled when m_8070_() returns SoundSource.MUSIC and its ResourceLocation
 * namespace is "minecraft". The second handler repeats the same check for the method that also
 * takes an int delay.
 */
package com.valmeria.archivist.mixin;

import com.valmeria.archivist.dimension.dimmusic;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SoundManager.class)
public class soundmixin {

    /**
     * With remap = false, the method name and descriptor are matched exactly as written.
     */
    @Inject(method = "m_120016_(Lnet/minecraft/client/resources/sounds/SoundInstance;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void archivist$blockVanillaMusic(SoundInstance instance, CallbackInfo ci) {
        // Returning early leaves every sound untouched while the flag is off.
        if (!dimmusic.muteForEvent) return;
        if (instance.m_8070_() == SoundSource.MUSIC) {
            ResourceLocation loc = instance.m_7904_();
            String namespace = loc.m_135827_();

            // Only the "minecraft" namespace is cancelled, so music under any other namespace
            // still plays.
            if (namespace.equals("minecraft")) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "m_120019_(Lnet/minecraft/client/resources/sounds/SoundInstance;I)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void archivist$blockVanillaMusicDelayed(SoundInstance instance, int delay, CallbackInfo ci) {
        if (!dimmusic.muteForEvent) return;
        if (instance.m_8070_() == SoundSource.MUSIC) {
            ResourceLocation loc = instance.m_7904_();
            String namespace = loc.m_135827_();

            if (namespace.equals("minecraft")) {
                ci.cancel();
            }
        }
    }
}
