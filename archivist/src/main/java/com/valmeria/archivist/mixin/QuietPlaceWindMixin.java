package com.valmeria.archivist.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.RegistryHub;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * QuietPlaceWindMixin — freezes animated environment in the Quiet Place.
 *
 * Targets GameRenderer.renderLevel() at HEAD and sets the shader game time
 * to 0 before the world renders, so time-driven shader animation stops.
 */
@Mixin(GameRenderer.class)
public class QuietPlaceWindMixin {

    /**
     * Freezes shader time to 0 before the level renders when in quiet place.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void archivist$freezeAnimationsInQuietPlace(
            float partialTick,
            long finishNanoTime,
            PoseStack poseStack,
            CallbackInfo ci
    ) {
        Minecraft mc = Minecraft.m_91087_();
        // Frames rendered with no client level loaded are left alone.
        if (mc.f_91073_ == null) return;

        // Only the quiet_place dimension key matches; every other dimension keeps normal shader
        // time.
        if (mc.f_91073_.m_46472_().equals(RegistryHub.QUIET_PLACE)) {
            // Freeze shader game time
            RenderSystem.setShaderGameTime(0L, 0.0f);
        }
    }
}
