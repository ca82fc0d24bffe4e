// Stand-in for the host API type net.minecraft.server.level.ServerLevel: only the members the archivist mod calls.
package net.minecraft.server.level;

/**
 * Keeps its own entity list, spawn point, forced chunks, recorded structure starts and saved data
 * folder. The server's tick calls this level's tick, which moves the clocks and ticks the
 * entities.
 */
public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
    /** noSave */
    public boolean f_8564_;
    private final net.minecraft.server.MinecraftServer server;
    private final long seed;
    private final net.minecraft.world.level.chunk.ChunkGenerator generator;
    private net.minecraft.core.BlockPos sharedSpawnPos = net.minecraft.core.BlockPos.f_121853_;
    private float sharedSpawnAngle;
    private final java.util.Set<Long> forcedChunks = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * A server level of the server: its dimension, registries, dimension type, the generator its chunk source uses
     * and the world seed. Saved data lives in the world folder's data folder (dimensions/<ns>/<path>/data for
     * levels other than the overworld).
     */
    public ServerLevel(net.minecraft.server.MinecraftServer server, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                       net.minecraft.core.RegistryAccess registryAccess, net.minecraft.core.Holder<net.minecraft.world.level.dimension.DimensionType> dimensionType,
                       net.minecraft.world.level.chunk.ChunkGenerator generator, long seed) {
        super(dimension, registryAccess, dimensionType, false);
        this.server = server;
        this.generator = generator;
        this.seed = seed;
        java.nio.file.Path root = server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_);
        // The nether and the end also go under dimensions/<ns>/<path> here, where the game keeps
        // them in DIM-1 and DIM1.
        java.nio.file.Path dimFolder = dimension == net.minecraft.world.level.Level.f_46428_ ? root
                : root.resolve("dimensions").resolve(dimension.m_135782_().m_135827_()).resolve(dimension.m_135782_().m_135815_());
        this.dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(dimFolder.resolve("data").toFile());
    }

    /** getServer */
    @Override
    public net.minecraft.server.MinecraftServer m_7654_() { return server; }

    /** The generator this level's chunk source uses (null for a level made without one). */
    public net.minecraft.world.level.chunk.ChunkGenerator generator() { return generator; }

    /** getEntities(type test, filter): the entities of the type that pass the filter. */
    public <T extends net.minecraft.world.entity.Entity> java.util.List<? extends T> m_143280_(net.minecraft.world.level.entity.EntityTypeTest<net.minecraft.world.entity.Entity, T> test, java.util.function.Predicate<? super T> filter) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : entityList()) {
            T t = test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** getEntity(UUID) */
    public net.minecraft.world.entity.Entity m_8791_(java.util.UUID id) {
        for (net.minecraft.world.entity.Entity e : entityList()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /**
     * findNearestMapStructure: the nearest start recorded for the tag within radius chunks of pos, or null. This
     * stand-in's generators place no vanilla structures; a start is recorded with addStructureStart.
     */
    public net.minecraft.core.BlockPos m_215011_(net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> structureTag, net.minecraft.core.BlockPos pos, int radius, boolean skipKnown) {
        net.minecraft.core.BlockPos best = null;
        for (net.minecraft.core.BlockPos start : structureStarts.getOrDefault(structureTag, java.util.List.of())) {
            if (Math.max(Math.abs((start.m_123341_() >> 4) - (pos.m_123341_() >> 4)), Math.abs((start.m_123343_() >> 4) - (pos.m_123343_() >> 4))) > radius) continue;
            if (best == null || start.m_123331_(pos) < best.m_123331_(pos)) best = start;
        }
        return best;
    }
    private final java.util.Map<net.minecraft.tags.TagKey<?>, java.util.List<net.minecraft.core.BlockPos>> structureStarts = new java.util.concurrent.ConcurrentHashMap<>();

    /** Records a structure start of a structure in the tag (what world generation would have placed). */
    public void addStructureStart(net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> structureTag, net.minecraft.core.BlockPos start) {
        structureStarts.computeIfAbsent(structureTag, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(start);
    }

    /** getStructureManager */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_215082_() { return server.m_236738_(); }

    /** getSharedSpawnPos */
    public net.minecraft.core.BlockPos m_220360_() { return sharedSpawnPos; }

    /** getSharedSpawnAngle */
    public float m_220361_() { return sharedSpawnAngle; }

    /** setDefaultSpawnPos */
    public void m_8733_(net.minecraft.core.BlockPos pos, float angle) {
        this.sharedSpawnPos = pos;
        this.sharedSpawnAngle = angle;
    }

    /** An entity joins: EntityJoinLevelEvent is posted; canceling keeps it out. */
    @Override
    protected boolean onEntityJoin(net.minecraft.world.entity.Entity entity) {
        return !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this));
    }

    /** An entity is taken out: EntityLeaveLevelEvent is posted. */
    @Override
    public void removeEntity(net.minecraft.world.entity.Entity entity) {
        super.removeEntity(entity);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityLeaveLevelEvent(entity, this));
    }

    /** tick: the clock advances, then each entity that is not riding another ticks, then the block entities. */
    public void m_8793_(java.util.function.BooleanSupplier haveTime) {
        setGameTime(m_46467_() + 1);
        // Day time advances every tick here; the game advances it only when the daylight cycle
        // rule is on.
        setDayTime(m_46468_() + 1);
        for (net.minecraft.world.entity.Entity e : new java.util.ArrayList<>(entityList())) {
            if (!e.m_213877_() && e.m_20202_() == null) e.m_8119_();
        }
        m_46463_();
    }
    /** getAllEntities */
    public Iterable<net.minecraft.world.entity.Entity> m_8583_() { return entityList(); }
    /** setChunkForced: a forced chunk stays loaded (a FORCED ticket); false when nothing changed. */
    public boolean m_8602_(int x, int z, boolean forced) {
        net.minecraft.world.level.ChunkPos pos = new net.minecraft.world.level.ChunkPos(x, z);
        // Forced chunks live only in this set and are not written to saved data, as the game does.
        boolean changed = forced ? forcedChunks.add(pos.m_45588_()) : forcedChunks.remove(pos.m_45588_());
        if (changed) {
            if (forced) m_7726_().m_8387_(net.minecraft.server.level.TicketType.f_9449_, pos, 2, pos);
            else m_7726_().m_8438_(net.minecraft.server.level.TicketType.f_9449_, pos, 2, pos);
        }
        return changed;
    }


    /** setDayTime */
    public void m_8615_(long time) { setDayTime(time); }

    /** save: writes the level's saved data unless saving is off for it (noSave), or skipped. */
    public void m_8643_(net.minecraft.util.ProgressListener progress, boolean flush, boolean skipSave) {
        if (skipSave || f_8564_) return;
        m_8895_().m_78151_();
    }

    /** sendParticles: nothing is drawn by this stand-in; the count of players it would reach. */
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Every player in the level is counted, where the game counts only players close enough to
        // receive the particles.
        return m_6907_().size();
    }
    private final net.minecraft.world.level.storage.DimensionDataStorage dataStorage;
    /** getDataStorage */
    public net.minecraft.world.level.storage.DimensionDataStorage m_8895_() { return dataStorage; }
    /** players: the server players in this level */
    @Override
    public java.util.List<net.minecraft.server.level.ServerPlayer> m_6907_() {
        java.util.List<net.minecraft.server.level.ServerPlayer> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : entityList()) if (e instanceof net.minecraft.server.level.ServerPlayer p) out.add(p);
        return out;
    }
    /** getLevel */
    public net.minecraft.server.level.ServerLevel m_6018_() { return this; }
    /** getSeed */
    public long m_7328_() { return seed; }
    @Override
    protected net.minecraft.world.level.chunk.ChunkSource createChunkSource() {
        net.minecraft.server.level.ServerChunkCache cache = new net.minecraft.server.level.ServerChunkCache(this);
        if (generator != null) cache.setGenerator(generator, seed);
        return cache;
    }
    /** getChunkSource */
    @Override
    public net.minecraft.server.level.ServerChunkCache m_7726_() { return (net.minecraft.server.level.ServerChunkCache) super.m_7726_(); }
}
