package com.valmeria.archivist.events.aether;

import com.valmeria.archivist.archivist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Places the "aether_castle" structure NBT into the Aether dimension, spreading
 * parsing, chunk loading and block placement across multiple server ticks to
 * avoid hard lag spikes.
 *
 * <ol>
 *   <li><b>Parsing:</b> the raw NBT block/entity lists are converted into
 *       {@link BlockEntry} records a fixed number of entries per tick.</li>
 *   <li><b>Warming:</b> every chunk in the castle footprint gets a non-blocking
 *       load request, a fixed number per tick.</li>
 *   <li><b>Placing:</b> a fixed number of blocks is attempted per tick. Blocks
 *       targeting not-yet-loaded chunks are skipped and retried on a later pass.</li>
 * </ol>
 *
 * Completion is persisted via {@link AetherCastleData}.
 */
@Mod.EventBusSubscriber(modid = "archivist")
public class AetherCastlePlacer {

    /**
     * Upper bound on block attempts per tick. It counts successes and skips for unloaded chunks
     * alike.
     */
    private static final int BLOCKS_PER_TICK = 500;

    // How many raw NBT (pos, state, nbt) entries to convert into Java objects per
    // tick. The conversion is spread across ticks the same way actual block
    // placement is.
    private static final int PARSE_ENTRIES_PER_TICK = 500;

    // Interior spawn locations for castle rooms, relative to the castle origin
    private static final BlockPos[] CASTLE_ROOMS = {
        new BlockPos(80, 10, 60)
    };

    // How many chunk load requests to issue per tick while warming
    private static final int CHUNKS_WARMED_PER_TICK = 64;

    // Safety cap on how many ticks we'll spend re-checking for still-unloaded
    // chunks before giving up and placing anyway.
    private static final int MAX_STALLED_TICKS = 200;

    /**
     * Static, so at most one placement runs per server process across all levels. finishPlacement
     * and server stop clear it.
     */
    private static AetherCastlePlacer activeJob;

    private final ServerLevel level;
    private final BlockPos origin;
    private final BlockPos structureSize; // width, height, depth - derived from the NBT "size" tag

    // Raw NBT source (indices/lists only - cheap to keep around, the expensive
    // per-entry Java-object conversion is deferred below).
    private final List<BlockState> palette;
    private final ListTag blocksTag;
    private final ListTag entitiesTag;

    // --- Incremental parse state ---
    // NBT -> (BlockPos, BlockState, CompoundTag) conversion is deferred across
    // ticks rather than done eagerly in beginPlacement().
    private enum Phase { PARSING, WARMING, PLACING_BLOCKS, DONE }

    private int parseBlockCursor = 0;
    private int parseEntityCursor = 0;

    private final List<BlockEntry> blockQueue;
    private final List<CompoundTag> entityQueue;

    private int blockCursor = 0;
    private Phase phase = Phase.PARSING;

    /**
     * One flag per blockQueue index, created on the first PLACING_BLOCKS tick. A set flag means
     * that entry is never attempted again.
     */
    private boolean[] placedFlags;

    private final long[] warmChunks;
    private int warmCursor = 0;
    /**
     * Chunks this job has already requested. The warm laps, the stall check and block placement
     * together request each chunk at most once.
     */
    private final Set<Long> requestedChunks = new HashSet<>();

    /**
     * Counts finished warm laps that still found unloaded chunks, not raw ticks.
     */
    private int stalledTicks = 0;

    private AetherCastlePlacer(ServerLevel level, BlockPos origin, BlockPos structureSize,
                               List<BlockState> palette, ListTag blocksTag, ListTag entitiesTag) {
        this.level = level;
        this.origin = origin;
        this.structureSize = structureSize;
        this.palette = palette;
        this.blocksTag = blocksTag;
        this.entitiesTag = entitiesTag;
        // Pre-size collections so the conversion loop doesn't keep reallocating
        // (and copying) the underlying backing array for a large castle.
        this.blockQueue = new ArrayList<>(blocksTag.size());
        this.entityQueue = new ArrayList<>(entitiesTag.size());
        this.warmChunks = buildWarmChunkList();
    }

    private int minX() { return origin.m_123341_(); }
    /**
     * Each max* is origin plus size, one past the last block. The inclusive chunk loops therefore
     * also cover the chunk holding that coordinate.
     */
    private int maxX() { return origin.m_123341_() + structureSize.m_123341_(); }
    private int minY() { return origin.m_123342_(); }
    private int maxY() { return origin.m_123342_() + structureSize.m_123342_(); }
    private int minZ() { return origin.m_123343_(); }
    private int maxZ() { return origin.m_123343_() + structureSize.m_123343_(); }

    private long[] buildWarmChunkList() {
        // Inclusive range. Origin x=0 with size 160 gives chunks 0 to 10. >> floors negatives, so
        // x=-1 falls in chunk -1.
        int minChunkX = minX() >> 4;
        int maxChunkX = maxX() >> 4;
        int minChunkZ = minZ() >> 4;
        int maxChunkZ = maxZ() >> 4;
        // LinkedHashSet keeps the chunks in the order they were added.
        LinkedHashSet<Long> positions = new LinkedHashSet<>();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                positions.add(ChunkPos.m_45589_(cx, cz));
            }
        }
        long[] result = new long[positions.size()];
        int i = 0;
        for (long pos : positions) {
            result[i++] = pos;
        }
        return result;
    }

    /**
     * Entry point. Loads the castle NBT synchronously (one file read, not world
     * placement) and hands off a placement job that will be drained incrementally
     * by {@link #tickPlacement()}.
     *
     * @param level          server world (aether dimension)
     * @param nbtResource    structure id without the "structures/" prefix and ".nbt" suffix
     * @param origin         world-space position of the castle's origin corner
     * @return true if a placement job was successfully started; false if one was
     *         already in progress or the NBT could not be read
     */
    public static boolean beginPlacement(ServerLevel level, ResourceLocation nbtResource, BlockPos origin) {
        // Refused before any file read, so a second call cannot replace the running job's state.
        if (activeJob != null) {
            archivist.LOGGER.warn("AetherCastlePlacer.beginPlacement called while a job is already active; ignoring.");
            return false;
        }

        ResourceLocation fullPath = ResourceLocation.fromNamespaceAndPath(
                nbtResource.m_135827_(), "structures/" + nbtResource.m_135815_() + ".nbt");

        CompoundTag root;
        try (InputStream stream = level.m_7654_().m_177941_()
                .m_213713_(fullPath).orElseThrow(IOException::new)
                .m_215507_()) {
            root = NbtIo.m_128939_(stream);
        } catch (IOException e) {
            archivist.LOGGER.error("AetherCastle: failed to read structure NBT {}: {}", fullPath, e.getMessage());
            return false;
        }

        // Three ints (x, y, z). They only bound the chunks to warm; each block is positioned by
        // its own pos.
        ListTag sizeTag = root.m_128437_("size", 3); // 3 = TAG_Int
        BlockPos structureSize = new BlockPos(
                sizeTag.m_128763_(0),
                sizeTag.m_128763_(1),
                sizeTag.m_128763_(2)
        );

        // --- Palette: convert raw NBT indices into real BlockStates once up front ---
        ListTag paletteTag = root.m_128437_("palette", 10); // 10 = TAG_Compound
        // Resolved once up front because every block entry indexes into this list by its "state"
        // number.
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), paletteTag.m_128728_(i)));
        }

        // --- Blocks & entities: list references only - actual Java-object conversion is deferred ---
        ListTag blocksTag = root.m_128437_("blocks", 10);
        ListTag entitiesTag = root.m_128437_("entities", 10);

        AetherCastlePlacer job = new AetherCastlePlacer(level, origin, structureSize, palette, blocksTag, entitiesTag);
        // Tick estimates are count / budget + 1. 1200 entries gives 3; an exact multiple such as
        // 1000 also reports 3.
        archivist.LOGGER.info(
                "AetherCastle building at {} — {} raw block entries to parse (~{} ticks to parse, ~{} ticks to place), {} entities",
                origin, blocksTag.size(), blocksTag.size() / PARSE_ENTRIES_PER_TICK + 1,
                blocksTag.size() / BLOCKS_PER_TICK + 1,
                entitiesTag.size()
        );

        // Set last, so a read failure above leaves no job behind.
        activeJob = job;
        return true;
    }

    public static boolean isPlacementActive() {
        return activeJob != null;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END phase only, so the job advances once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (activeJob == null) return;
        activeJob.tickPlacement();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        activeJob = null;
    }

    private void tickPlacement() {
        switch (phase) {
            case PARSING -> tickParsing();
            case WARMING -> tickWarming();
            case PLACING_BLOCKS -> tickBlockPlacement();
            case DONE -> {}
        }
    }

    /**
     * Converts raw NBT block/entity entries into real {@link BlockEntry} /
     * {@link CompoundTag} objects across ticks. The palette itself was already
     * fully resolved to {@link BlockState}s in {@link #beginPlacement}; only the
     * per-entry conversion of the potentially-huge {@code blocks} and
     * {@code entities} NBT tag lists is deferred here.
     */
    private void tickParsing() {
        int parsed = 0;

        int blockCount = blocksTag.size();
        // Blocks and entities share one PARSE_ENTRIES_PER_TICK budget, and entities start only
        // after every block is parsed. With 1200 blocks and 10 entities the ticks parse 500, 500,
        // then 200 blocks plus 10 entities, and WARMING is set on the third tick.
        while (parsed < PARSE_ENTRIES_PER_TICK && parseBlockCursor < blockCount) {
            CompoundTag b = blocksTag.m_128728_(parseBlockCursor);
            ListTag posTag = b.m_128437_("pos", 3);
            BlockPos relPos = new BlockPos(posTag.m_128763_(0), posTag.m_128763_(1), posTag.m_128763_(2));
            int stateIdx = b.m_128451_("state");
            // null marks an entry without block-entity data, and placeSingleBlock then skips the
            // tag step.
            CompoundTag nbt = b.m_128441_("nbt") ? b.m_128469_("nbt") : null;
            blockQueue.add(new BlockEntry(relPos, palette.get(stateIdx), nbt));
            parseBlockCursor++;
            parsed++;
        }
        if (parseBlockCursor < blockCount) {
            return; // Out of budget this tick - resume converting next tick.
        }

        int entityCount = entitiesTag.size();
        while (parsed < PARSE_ENTRIES_PER_TICK && parseEntityCursor < entityCount) {
            entityQueue.add(entitiesTag.m_128728_(parseEntityCursor).m_6426_());
            parseEntityCursor++;
            parsed++;
        }
        if (parseEntityCursor < entityCount) {
            return;
        }

        archivist.LOGGER.info("AetherCastle: parsing finished — {} blocks, {} entities ready to place.",
                blockQueue.size(), entityQueue.size());
        phase = Phase.WARMING;
    }

    private void tickWarming() {
        if (warmChunks.length == 0) {
            phase = Phase.PLACING_BLOCKS;
            return;
        }

        int issued = 0;
        // Only chunks that m_7232_ reports false for get a request, but the cursor advances either
        // way. A lap over n chunks therefore takes ceil(n / 64) ticks.
        while (issued < CHUNKS_WARMED_PER_TICK && warmCursor < warmChunks.length) {
            long packed = warmChunks[warmCursor];
            int cx = ChunkPos.m_45592_(packed);
            int cz = ChunkPos.m_45602_(packed);
            if (!level.m_7232_(cx, cz)) {
                requestAsyncChunkLoadOnce(packed, cx, cz);
            }
            warmCursor++;
            issued++;
        }

        if (warmCursor >= warmChunks.length) {
            // Every chunk has at least been *requested* once by now. Check whether
            // all of them are actually resident; if not, wrap around and keep
            // polling on later ticks rather than blocking the server thread - actual
            // block placement only needs a chunk loaded at the moment it touches
            // that block, and skipping an unloaded one now just defers it to a
            // later tick's retry pass.
            boolean allLoaded = true;
            // Re-checks every chunk in the tick the lap finishes. A still-missing chunk gets a
            // request only if it never had one.
            for (long packed : warmChunks) {
                int cx = ChunkPos.m_45592_(packed);
                int cz = ChunkPos.m_45602_(packed);
                if (!level.m_7232_(cx, cz)) {
                    allLoaded = false;
                    requestAsyncChunkLoadOnce(packed, cx, cz);
                }
            }
            if (allLoaded) {
                phase = Phase.PLACING_BLOCKS;
                return;
            }

            stalledTicks++;
            // Checked once per lap. With 121 chunks (2 ticks per lap), placement starts anyway
            // after 201 stalled laps, about 402 ticks.
            if (stalledTicks > MAX_STALLED_TICKS) {
                archivist.LOGGER.warn("AetherCastle: {} chunk(s) still not loaded after {} ticks of warming, proceeding to placement anyway to avoid stalling forever.",
                        warmChunks.length, stalledTicks);
                phase = Phase.PLACING_BLOCKS;
                return;
            }

            // Starts another lap. requestedChunks filters out repeat requests, so later laps
            // mostly just wait.
            warmCursor = 0;
        }
    }

    private void tickBlockPlacement() {
        ensureRemainingInitialized();

        int attemptedThisTick = 0;
        int size = blockQueue.size();

        // attemptedThisTick < size caps a tick at one lap, so a queue smaller than BLOCKS_PER_TICK
        // is not revisited in the same tick. An empty queue skips the loop, the modulo never
        // divides by zero, and the job finishes at once.
        while (attemptedThisTick < size && attemptedThisTick < BLOCKS_PER_TICK) {
            if (placedFlags[blockCursor]) {
                // Already placed on an earlier tick - skip.
            } else {
                BlockEntry entry = blockQueue.get(blockCursor);
                if (placeSingleBlock(entry)) {
                    placedFlags[blockCursor] = true;
                    remainingToPlace--;
                }
            }
            attemptedThisTick++;
            // Wraps to 0, so entries skipped for unloaded chunks are retried on the next lap.
            blockCursor = (blockCursor + 1) % size;
        }

        // Only successful placements decrement, so this fires only after every entry has been
        // placed.
        if (remainingToPlace <= 0) {
            finishPlacement();
        }
    }

    /**
     * -1 means "not yet set"; 0 or more is a real count.
     */
    private int remainingToPlace = -1; // lazily initialized the first time we reach PLACING_BLOCKS

    private void ensureRemainingInitialized() {
        if (remainingToPlace < 0) {
            remainingToPlace = blockQueue.size();
            placedFlags = new boolean[blockQueue.size()];
        }
    }

    private boolean placeSingleBlock(BlockEntry entry) {
        BlockPos worldPos = origin.m_121955_(entry.relPos());
        int chunkX = worldPos.m_123341_() >> 4;
        int chunkZ = worldPos.m_123343_() >> 4;

        // The entry stays unflagged and is retried on a later lap.
        if (!level.m_7232_(chunkX, chunkZ)) {
            // Chunk not loaded yet - request it and retry on a later pass
            // rather than blocking the server thread.
            long packed = ChunkPos.m_45589_(chunkX, chunkZ);
            requestAsyncChunkLoadOnce(packed, chunkX, chunkZ);
            return false;
        }

        // Flag 2 = send the change to clients without neighbour updates.
        level.m_7731_(worldPos, entry.state(), 2);

        if (entry.nbt() != null) {
            BlockEntity be = level.m_7702_(worldPos);
            if (be != null) {
                CompoundTag tag = entry.nbt().m_6426_();
                // The world position overwrites the structure's x/y/z, so the loaded data matches
                // where the block now stands.
                tag.m_128405_("x", worldPos.m_123341_());
                tag.m_128405_("y", worldPos.m_123342_());
                tag.m_128405_("z", worldPos.m_123343_());
                be.m_142466_(tag);
            }
        }

        return true;
    }

    private void finishPlacement() {
        // Spawn structure entities (armor stands, item frames, etc.).
        for (CompoundTag entityTag : entityQueue) {
            // Entities spawn only after every block entry is placed.
            spawnEntity(entityTag);
        }

        recalculateLightingForBounds();

        // Marked placed even if some entities failed, because spawnEntity logs and swallows each
        // failure.
        AetherCastleData data = AetherCastleData.get(level);
        data.markPlaced();

        archivist.LOGGER.info("AetherCastle: placement finished and marked complete.");

        phase = Phase.DONE;
        // Cleared last. Only after this does beginPlacement accept a new job.
        activeJob = null;
    }

    /**
     * Prevents castle entities from spawning with the glowing effect so that
     * mobs inside the castle aren't highlighted through walls.
     */
    private static void stripGlowingFromNbt(CompoundTag nbt) {
        // Glowing entity flag
        nbt.m_128473_("Glowing");
        // Potion effect entry for glowing (effect ID 24)
        if (nbt.m_128425_("ActiveEffects", 9)) {
            ListTag effects = nbt.m_128437_("ActiveEffects", 10);
            effects.removeIf(tag -> {
                if (tag instanceof CompoundTag effect) {
                    // Matches either the numeric Id (masked to 0..255) or the string id form.
                    int id = effect.m_128441_("Id") ? effect.m_128445_("Id") & 0xFF : -1;
                    String effectId = effect.m_128441_("id") ? effect.m_128461_("id") : "";
                    return id == 24 || effectId.equals("minecraft:glowing");
                }
                return false;
            });
            // An emptied list is removed rather than left as an empty tag.
            if (effects.isEmpty()) {
                nbt.m_128473_("ActiveEffects");
            }
        }
    }

    private void spawnEntity(CompoundTag entityTag) {
        // A per-entity catch means a bad tag is logged and skipped while the rest still spawn.
        try {
            CompoundTag nbt = entityTag.m_128469_("nbt").m_6426_();
            stripGlowingFromNbt(nbt);

            // Structure entity "pos" is relative to the structure origin.
            ListTag posTag = entityTag.m_128437_("pos", 6); // 6 = TAG_Double
            // With origin (0,100,0) and pos (80.5, 10.0, 60.5), the entity lands at (80.5, 110.0,
            // 60.5).
            double worldX = origin.m_123341_() + posTag.m_128772_(0);
            double worldY = origin.m_123342_() + posTag.m_128772_(1);
            double worldZ = origin.m_123343_() + posTag.m_128772_(2);

            Entity entity = EntityType.m_20645_(nbt, level, spawned -> {
                // Keeps the rotation from the entity's own NBT and replaces only the position.
                spawned.m_7678_(worldX, worldY, worldZ, spawned.m_146908_(), spawned.m_146909_());
                return spawned;
            });
            if (entity != null) {
                level.m_7967_(entity);
            } else {
                archivist.LOGGER.warn("AetherCastle: structure entity NBT failed to resolve to an EntityType, skipped.");
            }
        } catch (Exception e) {
            archivist.LOGGER.error("AetherCastle: failed to spawn one structure entity: {}", e.getMessage());
        }
    }

    /**
     * Requests loading of any still-unloaded chunk in the castle's footprint.
     */
    private void recalculateLightingForBounds() {
        // Same inclusive chunk range as buildWarmChunkList. Requests here go straight to
        // requestAsyncChunkLoad and bypass requestedChunks.
        int minChunkX = minX() >> 4;
        int maxChunkX = maxX() >> 4;
        int minChunkZ = minZ() >> 4;
        int maxChunkZ = maxZ() >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                if (!level.m_7232_(cx, cz)) {
                    requestAsyncChunkLoad(cx, cz);
                }
            }
        }
    }

    /**
     * Checks if the castle has been built in the Aether world.
     * Returns true if the castle content has been placed in the dimension.
     */
    public static boolean isCastleBuilt(ServerLevel aetherLevel) {
        // Any failure while reading the data reports "not built".
        try {
            AetherCastleData data = AetherCastleData.get(aetherLevel);
            return data.isCastleBuilt();
        } catch (Exception e) {
            archivist.LOGGER.warn("[archivist] Error checking if castle is built: {}", e.getMessage());
            return false; // Assume not built if we can't check
        }
    }

    /**
     * Async chunk load request: adds a forced region ticket, which queues the load
     * and returns immediately instead of blocking the server thread.
     */
    private void requestAsyncChunkLoad(int chunkX, int chunkZ) {
        level.m_7726_().m_8387_(TicketType.f_9449_, new ChunkPos(chunkX, chunkZ), 0, new ChunkPos(chunkX, chunkZ));
    }

    private void requestAsyncChunkLoadOnce(long packedChunkPos, int chunkX, int chunkZ) {
        // HashSet.add returns false on a repeat, so this job requests each chunk once.
        if (!requestedChunks.add(packedChunkPos)) {
            return;
        }
        requestAsyncChunkLoad(chunkX, chunkZ);
    }

    private record BlockEntry(BlockPos relPos, BlockState state, CompoundTag nbt) {}

    /**
     * Stores the castle center position in the world data.
     * Called when the structure is triggered for placement.
     */
    private static void storeCastleCenter(ServerLevel aetherLevel, BlockPos castleCenter) {
        try {
            AetherCastleData data = AetherCastleData.get(aetherLevel);
            data.setCastleCenter(castleCenter);
            data.m_77762_();
        } catch (Exception e) {
            archivist.LOGGER.error("[archivist] Error storing castle center: {}", e.getMessage());
        }
    }

    /**
     * Gets the stored castle center position from world data.
     * Returns BlockPos.ZERO if not yet determined.
     */
    public static BlockPos getCastleCenter(ServerLevel aetherLevel) {
        try {
            AetherCastleData data = AetherCastleData.get(aetherLevel);
            BlockPos center = data.getCastleCenter();
            // A null center and any exception both map to f_121853_, the "unset" value.
            return center != null ? center : BlockPos.f_121853_;
        } catch (Exception e) {
            return BlockPos.f_121853_;
        }
    }

    /**
     * SILENTLY starts the structure placement process in the background.
     * Placement runs over multiple ticks.
     * @param aetherLevel the Aether dimension ServerLevel
     * @param nbtResource the structure NBT file resource id
     * @param origin the world-space corner position to place the castle at
     */
    public static void triggerPlacement(ServerLevel aetherLevel, ResourceLocation nbtResource, BlockPos origin) {
        AetherCastleData data = AetherCastleData.get(aetherLevel);

        // Claiming first refuses a second trigger before any NBT is read. A failed start releases
        // the claim via markFailed and leaves placed false.
        if (!data.tryClaimPlacement()) {
            // Already built, or another placement is in progress — no-op either way.
            return;
        }

        // Store the castle center position before starting placement
        storeCastleCenter(aetherLevel, origin);

        // Also returns false when a job is already active, even one for another level. The claim
        // is released then as well.
        boolean started = beginPlacement(aetherLevel, nbtResource, origin);
        if (!started) {
            archivist.LOGGER.error("AetherCastle: placement failed to start, will retry on next join.");
            data.markFailed();
        }
    }

    /**
     * SILENTLY starts castle building in the background.
     */
    public static void buildCastleSilently(ServerLevel aetherLevel) {
        // Calculate castle location
        BlockPos castleCenter = findCastleLocation(aetherLevel);

        // Load the structure NBT and trigger placement
        ResourceLocation nbtFile = ResourceLocation.fromNamespaceAndPath("archivist", "aether_castle");
        triggerPlacement(aetherLevel, nbtFile, castleCenter);
    }

    /**
     * Returns the fixed location where the castle is built.
     */
    private static BlockPos findCastleLocation(ServerLevel aetherLevel) {
        // Same point as the fallback in teleportToRandomRoom.
        return new BlockPos(0, 100, 0);
    }

    /**
     * Teleports the player to a random predefined room within the Aether castle.
     */
    public static void teleportToRandomRoom(ServerPlayer player) {
        ServerLevel aetherLevel = (ServerLevel) player.m_9236_();

        // Get the stored castle center position
        BlockPos castleCenter = getCastleCenter(aetherLevel);

        // If castle center not found, use a fallback location
        if (castleCenter.equals(BlockPos.f_121853_)) {
            // The fallback equals findCastleLocation's fixed origin.
            archivist.LOGGER.warn("[archivist] Castle center not found! Using default spawn.");
            castleCenter = new BlockPos(0, 100, 0);
        }

        // Pick a random room from the predefined list
        RandomSource random = player.m_217043_();
        // CASTLE_ROOMS has one entry, so every teleport uses offset (80, 10, 60).
        BlockPos randomRoomOffset = CASTLE_ROOMS[random.m_188503_(CASTLE_ROOMS.length)];

        // Calculate absolute spawn location
        BlockPos spawnPos = castleCenter.m_121955_(randomRoomOffset);

        // Find a safe spawn position within the room
        spawnPos = findSafeSpawnInRoom(aetherLevel, spawnPos);

        // Teleport the player
        archivist.LOGGER.info("[archivist] Teleporting {} to castle room at {}", player.m_7755_().getString(), spawnPos);

        // Centers the player on the block in x and z. y is one above the position
        // findSafeSpawnInRoom returned.
        player.m_8999_(aetherLevel, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1.0, spawnPos.m_123343_() + 0.5,
            player.m_146908_(), player.m_146909_());
    }

    /**
     * Finds a safe spawn position within a room: an air block standing on a non-air block.
     */
    private static BlockPos findSafeSpawnInRoom(ServerLevel level, BlockPos pos) {
        // Find the lowest air block with a solid-ish block below it, up to 5 blocks up
        for (int y = pos.m_123342_(); y <= pos.m_123342_() + 5; y++) {
            // Scans six heights, pos.y to pos.y + 5 inclusive, and stops at the first match.
            BlockPos checkPos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (level.m_8055_(checkPos).m_60795_() && !level.m_8055_(checkPos.m_7495_()).m_60795_()) {
                return checkPos;
            }
        }
        // Returns the room position unchanged when none of the six heights match.
        return pos; // Return original if no safe spot found
    }
}
