package com.valmeria.archivist.events.infdev;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.SomehowEntity;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Fires when a player right-clicks the chest inside the infdev Brick Pyramid.
 *
 * On open (while no wave timer is running for the player):
 *   - Sets the CHEST_OPENED_FLAG story flag
 *   - Spawns first wave of Somehows
 *   - Starts 30-second timer that spawns 3 more Somehows per wave
 *
 * Waves stop when:
 *   - Player leaves the pyramid area (48 blocks from chest)
 *   - Player leaves infdev
 *   - Server restarts (timer lost)
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class infdevPyramidChest {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Story flag key stored in player data. It is only ever set to true here; nothing in this
     * class clears it.
     */
    private static final String CHEST_OPENED_FLAG  = "archivist_infdev_chest_opened";
    private static final int    SOMEHOWS_PER_WAVE  = 3;
    private static final int    WAVE_INTERVAL_TICKS = 600;   // 30 seconds at 20 TPS
    private static final int    PYRAMID_RADIUS      = 48;    // blocks — stop if player leaves this
    private static final int    CHEST_TRIGGER_RADIUS = 80;   // within this of GlobalPos → recognised as pyramid
    private static final int    SPAWN_SCATTER_RADIUS = 12;   // mobs spawn this far from the chest

    // Tracks which players have opened the chest and their wave timer (ticks since the last wave)
    private static final Map<UUID, BlockPos> activePyramidPos  = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer>  waveTickCounter  = new ConcurrentHashMap<>();

    // ============================================================
    // CHEST RIGHT-CLICK
    // ============================================================

    @SubscribeEvent
    public static void onChestOpen(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Must be in infdev
        if (!player.m_9236_().m_46472_().equals(RegistryHub.INFDEV20100227)) return;

        BlockPos clickedPos = event.getPos();
        BlockEntity be = event.getLevel().m_7702_(clickedPos);

        // Must be a chest
        if (!(be instanceof ChestBlockEntity)) return;

        UUID uuid = player.m_20148_();

        // Wave timer already running for this player
        if (activePyramidPos.containsKey(uuid)) return;

        // Verify close to the stored pyramid position
        PlayerSpawnStructureHandler.GlobalPosData pyramidData =
            PlayerSpawnStructureHandler.GlobalPosData.get(
                player.m_284548_(),
                PlayerSpawnStructureHandler.BRICK_PYRAMID_DEF.savedDataKey());
        // No stored pyramid position means this chest cannot be the pyramid chest, so nothing
        // happens.
        if (pyramidData.pos == null || pyramidData.pos.equals(BlockPos.f_121853_)) return;

        // Only horizontal distance is checked and height is ignored. For example, dx 60 and dz 60
        // give about 84.9, which is over 80, so the click is rejected.
        double pdx = clickedPos.m_123341_() - pyramidData.pos.m_123341_();
        double pdz = clickedPos.m_123343_() - pyramidData.pos.m_123343_();
        if (Math.sqrt(pdx * pdx + pdz * pdz) > CHEST_TRIGGER_RADIUS) return;

        // Set story flag
        archivistplayerdata data = archivistplayerdata.get(player);
        // The flag is set only when player data exists. Waves start either way.
        if (data != null) data.setStoryFlag(CHEST_OPENED_FLAG, true);

        // The clicked chest, not the stored pyramid position, becomes the centre for both the
        // range check and the spawns.
        activePyramidPos.put(uuid, clickedPos);
        // The first wave spawns below, so the timer starts from 0: the next wave comes 30 s later.
        waveTickCounter.put(uuid, 0);

        LOGGER.info("[infdevPyramidChest] Player {} opened chest at {} — spawning first wave.",
            player.m_7755_().getString(), clickedPos);

        spawnWave(player, (ServerLevel) event.getLevel(), clickedPos);
    }

    // ============================================================
    // SERVER TICK — advance wave timer
    // ============================================================

    /**
     * Advances the wave timer for a player with an active pyramid.
     * Spawns a new wave every 30 seconds and cancels if player leaves the area.
     */
    public static void tickPlayer(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        BlockPos pyramidPos = activePyramidPos.get(uuid);
        if (pyramidPos == null) return;

        // Must still be in infdev
        if (!player.m_9236_().m_46472_().equals(RegistryHub.INFDEV20100227)) {
            clearPlayer(uuid);
            return;
        }

        // Must still be near the pyramid
        double dx = player.m_20185_() - pyramidPos.m_123341_();
        double dz = player.m_20189_() - pyramidPos.m_123343_();
        // Horizontal radius from the chest. Leaving it drops both map entries, so re-entering
        // needs another chest click.
        if (Math.sqrt(dx * dx + dz * dz) > PYRAMID_RADIUS) {
            clearPlayer(uuid);
            LOGGER.debug("[infdevPyramidChest] Player {} left pyramid area — wave timer cancelled.", uuid);
            return;
        }

        // Adds one to the counter and returns the new value. A missing counter starts at 1.
        int ticks = waveTickCounter.merge(uuid, 1, Integer::sum);
        if (ticks >= WAVE_INTERVAL_TICKS) {
            // Reset, so the next wave comes after another 600 calls.
            waveTickCounter.put(uuid, 0);
            LOGGER.info("[infdevPyramidChest] 30 s elapsed — spawning additional Somehow wave for {}.",
                player.m_7755_().getString());
            spawnWave(player, player.m_284548_(), pyramidPos);
        }
    }

    // ============================================================
    // HELPERS
    // ============================================================

    private static void spawnWave(ServerPlayer player, ServerLevel level, BlockPos centre) {
        for (int i = 0; i < SOMEHOWS_PER_WAVE; i++) {
            // For three mobs the base angles are 120° apart, and the jitter term is added on top.
            double angle = (2.0 * Math.PI / SOMEHOWS_PER_WAVE) * i
                         + (level.m_213780_().m_188500_() * 0.4); // slight jitter
            // Distance from the centre starts at 12 blocks plus a random offset.
            double dist  = 12 + level.m_213780_().m_188503_(6);
            double spawnX = centre.m_123341_() + Math.cos(angle) * dist;
            double spawnZ = centre.m_123343_() + Math.sin(angle) * dist;
            double spawnY = findSurfaceY(level, (int) spawnX, (int) spawnZ, centre.m_123342_());

            // A null result is logged and that mob is skipped, so the wave can have fewer than
            // three.
            SomehowEntity somehow = RegistryHub.SOMEHOW.get().m_20615_(level);
            if (somehow == null) {
                LOGGER.error("[infdevPyramidChest] EntityType.create() returned null for SOMEHOW.");
                continue;
            }

            somehow.m_6034_(spawnX, spawnY, spawnZ);
            somehow.m_6710_(player);
            somehow.m_6858_(true);
            level.m_7967_(somehow);
            somehow.m_6518_(level, level.m_6436_(
                    BlockPos.m_274561_(spawnX, spawnY, spawnZ)),
                MobSpawnType.EVENT, null, null);
        }
    }

    /**
     * Scans from startY+20 down to startY-32 inclusive, which is 53 blocks. For startY 64 that is
     * 84 down to 32. It returns one above the first match, or startY+1 if nothing matches.
     */
    private static double findSurfaceY(ServerLevel level, int x, int z, int startY) {
        for (int y = startY + 20; y >= startY - 32; y--) {
            BlockPos floor = new BlockPos(x, y, z);
            if (!level.m_8055_(floor).m_60795_()
                    && level.m_8055_(floor.m_7494_()).m_60795_()) {
                return y + 1.0;
            }
        }
        return startY + 1.0;
    }

    /**
     * Both maps must be cleared together, because tickPlayer only checks activePyramidPos before
     * reading the counter.
     */
    public static void clearPlayer(UUID uuid) {
        activePyramidPos.remove(uuid);
        waveTickCounter.remove(uuid);
    }
}
