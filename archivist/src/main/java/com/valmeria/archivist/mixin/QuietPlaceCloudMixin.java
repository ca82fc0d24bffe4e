/*
 * Injects at the start of the cloud rendering method and cancels it when the level in f_91073_ has
 * a key equal to RegistryHub.QUIET_PLACE; otherwise clouds render as usual.
 */
package com.valmeria.archivist.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valmeria.archivist.RegistryHub;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels {@code LevelRenderer.renderClouds} while the client level is the Quiet Place
 * dimension.
 *
 * <p>The target method is identified by its full descriptor.
 */
@Mixin(LevelRenderer.class)
public class QuietPlaceCloudMixin {

	/**
	 * With remap set to false, the descriptor string is matched as written, so it must equal the
	 * runtime method signature exactly.
	 */
	@Inject(
			method = "renderClouds(Lcom/mojang/blaze3d/vertex/PoseStack;Lorg/joml/Matrix4f;FDDD)V",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void archivist$suppressCloudsInQuietPlace(
			PoseStack poseStack,
			Matrix4f projectionMatrix,
			float partialTick,
			double camX,
			double camY,
			double camZ,
			CallbackInfo ci
	) {
		Minecraft mc = Minecraft.m_91087_();
		// When f_91073_ is null, returning early avoids a NullPointerException and leaves clouds
		// unsuppressed.
		if (mc.f_91073_ == null) {
			return;
		}

		// Cancelling works only because the injection is marked cancellable, and it skips the
		// whole method body.
		if (mc.f_91073_.m_46472_().equals(RegistryHub.QUIET_PLACE)) {
			ci.cancel();
		}
	}
}
