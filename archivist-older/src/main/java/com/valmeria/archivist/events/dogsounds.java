/*
 * Plays ambient dog bark and whine sounds at random on the client, at the local player's own
 * position. Every client tick draws independent random rolls. Whines get an extra roll during
 * daytime, so they come more often by day than by night.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.soundsreg;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class dogsounds {

    /**
     * One shared generator serves every roll across ticks.
     */
    private static final Random RANDOM = new Random();
    /**
     * Used as a 1-in-N roll each tick: 35000 ticks at 20 ticks per second averages about 29
     * minutes between barks.
     */
    private static final int BARK_CHANCE = 35000;
    private static final int WHINE_CHANCE = 35000;
    private static final int WHINE_DAY_BONUS_CHANCE = 35000;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in START and END phases, so filtering to END keeps each roll to one per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Skips when there is no player or world, and while the game is paused, so nothing plays
        // in menus or while paused.
        if (player == null || mc.f_91073_ == null || mc.m_91104_()) return;

        // The modulo folds the total day time into one day cycle, e.g. 30000 becomes 6000. Because
        // Java's % keeps the sign, the >= 0 check below excludes negative values.
        long dayTime = mc.f_91073_.m_46468_() % 24000L;
        boolean isDay = dayTime >= 0 && dayTime < 13000;

        // The sound plays at the player's own coordinates, so it is always heard at full position
        // with no distance falloff from a source.
        if (RANDOM.nextInt(BARK_CHANCE) == 0) {
            mc.f_91073_.m_7785_(
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    soundsreg.DOGBARK.get(),
                    SoundSource.AMBIENT,
                    1.0f, 1.0f,
                    false
            );
        }

        // The daytime roll runs only when this roll fails, so by day the whine chance is about 2
        // in 35000 per tick and at night 1 in 35000.
        if (RANDOM.nextInt(WHINE_CHANCE) == 0) {
            mc.f_91073_.m_7785_(
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    soundsreg.DOGWHINE.get(),
                    SoundSource.AMBIENT,
                    1.0f, 1.0f,
                    false
            );
        } else if (isDay && RANDOM.nextInt(WHINE_DAY_BONUS_CHANCE) == 0) {
            mc.f_91073_.m_7785_(
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    soundsreg.DOGWHINE.get(),
                    SoundSource.AMBIENT,
                    1.0f, 1.0f,
                    false
            );
        }
    }
}
