/*
 * Server-side Forge event handlers that control which entities appear in the mod's dimensions.
 * Natural mob spawns are cancelled in one fixed set of dimensions, and fire damage and fire block
 * placement are blocked in another. Entering the echo chamber or the mansion dimension spawns a
 * pack of tina, and the server tick handler tops those packs back up for each player at fixed
 * intervals. In the overworld, logins and arrivals can spawn a friendly copy, and periodic checks
 * spawn a friendly copy by day or one of three hostile copy types by night, each aimed at the
 * nearby player. All spawning goes through private helpers that pick a position and add the entity
 * to the level.
 */
package com.valmeria.archivist.events.teleport_spawn;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.copyentitybase;
import com.valmeria.archivist.entity.type.copyfriendly;
import com.valmeria.archivist.entity.type.tina;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class entityspawner {

    /**
     * Both refill intervals are in game ticks and are tested against the level's game time with
     * modulo, so at 100 a refill check runs once every 100 ticks in that dimension.
     */
    private static final int ECHO_REFILL_INTERVAL = 100;
    private static final int MANSION_REFILL_INTERVAL = 100;
    /**
     * Serves as the half-width of the random XZ search for mansion spawns and also as the amount
     * the player's box is grown when counting mansion tina, so spawning and counting cover the
     * same area.
     */
    private static final int MANSION_SPAWN_RADIUS = 48;
    private static final int OVERWORLD_SPAWN_RADIUS = 48;
    /**
     * The count box is larger than the 48-block spawn distance, so a copy spawned on the ring is
     * inside the counted box when it appears.
     */
    private static final int OVERWORLD_CHECK_RADIUS = 96;
    /**
     * Lower bound of the overworld spawn ring; together with the 48 radius, the distance is drawn
     * from 32 up to 48 blocks.
     */
    private static final double OVERWORLD_MIN_SPAWN_DIST = 32.0;

    // Dimensions where no entities of any type should spawn
    private static final Set<ResourceKey<Level>> NO_SPAWN_DIMENSIONS = Set.of(
            RegistryHub.CHILDHOOD_HOME,
            RegistryHub.QUIET_PLACE,
            RegistryHub.INFDEV20100227,
            RegistryHub.RD132011,
            RegistryHub.LIBRARY,
            RegistryHub.JAVA_FAR_LANDS,
            RegistryHub.AETHER,
            RegistryHub.BEDROCK_FAR_LANDS,
            RegistryHub.ECHO_CHAMBER_KEY,
            RegistryHub.MANSION_DIM,
            RegistryHub.NEVERFORGETYOU
    );

    // Dimensions where all fire damage is cancelled and fire blocks can't be placed
    private static final Set<ResourceKey<Level>> NO_FLAMMABLE_DIMENSIONS = Set.of(
            RegistryHub.CHILDHOOD_HOME,
            RegistryHub.INFDEV20100227,
            RegistryHub.LIBRARY,
            RegistryHub.AETHER,
            RegistryHub.BEDROCK_FAR_LANDS,
            RegistryHub.ECHO_CHAMBER_KEY,
            RegistryHub.NEVERFORGETYOU
    );

    // ── Mansion grid constants ─────────────────────────────────────────────────
    private static final int MANSION_FLOOR_PERIOD   = 14;
    /**
     * Floors start above Y 64, there are 4 of them 12 blocks apart, and only rows 1 to 11 inside
     * each floor are tried, so Y 64, 76, 88 and 100 are never chosen.
     */
    private static final int MANSION_Y_OFFSET       = 64;
    private static final int MANSION_Y_REPEATS      = 4;
    private static final int MANSION_Y_STRIDE       = 12;
    private static final int MANSION_INTERIOR_MIN   = 1;
    private static final int MANSION_INTERIOR_MAX   = 11;

    // ── Mob spawn cancellation ─────────────────────────────────────────────────
    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Cancelling at FinalizeSpawn stops the mob before it is added; the dimension key comes
        // from the server level behind the event's level accessor.
        if (NO_SPAWN_DIMENSIONS.contains(event.getLevel().m_6018_().m_46472_())) {
            event.setSpawnCancelled(true);
        }
    }

    // ── Flammable damage cancellation ──────────────────────────────────────────
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only the server side decides damage, so client-side events return early.
        if (event.getEntity().m_9236_().m_5776_()) return;

        ResourceKey<Level> dim = event.getEntity().m_9236_().m_46472_();
        if (!NO_FLAMMABLE_DIMENSIONS.contains(dim)) return;

        DamageSource source = event.getSource();
        // Any damage source in the fire damage-type tag is cancelled in these dimensions.
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
            // After cancelling, the entity's burning is cleared, so it does not keep taking burn
            // ticks that would each be cancelled again.
            event.getEntity().m_20095_();
        }
    }

    @SubscribeEvent
    public static void onFirePlace(BlockEvent.EntityPlaceEvent event) {
        // Only server-side placements are checked.
        if (event.getLevel().m_5776_()) return;

        ResourceKey<Level> dim = ((ServerLevel) event.getLevel()).m_46472_();
        if (!NO_FLAMMABLE_DIMENSIONS.contains(dim)) return;

        BlockState placed = event.getPlacedBlock();
        // Both regular fire and soul fire are rejected; any other placed block is left alone.
        if (placed.m_60713_(Blocks.f_50083_) || placed.m_60713_(Blocks.f_50084_)) {
            event.setCanceled(true);
        }
    }

    // ── Player login: spawn copyfriendly with low chance ───────────────────────
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Ignores any entity that is not a ServerPlayer, because the spawn helpers need its server
        // level.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(Level.f_46428_)) return;
        // A login in the overworld spawns a friendly copy 35% of the time; nextFloat returns 0 up
        // to below 1, so a draw of 0.2 spawns one and 0.5 does not.
        if (player.m_217043_().m_188501_() < 0.35f) spawnCopyNear(player);
    }

    // ── Dimension change ───────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Entering the echo chamber or the mansion spawns a pack of the full configured target
        // size, however many tina are already there; the tick refill later only fills the
        // shortfall.
        if (event.getTo().equals(RegistryHub.ECHO_CHAMBER_KEY)) {
            ServerLevel echoLevel = player.m_20194_().m_129880_(RegistryHub.ECHO_CHAMBER_KEY);
            // All echo chamber tina appear on the player's own block.
            if (echoLevel != null) spawnTinaPack(echoLevel, player, archivistconfig.getEchoTinaTarget());
            return;
        }

        if (event.getTo().equals(RegistryHub.MANSION_DIM)) {
            ServerLevel mansionLevel = player.m_20194_().m_129880_(RegistryHub.MANSION_DIM);
            // Mansion tina are scattered over random air cells of the mansion grid instead.
            if (mansionLevel != null) spawnTinaPackRandom(mansionLevel, player, archivistconfig.getMansionTinaTarget());
            return;
        }

        if (!event.getTo().equals(Level.f_46428_)) return;
        // Arriving in the overworld from any other dimension spawns a friendly copy 25% of the
        // time.
        if (player.m_217043_().m_188501_() < 0.25f) spawnCopyNear(player);
    }

    // ── Periodic refill ────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both the START and END phases; the work runs only once per tick,
        // at the end.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            if (level.m_46472_().equals(RegistryHub.ECHO_CHAMBER_KEY)) {
                // For example, at game time 1200 the check 1200 % 100 == 0 passes and the refill
                // runs; at 1250 it is skipped.
                if (level.m_46467_() % ECHO_REFILL_INTERVAL != 0) continue;
                for (ServerPlayer player : level.m_6907_()) {
                    // Counts tina whose boxes touch the player's bounding box grown by 64 blocks
                    // on every side; tina farther away are not counted, so a player who walks away
                    // gets a fresh top-up.
                    long tinaCount = level.m_45976_(
                            tina.class,
                            player.m_20191_().m_82400_(64)
                    ).size();
                    // The shortfall is the target minus the nearby count, e.g. a target of 6 with
                    // 4 nearby spawns 2; a count at or above the target gives zero or less, and
                    // nothing spawns.
                    int needed = (int)(archivistconfig.getEchoTinaTarget() - tinaCount);
                    if (needed > 0) spawnTinaPack(level, player, needed);
                }
                continue;
            }

            if (level.m_46472_().equals(RegistryHub.MANSION_DIM)) {
                if (level.m_46467_() % MANSION_REFILL_INTERVAL != 0) continue;
                for (ServerPlayer player : level.m_6907_()) {
                    long tinaCount = level.m_45976_(
                            tina.class,
                            player.m_20191_().m_82400_(MANSION_SPAWN_RADIUS)
                    ).size();
                    // Same shortfall rule as the echo chamber, but counted within the 48-block
                    // mansion radius and placed at random mansion cells.
                    int needed = (int)(archivistconfig.getMansionTinaTarget() - tinaCount);
                    if (needed > 0) spawnTinaPackRandom(level, player, needed);
                }
                continue;
            }

            if (level.m_46472_().equals(Level.f_46428_)) {
                int interval = archivistconfig.getOverworldCopySpawnInterval();
                // An interval of zero or less turns periodic overworld spawning off, and the check
                // also avoids a modulo by zero.
                if (interval <= 0 || level.m_46467_() % interval != 0) continue;
                for (ServerPlayer player : level.m_6907_()) {
                    // Dead players are skipped, so no copy is spawned to target them while they
                    // wait to respawn.
                    if (!player.m_6084_()) continue;
                    long copyCount = level.m_45976_(
                            copyentitybase.class,
                            player.m_20191_().m_82400_(OVERWORLD_CHECK_RADIUS)
                    ).size();
                    // Every copyentitybase subclass, friendly and hostile together, counts toward
                    // one per-player cap.
                    if (copyCount >= archivistconfig.getOverworldCopyMaxPerPlayer()) continue;
                    // Spawns only when a float from 0 up to below 1 is under the configured
                    // chance, so a chance of 0.1 passes about one check in ten.
                    if (player.m_217043_().m_188501_() >= archivistconfig.getOverworldCopySpawnChance()) continue;
                    boolean isDay = level.m_46461_();
                    if (isDay) {
                        spawnCopyFriendlyNear(player);
                    } else {
                        spawnHostileCopyNear(player);
                    }
                }
            }
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────────
    private static void spawnTinaPack(ServerLevel level, ServerPlayer player, int count) {
        // A count of zero or less runs no iterations; a null result from create is skipped, so
        // fewer than count tina can appear.
        for (int i = 0; i < count; i++) {
            tina entity = RegistryHub.TINA.get().m_20615_(level);
            if (entity != null) {
                BlockPos pos = player.m_20183_();
                // Each tina is centred on the player's current block at its Y, with a random yaw
                // from 0 up to below 360 degrees and zero pitch.
                entity.m_7678_(
                        pos.m_123341_() + 0.5,
                        pos.m_123342_(),
                        pos.m_123343_() + 0.5,
                        level.m_213780_().m_188501_() * 360f,
                        0f
                );
                level.m_7967_(entity);
            }
        }
    }

    /**
     * 隨機版：在玩家周圍 48 格內找隨機合法的 Mansion 空氣格生成 Tina。
     * 找不到位置才退而求其次生成在玩家附近。
     */
    private static void spawnTinaPackRandom(ServerLevel level, ServerPlayer player, int count) {
        for (int i = 0; i < count; i++) {
            tina entity = RegistryHub.TINA.get().m_20615_(level);
            // A failed create skips this slot without retrying, so the pack can end up smaller
            // than count.
            if (entity == null) continue;

            // Each tina gets its own search, so members of one pack land in different spots.
            BlockPos pos = findMansionSpawnPos(level, player.m_20183_());

            // 找不到合法 Mansion 區域時，直接生成在玩家附近
            if (pos == null) {
                // The index i spreads fallback positions around the player, so several failures do
                // not stack on one block; these positions are not checked for air.
                pos = randomOffsetNear(player.m_20183_(), i);
                LogUtils.getLogger()
                        .debug("[ARCHIVIST] mansion tina spawn fallback near player pos {}", pos);
            }

            entity.m_7678_(
                    pos.m_123341_() + 0.5,
                    pos.m_123342_(),
                    pos.m_123343_() + 0.5,
                    level.m_213780_().m_188501_() * 360f,
                    0f
            );
            level.m_7967_(entity);
        }
    }

    /**
     * 在 center 周圍 2~6 格內依黃金角分佈取一個偏移位置（最後手段，不檢查方塊）
     */
    private static BlockPos randomOffsetNear(BlockPos center, int index) {
        // Each index turns a further 137.5 degrees, and the distance cycles through 2 to 6 blocks
        // every five indices. Index 0 gives dx = 2, dz = 0; index 1 gives an angle of 137.5
        // degrees at distance 3, which rounds to dx = -2, dz = 2.
        double angle = index * 137.5 * (Math.PI / 180.0);
        double dist  = 2.0 + (index % 5);
        int dx = (int) Math.round(Math.cos(angle) * dist);
        int dz = (int) Math.round(Math.sin(angle) * dist);
        // Y stays at the centre's height.
        return center.m_7918_(dx, 0, dz);
    }

    /**
     * 隨機尋找 Mansion 生成位置：
     * 1. 在 center 周圍 ±48 格內隨機選 XZ
     * 2. 隨機選樓層（0~3）與高度（1~11），Y = 64 + 樓層 × 12 + 高度
     * 3. 驗證該格與頭頂格已載入且為空氣，否則重試，最多 20 次
     */
    private static BlockPos findMansionSpawnPos(ServerLevel level, BlockPos center) {
        // Up to 20 cells are tried, each with a fresh random XZ and Y; null is returned if none
        // passes.
        for (int attempt = 0; attempt < 20; attempt++) {
            // XZ 在搜尋範圍 48 格內隨機
            int dx = level.m_213780_().m_188503_(MANSION_SPAWN_RADIUS * 2) - MANSION_SPAWN_RADIUS;
            int dz = level.m_213780_().m_188503_(MANSION_SPAWN_RADIUS * 2) - MANSION_SPAWN_RADIUS;
            int x  = center.m_123341_() + dx;
            int z  = center.m_123343_() + dz;

            // 隨機樓層（0~3）+ 樓層內高度（1~11）
            int floor = level.m_213780_().m_188503_(MANSION_Y_REPEATS);   // 0…3
            // For example, floor 2 and row 5 give Y = 64 + 2 × 12 + 5 = 93. The full range is 65..111.
            int row   = MANSION_INTERIOR_MIN + level.m_213780_().m_188503_(MANSION_INTERIOR_MAX - MANSION_INTERIOR_MIN + 1); // 1…11
            int spawnY = MANSION_Y_OFFSET + floor * MANSION_Y_STRIDE + row;

            BlockPos pos = new BlockPos(x, spawnY, z);

            // 強制載入區塊，確保方塊判斷準確
            level.m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);

            // Both the chosen cell and the one above must be loaded and air, leaving room for a
            // two-block-tall body; the block below is not checked.
            if (level.m_46749_(pos) && level.m_46749_(pos.m_7494_()) &&
                    level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos;
            }
        }
        return null;
    }

    // ── copyfriendly near player (login / dimension change) ────────────────────
    private static void spawnCopyNear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();

        // Picks a random direction and a distance from 20 up to 50 blocks, e.g. a distance draw of
        // 0.5 gives 35 blocks; the int casts truncate toward zero.
        double angle = player.m_217043_().m_188500_() * Math.PI * 2;
        double dist  = 20 + player.m_217043_().m_188500_() * 30;
        int x = (int)(player.m_20185_() + Math.cos(angle) * dist);
        int z = (int)(player.m_20189_() + Math.sin(angle) * dist);

        // If the search finds nothing, no copy spawns and a warning is logged.
        BlockPos spawnPos = findValidSpawnPos(level, x, z);
        if (spawnPos == null) {
            LogUtils.getLogger()
                    .warn("[ARCHIVIST] copyentity spawn failed — no valid position near {},{}", x, z);
            return;
        }

        copyfriendly entity = RegistryHub.COPY_FRIENDLY.get().m_20615_(level);
        if (entity != null) {
            entity.m_7678_(
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    level.m_213780_().m_188501_() * 360f,
                    0f
            );
            // The copy is bound to the player it was spawned for before it enters the world.
            entity.setTargetPlayer(player);
            level.m_7967_(entity);
        }
    }

    /**
     * 在 (x, z) 附近掃描有效出生點：
     *   - 脚 + 頭 2 格都是空氣
     *   - 脚下 1 格不是空氣
     *   - 脚與脚下都沒有液體
     * 最多嘗試 36 個候選位置。
     */
    private static BlockPos findValidSpawnPos(ServerLevel level, int x, int z) {
        // 先取該 XZ 的地表 Y
        int surfaceY = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, 0, z)).m_123342_();

        // 從地表 Y 往上 / 往下找 2 格空氣 + 1 格非空氣的位置
        for (int dy = 1; dy >= -2; dy--) {
            // Four heights from one above to two below the surface are tried, each over a 3 by 3
            // patch, for 36 candidates; the first cell that passes is returned, so higher cells
            // win.
            for (int dx = 0; dx <= 2; dx++) {
                for (int dz = 0; dz <= 2; dz++) {
                    // Loop values 0, 1, 2 map to offsets 0, +1, -1; for example dx = 2 and dz = 1
                    // tests (x - 1, z + 1).
                    int tryX = x + (dx == 0 ? 0 : (dx == 1 ? 1 : -1));
                    int tryZ = z + (dz == 0 ? 0 : (dz == 1 ? 1 : -1));
                    int tryY = surfaceY + dy;

                    BlockPos feet   = new BlockPos(tryX, tryY, tryZ);
                    BlockPos head   = feet.m_7494_();
                    BlockPos ground = feet.m_7495_();

                    if (!level.m_8055_(feet).m_60795_()) continue;
                    if (!level.m_8055_(head).m_60795_()) continue;
                    // A cell with air beneath is rejected, since the entity would have nothing to
                    // stand on.
                    if (level.m_8055_(ground).m_60795_()) continue;

                    // 確認沒有水/岩漿在脚或脚下
                    if (!level.m_6425_(ground).m_76178_()) continue;
                    // Together with the ground check, this rejects cells where the ground holds a
                    // fluid, such as water, lava or a waterlogged block.
                    if (!level.m_6425_(feet).m_76178_())   continue;

                    return feet;
                }
            }
        }
        // All 36 candidates failed.
        return null;
    }

    // ── copyfriendly near player (day, overworld) ──────────────────────────────
    private static void spawnCopyFriendlyNear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The daytime friendly and nighttime hostile spawns share this ring search; if no spot
        // passes, nothing spawns and nothing is logged.
        BlockPos spawnPos = findOverworldSpawnPos(level, player.m_20183_());
        if (spawnPos == null) return;

        copyfriendly entity = RegistryHub.COPY_FRIENDLY.get().m_20615_(level);
        if (entity != null) {
            entity.m_7678_(
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    level.m_213780_().m_188501_() * 360f,
                    0f
            );
            entity.setTargetPlayer(player);
            level.m_7967_(entity);
        }
    }

    // ── copy hostile near player (night, overworld) ────────────────────────────
    private static void spawnHostileCopyNear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos spawnPos = findOverworldSpawnPos(level, player.m_20183_());
        if (spawnPos == null) return;

        // nextInt(3) gives 0, 1 or 2 with equal odds, so each hostile type is picked about a third
        // of the time.
        copyentitybase entity = switch (player.m_217043_().m_188503_(3)) {
            case 0 -> RegistryHub.COPY_ZOMBIE.get().m_20615_(level);
            case 1 -> RegistryHub.COPY_ARROW.get().m_20615_(level);
            default -> RegistryHub.COPY_COBWEB.get().m_20615_(level);
        };
        if (entity != null) {
            entity.m_7678_(
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    level.m_213780_().m_188501_() * 360f,
                    0f
            );
            entity.setTargetPlayer(player);
            level.m_7967_(entity);
        }
    }

    /**
     * 在玩家附近 32–48 格找一個有效的 overworld 生成點。
     */
    private static BlockPos findOverworldSpawnPos(ServerLevel level, BlockPos center) {
        // Up to 15 tries, each at a fresh random point on the ring; only the exact surface cell is
        // tested, with no scan of neighbours as in the login search.
        for (int attempt = 0; attempt < 15; attempt++) {
            double angle = level.m_213780_().m_188500_() * Math.PI * 2;
            // A distance draw of 0.5 gives 32 + 0.5 × 16 = 40 blocks.
            double dist  = OVERWORLD_MIN_SPAWN_DIST + level.m_213780_().m_188500_() * (OVERWORLD_SPAWN_RADIUS - OVERWORLD_MIN_SPAWN_DIST);
            int x = (int)(center.m_123341_() + Math.cos(angle) * dist);
            int z = (int)(center.m_123343_() + Math.sin(angle) * dist);

            // The heightmap gives the first position above the highest motion-blocking block,
            // leaves ignored, so feet starts just above the top solid block.
            int surfaceY = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, 0, z)
            ).m_123342_();

            BlockPos feet   = new BlockPos(x, surfaceY, z);
            BlockPos head   = feet.m_7494_();
            BlockPos ground = feet.m_7495_();

            if (!level.m_8055_(feet).m_60795_())   continue;
            if (!level.m_8055_(head).m_60795_())   continue;
            if (level.m_8055_(ground).m_60795_())  continue;
            if (!level.m_6425_(ground).m_76178_()) continue;
            if (!level.m_6425_(feet).m_76178_())   continue;

            return feet;
        }
        // A null result makes both callers skip this spawn.
        return null;
    }
}
