package com.valmeria.archivist.mixin;

import com.valmeria.archivist.events.quietplace.QuietPlaceHandler;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * QuietPlaceParticleMixin — freezes all particles during Quiet Place darkness.
 *
 * Targets ParticleEngine.tick() and ParticleEngine.add(Particle):
 *   - tick(): CANCELLED when frozen → particles stop aging and moving
 *   - add(): CANCELLED when frozen → nothing new spawns
 *
 * Controlled by QuietPlaceHandler.Client.isFrozen.
 */
@Mixin(ParticleEngine.class)
public class QuietPlaceParticleMixin {

    /**
     * Cancels particle tick updates — existing particles don't age or move.
     * When this returns early, all particles stay at their positions and never expire.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void archivist$freezeParticleTick(CallbackInfo ci) {
        // The flag is read every tick. Once it clears, frozen particles resume from where they
        // stopped.
        if (QuietPlaceHandler.Client.isFrozen) {
            ci.cancel();
        }
    }

    /**
     * Cancels new particle spawning — nothing new is created.
     * Prevents particle accumulation during blackout.
     */
    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void archivist$suppressParticleAdd(Particle particle, CallbackInfo ci) {
        // Particles added while frozen are dropped, not queued, so they never appear after the
        // freeze ends.
        if (QuietPlaceHandler.Client.isFrozen) {
            ci.cancel();
        }
    }
}
