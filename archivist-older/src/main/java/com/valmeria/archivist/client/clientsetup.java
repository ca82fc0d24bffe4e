/*
 * Registers client-side dimension visual effects when the mod event bus fires the registration
 * event. The effects object for neverforgetyou comes from neverforgetyou.Effects, and m4kb_world
 * and xor_world each get an anonymous definition with the same settings.
 */
package com.valmeria.archivist.client;

import com.valmeria.archivist.client.sky.neverforgetyou;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class clientsetup {

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // Each id passed to register is paired with the effects object used for it.
        event.register(ResourceLocation.parse("archivist:neverforgetyou"), new neverforgetyou.Effects());

        // Uses a Float.NaN cloud level, the END sky type and the given boolean flags. The fog
        // colour is derived from the incoming colour and brightness through m_82490_.
        event.register(ResourceLocation.parse("archivist:m4kb_world"),
                new DimensionSpecialEffects(Float.NaN, false, DimensionSpecialEffects.SkyType.END, true, false) {
                    @Override
                    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
                        return fogColor.m_82490_(brightness);
                    }
                    // Returns false for every x and y.
                    @Override
                    public boolean m_5781_(int x, int y) {
                        return false;
                    }
                });

        // Same settings as m4kb_world, but a separate instance is registered for this id.
        event.register(ResourceLocation.parse("archivist:xor_world"),
                new DimensionSpecialEffects(Float.NaN, false, DimensionSpecialEffects.SkyType.END, true, false) {
                    @Override
                    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
                        return fogColor.m_82490_(brightness);
                    }
                    @Override
                    public boolean m_5781_(int x, int y) {
                        return false;
                    }
                });
    }
}
