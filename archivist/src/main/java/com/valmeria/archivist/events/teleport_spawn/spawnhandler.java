package com.valmeria.archivist.events.teleport_spawn;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.type.PigmenEntity;
import com.valmeria.archivist.entity.type.dinnerbone;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class spawnhandler {

    // Dimensions where the player respawns with a starter kit when the inventory is empty.
    private static final Set<ResourceKey<Level>> SPAWN_GIVE_TOOLS = Set.of(
            RegistryHub.CHILDHOOD_HOME
    );

    // =========================================================================
    // DIMENSION ENTRY — Dinnerbone boundary spawning
    // Fires on any PlayerChangedDimensionEvent. Only acts for RD-132011, the
    // Mystery Mansion and the Bedrock Far Lands. Spawns Dinnerbone at the
    // target position after loading the chunk there first.
    // DINNERBONE_ALREADY_SPAWNED is a hard ONE-shot lock per dimension:
    // once we've spawned Dinnerbone in a given dimension, we never do it again
    // for anyone — no respawn-for-new-player logic.
    // =========================================================================

    private static final int RD_WORLD_SIZE      = 256;
    private static final int RD_SOLID_TOP       = 42;   // block top Y

    // Boundary Y is 43 — just above RD_SOLID_TOP so we're always 1 above any block.
    private static final int RD_SPAWN_Y         = 43;

    // Bedrock Far Lands: barrier top and the Y Dinnerbone is placed at just above it.
    private static final int BEDROCK_FARLANDS_BARRIER_Y = 63;
    private static final int BEDROCK_FARLANDS_SPAWN_Y   = 64;

    private static final int MANSION_DROP_Y     = 500; // drop from sky after entering mansion

    private static final Set<ResourceKey<Level>> DINNERBONE_BOUNDARY_DIMS = Set.of(
            RegistryHub.RD132011,
            RegistryHub.MANSION_DIM,
            RegistryHub.BEDROCK_FAR_LANDS
    );

    // HARD ONE-SHOT LOCK: once a dimension has had Dinnerbone spawned once, it's
    // permanently blocked for all players. Prevents duplicate spawns when multiple
    // players arrive within the same tick window. It is saved with that dimension's
    // level, so a restart keeps it and another world has its own.
    private static final String DINNERBONE_ALREADY_SPAWNED = "archivist_dinnerbone_spawned";

    // Horizontal distance range from the player for the Bedrock Far Lands spawn.
    private static final double BEDROCK_FARLANDS_SPAWN_MIN_DIST = 60.0;
    private static final double BEDROCK_FARLANDS_SPAWN_MAX_DIST = 100.0;

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The starter kit is given only when the respawn happens in a listed dimension and the
        // inventory is empty, so a player who kept items gets nothing extra.
        if (SPAWN_GIVE_TOOLS.contains(player.m_9236_().m_46472_())
                && player.m_150109_().m_7983_()) {
            player.m_150109_().m_36054_(new ItemStack(Items.f_42422_));
            player.m_150109_().m_36054_(new ItemStack(Items.f_42000_, 4));
        }
        // Runs on every respawn in any dimension; the check inside grantAdminPanel keeps panels
        // from piling up.
        ensureAdminPanel(player);
    }
    @SubscribeEvent

    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ensureAdminPanel(player);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResourceKey<Level> to = event.getTo();

        // Villllage: grant 2 Villllage Friend spawn eggs ONCE per player.
        // Uses a persistent story flag so re-logging or re-entering doesn't grant more.
        if (to.equals(RegistryHub.VILLLLAGE)) {
            archivistplayerdata data = archivistplayerdata.get(player);
            // Null player data skips the grant entirely. The flag is set only after the eggs are
            // added, or dropped by the player when they don't fit, so a grant that did not
            // happen is not recorded as done.
            if (data != null && !data.getStoryFlag("villllage_friend_egg_given")) {
                player.m_150109_().m_150079_(new ItemStack(
                        RegistryHub.FRIEND_SPAWN_EGG.get(), 2));
                data.setStoryFlag("villllage_friend_egg_given", true);
                // The sync comes after the flag write, so the synced state already includes it.
                archivistplayerdata.sync(player);
            }
        }

        if (!DINNERBONE_BOUNDARY_DIMS.contains(to)) return;

        ServerLevel level = player.m_20194_().m_129880_(to);
        if (level == null) return;
        // The claim is taken on the server thread, so only one arrival per dimension reaches the
        // spawn code, even when players enter at the same time.
        DinnerboneSpawnedData lock = level.m_8895_().m_164861_(
                DinnerboneSpawnedData::load, DinnerboneSpawnedData::new, DINNERBONE_ALREADY_SPAWNED);
        if (lock.spawned) return;
        lock.spawned = true;
        lock.m_77762_();

        try {
            if (to.equals(RegistryHub.RD132011)) {
                spawnDinnerboneAtRdBoundary(level);
            } else if (to.equals(RegistryHub.MANSION_DIM)) {
                spawnDinnerboneAboveMansion(level, player.m_20185_(), player.m_20189_());
            } else if (to.equals(RegistryHub.BEDROCK_FAR_LANDS)) {
                spawnDinnerboneOnBedrockFarlandsBarrier(level, player.m_20185_(), player.m_20189_());
            }
        } catch (Exception ignored) {
            // Any failure while spawning releases the claim, so the next player who enters can try
            // again.
            lock.spawned = false;
        }
    }

    public static class DinnerboneSpawnedData extends SavedData {
        private boolean spawned;

        public static DinnerboneSpawnedData load(CompoundTag tag) {
            DinnerboneSpawnedData d = new DinnerboneSpawnedData();
            d.spawned = tag.m_128471_("spawned");
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("spawned", spawned);
            return tag;
        }
    }

    private static void spawnDinnerboneAtRdBoundary(ServerLevel level) {
        // With a size of 256 the last valid block is 255, so the coordinate fixed by side is
        // either 0 or 255.
        int max  = RD_WORLD_SIZE - 1;
        int side = level.m_213780_().m_188503_(4);
        int x, z;
        switch (side) {
            // Values 0 and 1 fix x at either end, while 2 and any other value fix z. The free
            // coordinate is random across the full 0–255 width.
            case 0  -> { x = 0;   z = level.m_213780_().m_188503_(RD_WORLD_SIZE); }
            case 1  -> { x = max; z = level.m_213780_().m_188503_(RD_WORLD_SIZE); }
            case 2  -> { x = level.m_213780_().m_188503_(RD_WORLD_SIZE); z = 0;   }
            default -> { x = level.m_213780_().m_188503_(RD_WORLD_SIZE); z = max; }
        }

        // Block to chunk coordinate: 255 >> 4 = 15, so the spawn always lies in chunks 0–15 on
        // each axis.
        int chunkX = x >> 4, chunkZ = z >> 4;
        level.m_6325_(chunkX, chunkZ);

        // Y is 42 + 1 = 43, which is one above the top solid block and the same value as
        // RD_SPAWN_Y. The +0.5 centres the mob on the block.
        spawnDinnerbone(level, x + 0.5, RD_SOLID_TOP + 1.0, z + 0.5, RegistryHub.RD132011);
    }

    private static void spawnDinnerboneAboveMansion(ServerLevel level, double playerX, double playerZ) {
        // Uses the arriving player's own x and z at Y 500, so Dinnerbone starts high above them.
        spawnDinnerbone(level, playerX, MANSION_DROP_Y, playerZ, RegistryHub.MANSION_DIM);
    }

    // Picks a random point 60–100 blocks from the player and places Dinnerbone on top of the barrier.
    private static void spawnDinnerboneOnBedrockFarlandsBarrier(ServerLevel level, double playerX, double playerZ) {
        double angle = level.m_213780_().m_188500_() * Math.PI * 2.0;
        // dist = 60 + r × 40 with r in [0, 1), so it ranges over [60, 100). For example, r = 0.5
        // gives 80 blocks.
        double dist  = BEDROCK_FARLANDS_SPAWN_MIN_DIST
                + level.m_213780_().m_188500_() * (BEDROCK_FARLANDS_SPAWN_MAX_DIST - BEDROCK_FARLANDS_SPAWN_MIN_DIST);
        double x = playerX + Math.cos(angle) * dist;
        double z = playerZ + Math.sin(angle) * dist;
        // The cast binds tighter than the shift, so x and z are truncated to int before becoming
        // chunk coordinates. For example, x = 83.7 gives 83 >> 4 = chunk 5.
        level.m_6325_((int) x >> 4, (int) z >> 4);

        // Y 64 is one above the barrier top at 63.
        spawnDinnerbone(level, x, BEDROCK_FARLANDS_SPAWN_Y, z, RegistryHub.BEDROCK_FAR_LANDS);
    }

    private static void spawnDinnerbone(ServerLevel level, double x, double y, double z,
                                         ResourceKey<Level> homeDimension) {
        dinnerbone mob = new dinnerbone(RegistryHub.DINNERBONE.get(), level);
        // Position and home dimension are set before the mob is added to the level, so it enters
        // the world already configured.
        mob.m_7678_(x, y, z, 0f, 0f);
        mob.setHomeDimension(homeDimension);
        level.m_7967_(mob);
    }

    // =========================================================================
    // VILLLLAGE DIMENSION SPAWN
    // PigmenEntity: spawns occasionally, checked every ~20 seconds per player
    // while in the Villllage dimension.
    //
    // Template for spawning more custom mobs in similar areas:
    //   1. Check player dimension with event.getEntity().level().dimension()
    //   2. Roll a random(double) or use a counter for cooldown
    //   3. Create entity: new MobEntity(RegistryHub.YOUR_MOB.get(), level)
    //   4. Position: moveTo(x, y, z, yRot, xRot) — use getHeight for surface
    //   5. level.addFreshEntity(mob)
    // =========================================================================

    /** Spawn chance per player per 20-second window while in the Villllage. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs once every 400 ticks, i.e. every 20 seconds at 20 ticks per second, and only in the
        // END phase.
        if (event.getServer().m_129921_() % 400 != 0) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (!(player.m_9236_().m_46472_().equals(RegistryHub.VILLLLAGE))) continue;

            // 30% chance per 20-second window
            if (Math.random() >= 0.3) continue;

            // (random − 0.5) × 60 gives an offset in [−30, 30) blocks on each axis around the
            // player.
            double x = player.m_20185_() + (Math.random() - 0.5) * 60;
            double z = player.m_20189_() + (Math.random() - 0.5) * 60;
            // Y comes from the MOTION_BLOCKING heightmap at the truncated column, so the Pigmen
            // are placed on the top surface there.
            double y = player.m_9236_().m_6924_(
                    Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z);

            PigmenEntity pigmen = new PigmenEntity(RegistryHub.PIGMEN.get(), (ServerLevel) player.m_9236_());
            pigmen.m_7678_(x, y, z, 0f, 0f);
            ((ServerLevel) player.m_9236_()).m_7967_(pigmen);
        }
    }

    // =========================================================================
    // DEATH RESPAWN
    // =========================================================================

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // No action needed on clone.
    }

    // =========================================================================
    // ADMIN PANEL
    // =========================================================================

    /**
     * Gives the player an admin panel if they don't currently hold one.
     * Call on login and respawn.
     */
    public static void ensureAdminPanel(ServerPlayer player) {
        grantAdminPanel(player);
    }

    /**
     * Gives a fresh admin panel unless the player already has one in the main
     * inventory or offhand. Drops it at the player's feet if it doesn't fit.
     */
    public static void grantAdminPanel(ServerPlayer player) {
        // Looks in the main inventory and the offhand only. An empty stack never counts, and a
        // match is by item identity.
        boolean hasPanel =
            player.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_() && s.m_41720_() == RegistryHub.ADMIN_PANEL.get())
            || player.m_150109_().f_35976_.stream().anyMatch(s -> !s.m_41619_() && s.m_41720_() == RegistryHub.ADMIN_PANEL.get());

        if (hasPanel) return;

        ItemStack panel = new ItemStack(RegistryHub.ADMIN_PANEL.get());
        // The add attempt may take all, some or none of the stack. Whatever is still left in panel
        // afterwards is what gets dropped.
        boolean added = player.m_150109_().m_36054_(panel);
        // If the panel couldn't fit (inventory full), drop it on the ground at the player's feet.
        if (!added || !panel.m_41619_()) {
            player.m_36176_(panel, false);
            player.m_213846_(Component.m_237113_(
                    "§e[Archivist]: your inventory was full — dropped the admin panel at your feet."));
        }
    }
}
