/*
 * Tints the client sky red while a prayer is active, by post-processing the color that getSkyColor
 * already computed rather than replacing the vanilla calculation.
 */
package com.valmeria.archivist.mixin;

import com.valmeria.archivist.events.far_lands.SkyColorHandler;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the sky color returned by ClientLevel.getSkyColor().
 *
 * When SkyColorHandler.isPrayingActive() is true the returned Vec3 is blended
 * toward pure red by SkyColorHandler.getRedIntensity().
 */
@Mixin(ClientLevel.class)
public class SkyColorOverrideMixin {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void archivist$overrideSkyColor(Vec3 pos, float partialTicks,
                                             CallbackInfoReturnable<Vec3> cir) {
        if (!SkyColorHandler.isPrayingActive()) return;
        float t = SkyColorHandler.getRedIntensity();
        Vec3 original = cir.getReturnValue();
        Vec3 red = new Vec3(1.0, 0.0, 0.0);
        // m_165921_ interpolates linearly toward red: with t = 0.5 a color of (0.4, 0.6, 1.0)
        // becomes (0.7, 0.3, 0.5), t = 0 keeps the original, t = 1 gives pure red.
        cir.setReturnValue(original.m_165921_(red, t));
    }
}
