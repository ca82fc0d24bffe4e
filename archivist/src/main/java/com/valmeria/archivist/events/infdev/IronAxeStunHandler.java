/*
 * Acts on the server when an entity is hurt by a Player whose m_21205_ stack matches
 * IRON_AXE_ARCHIVE. A SomehowEntity target gets its own applyArchiveStun, and any other living
 * target gets a MobEffects.f_19597_ effect instead.
 */
package com.valmeria.archivist.events.infdev;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.SomehowEntity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IronAxeStunHandler {
    private IronAxeStunHandler() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_())
            return;

        // Damage from a non-player source, or from a player without the archive axe, leaves the
        // event unchanged.
        if (event.getSource().m_7640_() instanceof Player player) {
            if (!player.m_21205_().m_150930_(RegistryHub.IRON_AXE_ARCHIVE.get()))
                return;

            LivingEntity target = event.getEntity();
            if (target instanceof SomehowEntity somehow) {
                somehow.applyArchiveStun();
            } else {
                // The arguments are a duration of 60 ticks and amplifier 254, then false, true,
                // true for the ambient, particle and icon flags.
                target.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_,
                        60,
                        254,
                        false,
                        true,
                        true));
            }
        }
    }
}
