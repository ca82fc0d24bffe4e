/*
 * Reacts to each block broken by a server-side player. If the block carries one of two groups of
 * block tags and a 1 in CHANCE roll succeeds, it plays a scream to that player and sends the
 * shared jumpscare packet with a negative tick count, giving a short black screen. The break
 * itself is never cancelled.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.shadowjumpscare.shadjumpscare;
import com.valmeria.archivist.soundsreg;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class miningjumpscare
{
    private static final int CHANCE = 1000;
    /**
     * This value is sent negated, as in the forced-exit blackout; 20 ticks is one second at the
     * normal tick rate.
     */
    private static final int BLACK_SCREEN_TICKS = 20;
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event)
    {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockState state = event.getState();

        boolean isWood = state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13090_)
                || state.m_204336_(BlockTags.f_13097_)
                || state.m_204336_(BlockTags.f_13096_);

        boolean isStone = state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_13091_)
                || state.m_204336_(BlockTags.f_144262_)
                || state.m_204336_(BlockTags.f_144258_)
                || state.m_204336_(BlockTags.f_13043_)
                || state.m_204336_(BlockTags.f_144259_);

        if (!isWood && !isStone) return;
        // nextInt(1000) returns 0 to 999 and only 0 passes, so on average one matching break in a
        // thousand.
        if (RANDOM.nextInt(CHANCE) != 0) return;

        player.m_6330_(soundsreg.SCREAM1.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new shadjumpscare.packet(-BLACK_SCREEN_TICKS)
        );
    }
}
