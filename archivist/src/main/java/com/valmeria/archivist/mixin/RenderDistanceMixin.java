package com.valmeria.archivist.mixin;

import com.valmeria.archivist.events.ArchivistLevelState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * RenderDistanceMixin — enforces a per-level render distance cap taken from
 * the current dimension's ArchivistLevelState.
 *
 * Targets Options.getEffectiveRenderDistance() at RETURN and caps the
 * value to the per-level maximum without modifying the player's saved
 * options. A cap of 0 or less means unlimited.
 */
@Mixin(Options.class)
public class RenderDistanceMixin {

    @Inject(method = "getEffectiveRenderDistance", at = @At("RETURN"), cancellable = true)
    private void archivist$capRenderDistance(CallbackInfoReturnable<Integer> cir) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Looked up by the current dimension key. A dimension without state keeps the vanilla
        // distance.
        ArchivistLevelState state = ArchivistLevelState.CLIENT_VARS.get(mc.f_91073_.m_46472_());
        if (state == null) return;
        int cap = state.getMaxRenderDistance();
        // The cap only lowers the value. Example: with a cap of 8, a distance of 12 becomes 8 and
        // 6 stays 6.
        if (cap > 0 && cir.getReturnValue() > cap) {
            cir.setReturnValue(cap);
        }
    }
}
