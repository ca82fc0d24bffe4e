package com.valmeria.archivist.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FogOverrideMixin - hook at the end of FogRenderer.setupFog.
 *
 * It does not change the fog values yet; it only looks up the
 * current client dimension.
 */
@Mixin(FogRenderer.class)
public class FogOverrideMixin {

    /**
     * Runs at the TAIL of setupFog.
     */
    @Inject(method = "setupFog", at = @At("TAIL"))
    private static void archivist$overrideFog(Camera camera, FogRenderer.FogMode fogMode,
                                               float farPlaneDistance, boolean thickFog,
                                               float partialTick, CallbackInfo ci) {
        // Get the minecraft instance for level access
        Minecraft mc = Minecraft.m_91087_();
        // setupFog can run while no client level is loaded; returning here avoids dereferencing it
        // below.
        if (mc.f_91073_ == null) return;

        mc.f_91073_.m_46472_().m_135782_();
    }
}
