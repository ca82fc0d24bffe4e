/*
 * While the client's current level is the bedrock_far_lands dimension, a sparse grid of blocks at
 * height 68 around the player is swapped between two block states on a fixed cycle, and a short
 * status effect is pulsed onto the player at random intervals. onLevelTick runs once per client
 * tick and calls tickFlicker and then tickDarkness. In any other dimension it instead restores the
 * blocks, removes the effect and clears the schedule, each only once. Static fields hold the
 * flicker and effect state between ticks.
 */
package com.valmeria.archivist.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BedrockFarLandsFlickerHandler {

    /**
     * World Y of the single layer that setBlocksVisible rewrites.
     */
    private static final int SLAB_TOP              = 68;

    /**
     * Blocks are hidden for the first FLICKER_OFF_TICKS ticks of each FLICKER_PERIOD, so they are
     * off during ticks 0-4, 200-204, 400-404 and so on.
     */
    private static final int FLICKER_PERIOD        = 200;
    private static final int FLICKER_OFF_TICKS     = 5;

    /**
     * Each effect window lasts DARKNESS_DURATION_TICKS. The gap before the next window is 40 to 60
     * ticks inclusive (see nextInterval).
     */
    private static final int DARKNESS_DURATION_TICKS  = 5;
    private static final int DARKNESS_INTERVAL_MIN    = 40;
    private static final int DARKNESS_INTERVAL_MAX    = 60;

    private static final Random RNG = new Random();

    /**
     * lastWasOff holds the state last written so blocks change only on a transition. A value of -1
     * in nextDarknessAt or darknessEndsAt means nothing is scheduled.
     */
    private static boolean lastWasOff       = false;
    public  static boolean darknessActive   = false;
    private static long    nextDarknessAt   = -1;
    private static long    darknessEndsAt   = -1;

    /**
     * Compared with the current level's dimension key in isInFarLands.
     */
    public static final ResourceKey<Level> BEDROCK_FAR_LANDS_DIM =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "bedrock_far_lands"));

    private static boolean isInFarLands() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null
                && mc.f_91073_.m_46472_().equals(BEDROCK_FAR_LANDS_DIM);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The tick event fires in both START and END phases, so filtering on END does the work
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Only the client's own level is handled, which also skips server levels in the same
        // process.
        if (!(event.level instanceof ClientLevel clientLevel)) return;

        long gameTick = clientLevel.m_46467_();

        // Leaving the dimension undoes a hidden layer and an active effect once, and resets both
        // timestamps to -1 so the next visit starts a fresh interval rather than acting on a stale
        // tick.
        if (!isInFarLands()) {
            if (lastWasOff) {
                lastWasOff = false;
                setBlocksVisible(clientLevel, true);
            }
            if (darknessActive) {
                darknessActive = false;
                nextDarknessAt = -1;
                darknessEndsAt = -1;
                LocalPlayer p = Minecraft.m_91087_().f_91074_;
                if (p != null) p.m_21195_(MobEffects.f_216964_);
            }
            return;
        }

        tickFlicker(clientLevel, gameTick);
        tickDarkness(gameTick);
    }

    private static void tickFlicker(ClientLevel clientLevel, long gameTick) {
        // Tick 203 gives 203 % 200 = 3, which is below 5, so the layer is off. Tick 205 gives 5,
        // so it is on.
        boolean isOff = (gameTick % FLICKER_PERIOD) < FLICKER_OFF_TICKS;
        // Writing only on a change means two rewrites per 200-tick cycle.
        if (isOff == lastWasOff) return;

        lastWasOff = isOff;
        setBlocksVisible(clientLevel, !isOff);
    }

    private static void setBlocksVisible(ClientLevel clientLevel, boolean visible) {
        // The visible flag picks one block's default state and hidden picks the other.
        BlockState replacement = visible
                ? Blocks.f_50440_.m_49966_()
                : Blocks.f_50016_.m_49966_();

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Shifting right by 4 turns block coordinates into chunk coordinates and floors negatives,
        // so x = -1 falls in chunk -1.
        int playerCX = player.m_20183_().m_123341_() >> 4;
        int playerCZ = player.m_20183_().m_123343_() >> 4;
        int radius = 1;

        // Covers the 3x3 chunks centred on the player's chunk. Chunks that come back null are
        // skipped.
        for (int cx = playerCX - radius; cx <= playerCX + radius; cx++) {
            for (int cz = playerCZ - radius; cz <= playerCZ + radius; cz++) {
                LevelChunk chunk = clientLevel.m_7726_().m_62227_(cx, cz, false);
                if (chunk == null) continue;
                // A step of 2 touches every other column, which is 8x8 = 64 positions per chunk
                // and 576 over the 3x3 area.
                for (int lx = 0; lx < 16; lx += 2) {
                    for (int lz = 0; lz < 16; lz += 2) {
                        BlockPos pos = new BlockPos(cx * 16 + lx, SLAB_TOP, cz * 16 + lz);
                        clientLevel.m_7731_(pos, replacement, 2);
                    }
                }
            }
        }
    }

    private static void tickDarkness(long gameTick) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // The first tick in the dimension only schedules. For example, at tick 1000 with an
        // interval of 47, the first window starts at 1047.
        if (nextDarknessAt < 0) {
            nextDarknessAt = gameTick + nextInterval();
            return;
        }

        if (!darknessActive && gameTick >= nextDarknessAt) {
            darknessActive = true;
            // Continuing the example, the window covers ticks 1047-1051 and the next starts at
            // 1052 plus a new interval, so gaps are counted from the end of a window.
            darknessEndsAt = gameTick + DARKNESS_DURATION_TICKS;
            nextDarknessAt = darknessEndsAt + nextInterval();
        }

        if (darknessActive) {
            if (gameTick < darknessEndsAt) {
                // The effect is reapplied every tick of the window at amplifier 4 with all three
                // boolean flags false. Its 2 extra ticks keep it from lapsing between ticks.
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_216964_, DARKNESS_DURATION_TICKS + 2, 4, false, false, false));
            } else {
                // At darknessEndsAt the effect is removed right away instead of waiting out the 2
                // extra ticks.
                player.m_21195_(MobEffects.f_216964_);
                darknessActive = false;
            }
        }
    }

    private static int nextInterval() {
        // nextInt(21) yields 0-20, so the result is 40-60 inclusive.
        return DARKNESS_INTERVAL_MIN + RNG.nextInt(DARKNESS_INTERVAL_MAX - DARKNESS_INTERVAL_MIN + 1);
    }

    /**
     * darknessActive is also public, so other code can read or set it directly as well as through
     * this getter.
     */
    public static boolean isLastWasOff()      { return lastWasOff;     }
    public static boolean isDarknessActive()  { return darknessActive; }
}
