// Stand-in for the host API type net.minecraft.world.level.Level: only the members the archivist mod calls.
package net.minecraft.world.level;

/**
 * A dimension's world: its chunks of blocks (made on first use through the chunk source), the
 * entities in it, its clock, random source, border and dimension type.
 */
public abstract class Level implements net.minecraft.world.level.LevelAccessor, AutoCloseable, net.minecraftforge.common.capabilities.ICapabilityProvider {
    /** OVERWORLD */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> f_46428_ =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("overworld"));
    /** NETHER */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> f_46429_ =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("the_nether"));
    /** END */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> f_46430_ =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final net.minecraft.util.RandomSource f_46441_ = net.minecraft.util.RandomSource.m_216327_();

    private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension;
    private final net.minecraft.core.Holder<net.minecraft.world.level.dimension.DimensionType> dimensionTypeRegistration;
    private final net.minecraft.core.RegistryAccess registryAccess;
    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();
    private final java.util.List<net.minecraft.world.entity.Entity> entities = new java.util.concurrent.CopyOnWriteArrayList<>();
    private net.minecraft.world.level.chunk.ChunkSource chunkSource;
    private long gameTime;
    private long dayTime;
    /**
     * Nothing in this stub sets the difficulty, so it stays NORMAL; the game reads the difficulty
     * saved with the world.
     */
    private net.minecraft.world.Difficulty difficulty = net.minecraft.world.Difficulty.NORMAL;
    private net.minecraft.world.damagesource.DamageSources damageSources;

    protected Level(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.core.RegistryAccess registryAccess,
                    net.minecraft.core.Holder<net.minecraft.world.level.dimension.DimensionType> dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionTypeRegistration = dimensionType;
        this.f_46443_ = isClientSide;
    }

    /** A server-side overworld with the overworld's dimension type and no registries. */
    protected Level() {
        this(f_46428_, new net.minecraft.core.RegistryAccess.ImmutableRegistryAccess(java.util.List.of()),
                net.minecraft.core.Holder.Reference.of(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256787_, net.minecraft.world.level.dimension.DimensionType.f_63840_),
                        net.minecraft.world.level.dimension.DimensionType.OVERWORLD), false);
    }

    /** Makes this level's chunk source; a server level's source also generates chunks. */
    protected net.minecraft.world.level.chunk.ChunkSource createChunkSource() { return new net.minecraft.world.level.chunk.ChunkSource(this); }

    // ---- identity ----
    /** dimension */
    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> m_46472_() { return dimension; }
    /** dimensionTypeRegistration */
    public net.minecraft.core.Holder<net.minecraft.world.level.dimension.DimensionType> m_204156_() { return dimensionTypeRegistration; }
    public net.minecraft.world.level.dimension.DimensionType m_6042_() { return dimensionTypeRegistration.m_203334_(); }
    public net.minecraft.core.RegistryAccess m_9598_() { return registryAccess; }
    public boolean m_5776_() { return f_46443_; }
    public int m_141928_() { return m_6042_().f_156648_(); }
    public int m_141937_() { return m_6042_().f_156647_(); }
    public int m_5736_() { return 63; }
    public net.minecraft.util.RandomSource m_213780_() { return f_46441_; }
    public net.minecraft.world.level.border.WorldBorder m_6857_() { return worldBorder; }
    /** The server of a server level; a client level has none. */
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }
    /** damageSources: the damage sources of this level's registries */
    public net.minecraft.world.damagesource.DamageSources m_269111_() {
        // This stub makes the damage sources on the first call, and without this level's
        // registries; the game builds them from the level's registry access when the level is
        // made.
        if (damageSources == null) damageSources = new net.minecraft.world.damagesource.DamageSources();
        return damageSources;
    }

    // ---- time ----
    /** getGameTime */
    public long m_46467_() { return gameTime; }
    /** getDayTime */
    public long m_46468_() { return dayTime; }
    public long m_8044_() { return dayTime; }
    /** Sets the game clock (what the server's tick advances). */
    public void setGameTime(long time) { this.gameTime = time; }
    /** Sets the time of day. */
    public void setDayTime(long time) { this.dayTime = time; }
    /** How much the sky is darkened (0 at day, up to 11 at night), from the time of day. */
    public int m_7445_() {
        float angle = m_46942_(1.0F);
        // 1 at noon, 0 from dusk to dawn: the sky darkens by up to 11 (no rain or thunder here)
        float light = 0.5F + 2.0F * net.minecraft.util.Mth.m_14036_((float) Math.cos(angle * (Math.PI * 2)), -0.25F, 0.25F);
        return (int) ((1.0F - light) * 11.0F);
    }
    /** isDay */
    public boolean m_46461_() { return !m_6042_().f_63854_().isPresent() && m_7445_() < 4; }
    /** isNight */
    public boolean m_46462_() { return !m_6042_().f_63854_().isPresent() && !m_46461_(); }
    /** getDifficulty */
    public net.minecraft.world.Difficulty m_46791_() { return difficulty; }
    public net.minecraft.world.DifficultyInstance m_6436_(net.minecraft.core.BlockPos pos) {
        long inhabited = m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) ? m_46865_(pos).m_6319_() : 0L;
        // Moon brightness is passed here even when the chunk is not loaded; in that case the game
        // passes 0 for both the inhabited time and the moon brightness.
        return new net.minecraft.world.DifficultyInstance(difficulty, dayTime, inhabited, moonBrightness());
    }
    private float moonBrightness() {
        float[] brightness = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
        return brightness[m_46941_()];
    }

    // ---- chunks ----
    public net.minecraft.world.level.chunk.ChunkSource m_7726_() {
        if (chunkSource == null) chunkSource = createChunkSource();
        return chunkSource;
    }
    public net.minecraft.world.level.chunk.ChunkAccess m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean create) {
        return m_7726_().m_7587_(x, z, status, create);
    }
    /** getChunk(x, z): made if not loaded */
    public net.minecraft.world.level.chunk.LevelChunk m_6325_(int x, int z) { return m_7726_().m_62227_(x, z, true); }
    /** getChunkAt */
    public net.minecraft.world.level.chunk.LevelChunk m_46745_(net.minecraft.core.BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public boolean m_7232_(int x, int z) { return m_7726_().m_5563_(x, z); }
    /** isLoaded */
    public boolean m_46749_(net.minecraft.core.BlockPos pos) { return !m_151570_(pos) && m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        if (x < -30000000 || z < -30000000 || x >= 30000000 || z >= 30000000) return m_5736_() + 1;
        // This stub makes a chunk that is not yet loaded so that its heightmap can be read; the
        // game instead answers the minimum build height for a chunk it does not have.
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x & 15, z & 15) + 1;
    }
    /** The biome at quart coordinates; a server level asks its generator's biome source. */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203675_(int quartX, int quartY, int quartZ) {
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> fromSource = m_7726_().biomeAt(quartX, quartY, quartZ);
        if (fromSource != null) return fromSource;
        // When the chunk source gives no biome, this stub returns a plains key holding a null
        // biome; a server level in the game always asks its generator's biome source, using its
        // own climate sampler.
        return net.minecraft.core.Holder.Reference.of(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256952_, new net.minecraft.resources.ResourceLocation("plains")), null);
    }

    // ---- blocks ----
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        if (m_151570_(pos)) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }
    public net.minecraft.world.level.material.FluidState m_6425_(net.minecraft.core.BlockPos pos) { return m_8055_(pos).m_60819_(); }
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) {
        if (m_151570_(pos)) return null;
        return m_46745_(pos).m_7702_(pos);
    }
    /** removeBlockEntity */
    public void m_46747_(net.minecraft.core.BlockPos pos) {
        if (!m_151570_(pos)) m_46745_(pos).m_8114_(pos);
    }
    /** blockEntityChanged */
    public void m_151543_(net.minecraft.core.BlockPos pos) {
        if (m_46749_(pos)) m_46745_(pos).m_8092_(true);
    }
    /**
     * setBlock: writes the state into its chunk (running the blocks' place/remove hooks and keeping
     * block entities in step); false outside the build height or when nothing changed. Flag 1 tells
     * the neighbours, as the game does.
     */
    public boolean m_6933_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        net.minecraft.world.level.chunk.LevelChunk chunk = m_46745_(pos);
        net.minecraft.world.level.block.state.BlockState old = chunk.m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        // Only flags 1 and 64 are read, and recursionLeft goes no further than this check. On flag
        // 1 the game calls neighborChanged on the neighbours, and it sends the change to clients
        // on flag 2. It also updates the neighbours' shapes unless flag 16 is set.
        if ((flags & 1) != 0 && recursionLeft > 0) m_6289_(pos, old.m_60734_());
        return true;
    }
    /** setBlockAndUpdate */
    public boolean m_46597_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { return m_7731_(pos, state, 3); }
    public boolean m_7471_(net.minecraft.core.BlockPos pos, boolean isMoving) {
        net.minecraft.world.level.material.FluidState fluid = m_6425_(pos);
        net.minecraft.world.level.block.state.BlockState replacement = fluid.m_76170_() && fluid.m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_
                ? net.minecraft.world.level.block.Blocks.f_49990_.m_49966_()
                : fluid.m_76170_() && fluid.m_76152_() == net.minecraft.world.level.material.Fluids.f_76195_ ? net.minecraft.world.level.block.Blocks.f_49991_.m_49966_()
                : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        // Only the two fluid types tested here, when m_76170_ holds, get a block of their own, and
        // every other fluid state gives Blocks.f_50016_'s default; the game places whatever block
        // the fluid state turns into.
        return m_7731_(pos, replacement, 3 | (isMoving ? 64 : 0));
    }
    /** destroyBlock: removes the block and, if asked, drops what the block gives */
    public boolean m_7740_(net.minecraft.core.BlockPos pos, boolean dropBlock, net.minecraft.world.entity.Entity entity, int recursionLeft) {
        net.minecraft.world.level.block.state.BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (dropBlock && !f_46443_) {
            net.minecraft.world.level.block.entity.BlockEntity be = state.m_155947_() ? m_7702_(pos) : null;
            net.minecraft.world.level.block.Block.m_49881_(state, this, pos, be, entity, net.minecraft.world.item.ItemStack.f_41583_);
        }
        net.minecraft.world.level.material.FluidState fluid = state.m_60819_();
        net.minecraft.world.level.block.state.BlockState replacement = fluid.m_76178_() ? net.minecraft.world.level.block.Blocks.f_50016_.m_49966_() : state;
        // Both branches of the choice write Blocks.f_50016_'s default state. The game writes the
        // block form of the fluid that was at the position, so a block holding fluid leaves that
        // fluid behind.
        return m_6933_(pos, fluid.m_76178_() ? replacement : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }
    /** blockUpdated: each neighbour's block is told its neighbour changed (updateShape) */
    public void m_6289_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block) {
        // The game's blockUpdated calls neighborChanged on each neighbour instead. Here the result
        // of the shape update is stored straight into the neighbour's chunk with no flags, so
        // shape changes spread no further.
        net.minecraft.world.level.block.state.BlockState here = m_8055_(pos);
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            net.minecraft.core.BlockPos n = pos.m_121945_(d);
            if (m_151570_(n) || !m_46749_(n)) continue;
            net.minecraft.world.level.block.state.BlockState ns = m_8055_(n);
            net.minecraft.world.level.block.state.BlockState updated = ns.m_60728_(d.m_122424_(), here, this, n, pos);
            if (updated != ns) m_46745_(n).m_6978_(n, updated, false);
        }
    }

    // ---- entities ----
    /** addFreshEntity: the entity joins this level */
    public boolean m_7967_(net.minecraft.world.entity.Entity entity) {
        if (entity == null || entity.m_213877_() || entities.contains(entity)) return false;
        if (!onEntityJoin(entity)) return false;
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }
    /** Called before an entity joins; false keeps it out (a server level posts the join event here). */
    protected boolean onEntityJoin(net.minecraft.world.entity.Entity entity) { return true; }
    /** The entities in this level that are not removed (removed ones are let go). */
    public java.util.List<net.minecraft.world.entity.Entity> entityList() {
        entities.removeIf(net.minecraft.world.entity.Entity::m_213877_);
        return java.util.Collections.unmodifiableList(entities);
    }
    /** getEntity(id) */
    public net.minecraft.world.entity.Entity m_6815_(int id) {
        for (net.minecraft.world.entity.Entity e : entityList()) if (e.m_19879_() == id) return e;
        return null;
    }
    /** Takes an entity out of this level without changing it. */
    public void removeEntity(net.minecraft.world.entity.Entity entity) {
        if (entities.remove(entity)) entity.onRemovedFromWorld();
    }
    public java.util.List<net.minecraft.world.entity.Entity> m_6249_(net.minecraft.world.entity.Entity except, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super net.minecraft.world.entity.Entity> filter) {
        java.util.List<net.minecraft.world.entity.Entity> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : entityList()) {
            if (e != except && e.m_20191_().m_82381_(area) && (filter == null || filter.test(e))) out.add(e);
        }
        return out;
    }
    public <T extends net.minecraft.world.entity.Entity> java.util.List<T> m_142425_(net.minecraft.world.level.entity.EntityTypeTest<net.minecraft.world.entity.Entity, T> test, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super T> filter) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : entityList()) {
            T t = test.m_141992_(e);
            if (t != null && e.m_20191_().m_82381_(area) && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }
    public java.util.List<? extends net.minecraft.world.entity.player.Player> m_6907_() {
        java.util.List<net.minecraft.world.entity.player.Player> out = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.Entity e : entityList()) if (e instanceof net.minecraft.world.entity.player.Player p) out.add(p);
        return out;
    }

    // ---- sounds and particles: nothing is heard or drawn by the stand-in ----
    public void m_5594_(net.minecraft.world.entity.player.Player except, net.minecraft.core.BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    /** playSound(player, x, y, z, ...) */
    public void m_6263_(net.minecraft.world.entity.player.Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    /** playSound(player, entity, ...) */
    public void m_6269_(net.minecraft.world.entity.player.Player except, net.minecraft.world.entity.Entity entity, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        m_6263_(except, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, source, volume, pitch);
    }
    /** playLocalSound */
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    /** destroyBlockProgress */
    public void m_6801_(int breakerId, net.minecraft.core.BlockPos pos, int progress) {}

    // ---- ticking ----
    /** tickBlockEntities: runs the ticker of every block entity in the loaded chunks */
    public void m_46463_() {
        for (net.minecraft.world.level.chunk.LevelChunk chunk : m_7726_().loadedChunks()) chunk.tickBlockEntities();
    }

    // ---- capabilities: what AttachCapabilitiesEvent listeners attach, gathered on first use ----
    private java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraftforge.common.capabilities.ICapabilityProvider> capabilityProviders;

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        if (capabilityProviders == null) {
            net.minecraftforge.event.AttachCapabilitiesEvent<net.minecraft.world.level.Level> event = new net.minecraftforge.event.AttachCapabilitiesEvent<>(net.minecraft.world.level.Level.class, this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
            capabilityProviders = new java.util.LinkedHashMap<>(event.getCapabilities());
        }
        for (net.minecraftforge.common.capabilities.ICapabilityProvider provider : capabilityProviders.values()) {
            net.minecraftforge.common.util.LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) return found;
        }
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    public void close() throws java.io.IOException { m_7726_().close(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
