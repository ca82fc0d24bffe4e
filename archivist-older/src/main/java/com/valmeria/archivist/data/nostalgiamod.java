/*
 * While any selected pack id contains "nostalgia" in any letter case, keeps a fixed set of client
 * options at set values and switches off two game rules when a player logs in. isNostalgiaActive
 * is checked again on every handler call, so enforcement stops as soon as no such pack is
 * selected; the old values are not restored. enforceNostalgiaSettings runs at the end of each
 * client tick, on each screen opening and after each screen render. This means a value changed
 * while a screen is open is set back within a frame.
 */
package com.valmeria.archivist.data;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class nostalgiamod {

    // Active while any selected resource pack id contains "nostalgia".
    public static boolean isNostalgiaActive() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns false when the m_91099_ accessor yields null. Each id is lowercased before the
        // match, so an id like "file/Nostalgia_Pack" counts.
        if (mc.m_91099_() == null) return false;
        return mc.m_91099_().m_10523_().stream().anyMatch(id -> id.toLowerCase().contains("nostalgia"));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase does the work, so the options are checked once per tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!isNostalgiaActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The tick is skipped while the options field f_91066_ is not set.
        if (mc.f_91066_ == null) return;

        enforceNostalgiaSettings(mc.f_91066_);
    }

    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        // Applying the values on opening means the screen is built with the enforced values
        // already in place.
        if (!isNostalgiaActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null) {
            enforceNostalgiaSettings(mc.f_91066_);
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // Runs after every rendered frame of a screen, so any option change made in that screen is
        // reverted before the next frame.
        if (!isNostalgiaActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null) {
            enforceNostalgiaSettings(mc.f_91066_);
        }
    }

    private static void enforceNostalgiaSettings(Options opt) {
        // Tracks whether any option differed, so the save and the f_91060_ call only run when
        // something was actually corrected, not on every tick.
        boolean changed = false;

        if (opt.m_231837_().m_231551_() != 70) {
            opt.m_231837_().m_231514_(70);
            changed = true;
        }
        if (opt.m_231924_().m_231551_() != 0.0) {
            opt.m_231924_().m_231514_(0.0);
            changed = true;
        }
        // Unlike the other checks, this one is a ceiling: values at or below 10 are left alone,
        // e.g. 8 stays 8 while 16 becomes 10.
        if (opt.m_231984_().m_231551_() > 10) {
            opt.m_231984_().m_231514_(10);
            changed = true;
        }
        if (opt.m_232119_().m_231551_() != 0) {
            opt.m_232119_().m_231514_(0);
            changed = true;
        }
        if (opt.m_232121_().m_231551_() != 1) {
            opt.m_232121_().m_231514_(1);
            changed = true;
        }
        if (opt.m_232120_().m_231551_() != AttackIndicatorStatus.OFF) {
            opt.m_232120_().m_231514_(AttackIndicatorStatus.OFF);
            changed = true;
        }

        // m_92169_ is called once per correction, not once per option, and the follow-up call on
        // f_91060_ is skipped while that field is null.
        if (changed) {
            opt.m_92169_();
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91060_ != null) {
                mc.f_91060_.m_109818_();
            }
        }
    }

    @SubscribeEvent
    public static void onWorldJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The m_20194_ null check skips the rule writes when the entity returns no server object;
        // both rules are then set to false on each login.
        if (isNostalgiaActive()) {
            if (event.getEntity().m_20194_() != null) {
                GameRules rules =
                        event.getEntity().m_20194_().m_129900_();
                rules.m_46170_(GameRules.f_46125_)
                        .m_46246_(false, null);
                rules.m_46170_(GameRules.f_46124_)
                        .m_46246_(false, null);
            }
        }
    }
}
