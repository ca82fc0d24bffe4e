/*
 * Drives when the mod's custom mobs appear and applies world rules per dimension. Forge-bus
 * handlers react to dimension changes, logins, kills and player ticks, check one-shot flags in
 * archivistplayerdata, and call a shared set of position finders to place TINA, SHADOW,
 * VILLAGERBROKEN, mirror and thePlayer entities near the player. Each flag is set before the spawn
 * is attempted, so a failed placement is never retried. Delayed spawns and footstep sounds go
 * through shelfportal.scheduleAfter, so their timing is counted in ticks from the triggering
 * event. Other handlers cancel fall damage outside three listed dimensions and block natural
 * spawns in the custom ones.
 */
package com.valmeria.archivist.entity;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.entity.separateones.mirror;
import com.valmeria.archivist.entity.separateones.thePlayer;
import com.valmeria.archivist.events.shelfportal;
import com.valmeria.archivist.funnystuf.archivistplayerdata;
import com.valmeria.archivist.progression;
import com.valmeria.archivist.soundsreg;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class entityspawner {
    /**
     * Biome id compared against the killer's position in onEntityKilled; only kills made while
     * standing in this biome can produce a bonus villager.
     */
    private static final ResourceLocation VILLLLAGE_PLAINS = ResourceLocation.fromNamespaceAndPath("archivist", "villllage_plains");
    /**
     * Any FinalizeSpawn event in one of these eleven dimensions is cancelled by onCheckSpawn, so
     * mobs there appear only through the explicit spawns in this class.
     */
    private static final Set<ResourceKey<Level>> NO_SPAWN_DIMENSIONS = Set.of(
        dimensionreg.ECHO_CHAMBER_KEY, dimensionreg.CHILDHOOD_HOME, dimensionreg.LABYRINTH_LEVEL,
        dimensionreg.LIBRARY, dimensionreg.VILLLLAGE, dimensionreg.M4KB_WORLD, dimensionreg.XOR_WORLD,
        dimensionreg.BEDROCK_FAR_LANDS, dimensionreg.JAVA_FAR_LANDS, dimensionreg.MANSION_DIM, dimensionreg.NEVERFORGETYOU
    );
    private static final Set<ResourceKey<Level>> VANILLA_DIMENSIONS = Set.of(Level.f_46428_, Level.f_46429_, Level.f_46430_);

    // Fall damage only applies in the vanilla dimensions.
    @SubscribeEvent public static void onFallDamage(LivingFallEvent event) { if (VANILLA_DIMENSIONS.contains(event.getEntity().m_9236_().m_46472_())) return; event.setCanceled(true); }
    /**
     * This cancels the spawn itself through setSpawnCancelled rather than the event. Non-server
     * levels are skipped because only a ServerLevel is checked against the set.
     */
    @SubscribeEvent public static void onCheckSpawn(MobSpawnEvent.FinalizeSpawn event) { if (!(event.getLevel() instanceof ServerLevel level)) return; if (NO_SPAWN_DIMENSIONS.contains(level.m_46472_())) event.setSpawnCancelled(true); }

    /**
     * Several independent if-blocks run on each dimension change, so entering villllage for the
     * first time both spawns a VILLAGERBROKEN at once and schedules a mirror 100 ticks later.
     */
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        // The target dimension id is matched by substring on the full "namespace:path" text, so
        // any dimension whose id contains "echo_chamber", "villllage" and so on triggers the
        // matching block.
        String dimId = event.getTo().m_135782_().toString();

        // Both flags are required unset and both are set together, so the echo chamber Tina
        // sequence can happen only once per player.
        if (dimId.contains("echo_chamber") && !data.hasTriggeredEvent("tina_echo_chamber_spawn") && !data.hasTriggeredEvent("first_echo_chamber_tina_spawn")) {
            data.triggerEvent("tina_echo_chamber_spawn");
            data.triggerEvent("first_echo_chamber_tina_spawn");
            // With count 10 and interval 10 the steps land at ticks 40, 50 … 130 with pitch from
            // 0.8 to 1.2, and the Tina spawn at tick 140 follows the last step.
            scheduleStepSounds(level, player, 10, 10, 0.8f, 0.4f, 0.9f);
            shelfportal.scheduleAfter(level, 140, () -> trySpawnNear(level, player, entitiesreg.TINA.get(), 45, 55));
        }
        if (dimId.contains("mansion_dim") && !data.hasTriggeredEvent("first_mansion_tina_spawn")) {
            data.triggerEvent("first_mansion_tina_spawn");
            // With count 16 and interval 7 the steps run from tick 40 to 40 + 15 × 7 = 145, so the
            // last step plays just after the Tina spawned at tick 140.
            scheduleStepSounds(level, player, 16, 7, 0.6f, 0.3f, 1.4f);
            // The mansion spawn prefers a spot with a ceiling close overhead, 20 to 29 blocks
            // away, and falls back to an open surface spot if none is found.
            shelfportal.scheduleAfter(level, 140, () -> trySpawnNearIndoor(level, player, entitiesreg.TINA.get(), 20, 30));
        }
        if (dimId.contains("villllage") && !data.hasTriggeredEvent("first_villllage_villager_spawn")) {
            data.triggerEvent("first_villllage_villager_spawn");
            trySpawnNear(level, player, entitiesreg.VILLAGERBROKEN.get(), 16, 24);
        }
        if (dimId.contains("childhoodhome") && !data.hasTriggeredEvent("mirror_childhoodhome_spawn")) {
            data.triggerEvent("mirror_childhoodhome_spawn");
            shelfportal.scheduleAfter(level, 100, () -> {
                // The position is looked up when the task runs, 100 ticks after arrival, so it
                // uses where the player stands by then.
                BlockPos mpos = findMirrorSpawnPos(level, player);
                if (mpos != null) {
                    mirror m = entitiesreg.MIRROR_ENTITY.get().m_20615_(level);
                    if (m != null) { m.setTargetPlayer(player); m.m_7678_(mpos.m_123341_()+0.5, mpos.m_123342_(), mpos.m_123343_()+0.5, 0f, 0f); level.m_7967_(m); archivist.LOGGER.info("[entityspawn] mirror spawned in childhoodhome for {}", player.m_7755_().getString()); }
                }
            });
        }
        if (dimId.contains("villllage") && !data.hasTriggeredEvent("mirror_villllage_spawn")) {
            data.triggerEvent("mirror_villllage_spawn");
            shelfportal.scheduleAfter(level, 100, () -> {
                BlockPos mpos = findMirrorSpawnPos(level, player);
                if (mpos != null) {
                    mirror m = entitiesreg.MIRROR_ENTITY.get().m_20615_(level);
                    if (m != null) { m.setTargetPlayer(player); m.m_7678_(mpos.m_123341_()+0.5, mpos.m_123342_(), mpos.m_123343_()+0.5, 0f, 0f); level.m_7967_(m); archivist.LOGGER.info("[entityspawn] mirror spawned in villllage for {}", player.m_7755_().getString()); }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        // The check asks for day 5 through progression.hasReachedDay, and the flag means SHADOW
        // appears on the first login after that day and never again.
        if (progression.hasReachedDay(player, 5) && !data.hasTriggeredEvent("shadow_login_spawn_day3")) {
            data.triggerEvent("shadow_login_spawn_day3");
            trySpawnNear(level, player, entitiesreg.SHADOW.get(), 30, 50);
        }
    }

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // Only the server side continues, and only when the killing source resolves to a
        // ServerPlayer; kills by other mobs or the environment are ignored.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        // Three conditions must hold: the killer stands in the villllage_plains biome, has reached
        // day 5, and nextInt(3) returns 0, a 1-in-3 chance per qualifying kill.
        if (VILLLLAGE_PLAINS.equals(getBiome(level, player.m_20183_())) && progression.hasReachedDay(player, 5) && level.f_46441_.m_188503_(3) == 0)
            trySpawnNear(level, player, entitiesreg.VILLAGERBROKEN.get(), 16, 32);

        // thePlayer appears once, at 60 to 79 blocks away, after terror reaches 30 and at least
        // three "shadow" kills are recorded; setAutoRespawning is passed the killer.
        if (data.getTerrorLevel() >= 30 && data.getEntityKills("shadow") >= 3 && !data.hasTriggeredEvent("thePlayer_terror_spawn")) {
            data.triggerEvent("thePlayer_terror_spawn");
            BlockPos pos = findSpawnPos(level, player, 60, 80);
            if (pos != null) {
                thePlayer tp = new thePlayer(entitiesreg.THEPLAYER.get(), level);
                tp.m_20035_(pos, 0, 0);
                tp.setAutoRespawning(player, true);
                level.m_7967_(tp);
            }
        }
    }

    /**
     * Schedules count step sounds, each with pitch drawn once here from pitch to pitch + pitchVar,
     * and does nothing if the TINASTEP sound is not registered.
     */
    private static void scheduleStepSounds(ServerLevel level, ServerPlayer player, int count, int interval, float pitch, float pitchVar, float volume) {
        if (!soundsreg.TINASTEP.isPresent()) return;
        for (int i = 0; i < count; i++) {
            float p = pitch + level.f_46441_.m_188501_() * pitchVar;
            // The first step plays at now+40, then one every interval ticks, sent to the player
            // (a server player's own playSound reaches everyone near but them).
            shelfportal.scheduleAfter(level, 40 + i * interval, () -> player.m_6330_(soundsreg.TINASTEP.get(), SoundSource.HOSTILE, volume, p));
        }
    }

    /**
     * Places a fresh entity of the given type at a position from findSpawnPos with zero rotation;
     * if the type creates no entity, nothing is added.
     */
    private static <T extends PathfinderMob> void trySpawnNear(ServerLevel level, Player player, EntityType<T> type, int minDist, int maxDist) {
        BlockPos pos = findSpawnPos(level, player, minDist, maxDist);
        if (pos == null) return;
        T entity = type.m_20615_(level);
        if (entity == null) return;
        entity.m_20035_(pos, 0, 0);
        level.m_7967_(entity);
    }

    /**
     * The indoor search runs first; only when all 30 of its attempts fail does the open-surface
     * search take over.
     */
    private static <T extends PathfinderMob> void trySpawnNearIndoor(ServerLevel level, Player player, EntityType<T> type, int minDist, int maxDist) {
        BlockPos pos = findIndoorSpawnPos(level, player, minDist, maxDist);
        if (pos == null) pos = findSpawnPos(level, player, minDist, maxDist);
        if (pos == null) return;
        T entity = type.m_20615_(level);
        if (entity == null) return;
        entity.m_20035_(pos, 0, 0);
        level.m_7967_(entity);
    }

    /**
     * Tries 30 random columns at a distance from minDist up to maxDist - 1, and in each scans down
     * from 16 above the player to 16 below, stopping one above the world's lowest build height.
     * The first spot with air at feet and head and a non-air floor is accepted only if a non-air
     * block sits 2 to 6 above the feet. Returns null when no attempt finds one.
     */
    private static BlockPos findIndoorSpawnPos(ServerLevel level, Player player, int minDist, int maxDist) {
        int px = (int) Math.floor(player.m_20185_());
        int py = (int) Math.floor(player.m_20186_());
        int pz = (int) Math.floor(player.m_20189_());
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
            // nextInt gives 0 to maxDist - minDist - 1, so (45, 55) yields distances 45 to 54;
            // when both bounds are equal Math.max forces the bound to 1 and the distance is
            // exactly minDist.
            double dist = minDist + level.f_46441_.m_188503_(Math.max(1, maxDist - minDist));
            int x = (int) (px + dist * Math.cos(angle));
            int z = (int) (pz + dist * Math.sin(angle));
            for (int y = py + 16; y >= Math.max(level.m_141937_() + 1, py - 16); y--) {
                BlockPos feet = new BlockPos(x, y, z);
                BlockPos head = new BlockPos(x, y + 1, z);
                BlockPos floor = new BlockPos(x, y - 1, z);
                if (!level.m_8055_(feet).m_60795_() || !level.m_8055_(head).m_60795_() || level.m_8055_(floor).m_60795_())
                    continue;
                // Require a solid block a few blocks overhead so the spot is indoors.
                boolean hasCeiling = false;
                for (int dy = 2; dy <= 6; dy++)
                    if (!level.m_8055_(new BlockPos(x, y + dy, z)).m_60795_()) {
                        hasCeiling = true;
                        break;
                    }
                if (hasCeiling) {
                    return feet;
                }
            }
        }
        return null;
    }

    /**
     * Up to 20 random columns in a ring around the player; each uses the heightmap top ignoring
     * leaves and is accepted if the block beneath is solid.
     */
    public static BlockPos findSpawnPos(ServerLevel level, Player player, int minDist, int maxDist) {
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
            double dist = minDist + level.f_46441_.m_188503_(Math.max(1, maxDist - minDist));
            int x = (int)(player.m_20185_() + dist * Math.cos(angle));
            int z = (int)(player.m_20189_() + dist * Math.sin(angle));
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (level.m_8055_(pos.m_7495_()).m_280296_()) return pos;
            // The last attempt gives up on the solid check and returns that column at the player's
            // own height, so this method always returns a position and the null below is not
            // reached.
            if (attempt == 19) return new BlockPos(x, (int)player.m_20186_(), z);
        }
        return null;
    }

    /**
     * Scans an 11 by 11 square around the player, skipping the player's own column and anything
     * farther than 5 blocks, and returns the first column whose surface is above the lowest build
     * height + 1. The loop runs dx from -5 and, at dx = -5, only dz = 0 passes the radius check,
     * so on ordinary ground the mirror lands 5 blocks toward negative x.
     */
    private static BlockPos findMirrorSpawnPos(ServerLevel level, Player player) {
        int px = (int) Math.floor(player.m_20185_());
        int pz = (int) Math.floor(player.m_20189_());
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (Math.sqrt(dx * dx + dz * dz) > 5.0) continue;
                int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, px + dx, pz + dz);
                if (y > level.m_141937_() + 1)
                    return new BlockPos(px + dx, y, pz + dz);
            }
        }
        return null;
    }

    /**
     * Checked only at the end of a tick for living server players inside NEVERFORGETYOU, and only
     * when the tick count is a multiple of 20, which is once a second at 20 ticks per second.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!player.m_6084_()) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(dimensionreg.NEVERFORGETYOU)) return;
        if (player.f_19797_ % 20 != 0) return;

        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        if (data.hasTriggeredEvent("mirror_neverforgetyou_spawn")) return;
        // A 3% roll per check means about 33 checks, or roughly half a minute in the dimension,
        // before the mirror spawns on average; the flag set right after stops all later rolls even
        // if no position is found.
        if (level.f_46441_.m_188501_() > 0.03f) return;

        data.triggerEvent("mirror_neverforgetyou_spawn");
        BlockPos mpos = findMirrorSpawnPos(level, player);
        if (mpos == null) return;
        mirror m = entitiesreg.MIRROR_ENTITY.get().m_20615_(level);
        if (m == null) return;
        m.setTargetPlayer(player);
        m.m_7678_(mpos.m_123341_() + 0.5, mpos.m_123342_(), mpos.m_123343_() + 0.5, 0f, 0f);
        level.m_7967_(m);
        archivist.LOGGER.info("[entityspawn] mirror (rare) spawned in neverforgetyou for {}", player.m_7755_().getString());
    }

    /**
     * Reads the biome holder at the position and looks its value up in the biome registry to get
     * its id, so the result can be compared with a ResourceLocation such as VILLLLAGE_PLAINS.
     */
    private static ResourceLocation getBiome(ServerLevel level, BlockPos pos) {
        Holder<Biome> holder = level.m_204166_(pos);
        return level.m_9598_().m_175515_(Registries.f_256952_).m_7981_(holder.m_203334_());
    }
}
