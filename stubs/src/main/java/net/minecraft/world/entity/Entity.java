// Stand-in for the host API type net.minecraft.world.entity.Entity: only the members the archivist mod calls.
package net.minecraft.world.entity;

/**
 * Keeps the state the mod reads back: level, type, id, UUID, position, previous position, rotation,
 * delta movement, flags, tags, custom name, fire ticks, fall distance, the removal reason, the
 * synced data and Forge's persistent data. Movement and collision are not simulated: positions
 * change only when something sets them (or the delta movement is applied by {@link #m_6478_}).
 */
public abstract class Entity implements net.minecraft.world.Nameable, net.minecraft.commands.CommandSource, net.minecraftforge.common.capabilities.ICapabilityProvider {
    private static final java.util.concurrent.atomic.AtomicInteger ENTITY_COUNTER = new java.util.concurrent.atomic.AtomicInteger();

    private final EntityType<?> type;
    private net.minecraft.world.level.Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected java.util.UUID f_19820_ = java.util.UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public float f_19859_;
    public float f_19860_;
    private net.minecraft.world.phys.Vec3 deltaMovement = new net.minecraft.world.phys.Vec3(0.0, 0.0, 0.0);
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19812_;
    public boolean f_19794_;
    public float f_19789_;
    public float f_19787_;
    public float f_19867_;
    public int f_19797_;
    public final net.minecraft.util.RandomSource f_19796_ = net.minecraft.util.RandomSource.m_216327_();
    public final net.minecraft.network.syncher.SynchedEntityData f_19804_;
    private RemovalReason removalReason;
    private int remainingFireTicks = -1;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean invisible;
    private boolean glowingTag;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean customNameVisible;
    private net.minecraft.network.chat.Component customName;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private final java.util.Set<String> tags = new java.util.LinkedHashSet<>();
    private net.minecraft.nbt.CompoundTag persistentData;
    private boolean addedToWorld;
    private Entity vehicle;
    private final java.util.List<Entity> passengers = new java.util.ArrayList<>();
    private final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraftforge.common.capabilities.ICapabilityProvider> capabilityProviders = new java.util.LinkedHashMap<>();
    private boolean capabilitiesValid = true;

    public Entity(EntityType<?> type, net.minecraft.world.level.Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        this.f_19804_ = new net.minecraft.network.syncher.SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        // Forge also posts EntityConstructing before gathering capabilities; nothing else is
        // posted here.
        this.gatherCapabilities();
    }

    // ---- identity ----
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public java.util.UUID m_20148_() { return f_19820_; }
    public String m_20149_() { return f_19820_.toString(); }
    public void m_20084_(java.util.UUID uuid) { this.f_19820_ = uuid; }
    public net.minecraft.world.level.Level m_9236_() { return level; }
    /** setLevel */
    public void m_284535_(net.minecraft.world.level.Level level) { this.level = level; }
    public net.minecraft.server.MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    /**
     * A new DamageSources is made on each call; the game returns the level's shared one.
     */
    public net.minecraft.world.damagesource.DamageSources m_269291_() { return new net.minecraft.world.damagesource.DamageSources(); }

    // ---- synced data / save ----
    protected abstract void m_8097_();
    protected abstract void m_7378_(net.minecraft.nbt.CompoundTag tag);
    protected abstract void m_7380_(net.minecraft.nbt.CompoundTag tag);
    /** onSyncedDataUpdated */
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> accessor) { }

    /** saveWithoutId */
    public net.minecraft.nbt.CompoundTag m_20240_(net.minecraft.nbt.CompoundTag tag) {
        // Air, portal cooldown, frozen ticks and passengers are not written, unlike the game's
        // saveWithoutId.
        net.minecraft.nbt.ListTag pos = new net.minecraft.nbt.ListTag();
        pos.add(net.minecraft.nbt.DoubleTag.m_128500_(x));
        pos.add(net.minecraft.nbt.DoubleTag.m_128500_(y));
        pos.add(net.minecraft.nbt.DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", pos);
        net.minecraft.nbt.ListTag motion = new net.minecraft.nbt.ListTag();
        motion.add(net.minecraft.nbt.DoubleTag.m_128500_(deltaMovement.f_82479_));
        motion.add(net.minecraft.nbt.DoubleTag.m_128500_(deltaMovement.f_82480_));
        motion.add(net.minecraft.nbt.DoubleTag.m_128500_(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        net.minecraft.nbt.ListTag rotation = new net.minecraft.nbt.ListTag();
        rotation.add(net.minecraft.nbt.FloatTag.m_128566_(yRot));
        rotation.add(net.minecraft.nbt.FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        // Only the plain text is written, and load reads it back as literal text, so styling is
        // lost; the game stores the name as JSON text.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowingTag) tag.m_128379_("Glowing", true);
        if (!tags.isEmpty()) {
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            for (String t : tags) list.add(net.minecraft.nbt.StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        net.minecraft.nbt.CompoundTag caps = new net.minecraft.nbt.CompoundTag();
        for (java.util.Map.Entry<net.minecraft.resources.ResourceLocation, net.minecraftforge.common.capabilities.ICapabilityProvider> e : capabilityProviders.entrySet()) {
            if (e.getValue() instanceof net.minecraftforge.common.util.INBTSerializable<?> serializable) {
                net.minecraft.nbt.Tag saved = serializable.serializeNBT();
                if (saved != null) caps.m_128365_(e.getKey().toString(), saved);
            }
        }
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        this.m_7380_(tag);
        return tag;
    }


    /** load */
    public void m_20258_(net.minecraft.nbt.CompoundTag tag) {
        // The game's load clamps positions to about ±3.0E7 (±2.0E7 vertically), zeroes any motion
        // component above 10 in size and throws on a non-finite position or rotation; none of that
        // happens here.
        net.minecraft.nbt.ListTag pos = tag.m_128437_("Pos", 6);
        net.minecraft.nbt.ListTag motion = tag.m_128437_("Motion", 6);
        net.minecraft.nbt.ListTag rotation = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) this.m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        if (pos.size() == 3) {
            this.m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        if (rotation.size() == 2) {
            this.m_146922_(rotation.m_128775_(0));
            this.m_146926_(rotation.m_128775_(1));
            this.f_19859_ = yRot; this.f_19860_ = xRot;
        }
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128441_("Fire") ? tag.m_128448_("Fire") : -1;
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) this.f_19820_ = tag.m_128342_("UUID");
        this.customName = tag.m_128425_("CustomName", 8)
                ? net.minecraft.network.chat.Component.m_237113_(tag.m_128461_("CustomName")) : null;
        this.customNameVisible = tag.m_128471_("CustomNameVisible");
        this.silent = tag.m_128471_("Silent");
        this.noGravity = tag.m_128471_("NoGravity");
        this.glowingTag = tag.m_128471_("Glowing");
        this.tags.clear();
        if (tag.m_128425_("Tags", 9)) {
            net.minecraft.nbt.ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        }
        if (tag.m_128425_("ForgeData", 10)) this.persistentData = tag.m_128469_("ForgeData").m_6426_();
        if (tag.m_128425_("ForgeCaps", 10)) {
            net.minecraft.nbt.CompoundTag caps = tag.m_128469_("ForgeCaps");
            for (java.util.Map.Entry<net.minecraft.resources.ResourceLocation, net.minecraftforge.common.capabilities.ICapabilityProvider> e : capabilityProviders.entrySet()) {
                net.minecraft.nbt.Tag saved = caps.m_128423_(e.getKey().toString());
                if (saved != null && e.getValue() instanceof net.minecraftforge.common.util.INBTSerializable<?> serializable) {
                    deserializeCap(serializable, saved);
                }
            }
        }
        this.m_7378_(tag);
    }

    @SuppressWarnings("unchecked")
    private static <T extends net.minecraft.nbt.Tag> void deserializeCap(net.minecraftforge.common.util.INBTSerializable<T> serializable, net.minecraft.nbt.Tag saved) {
        try {
            serializable.deserializeNBT((T) saved);
        } catch (ClassCastException wrongTagType) {
            // a saved tag of another type than the capability writes is skipped, as Forge does
        }
    }

    /** Forge: data that other mods keep on the entity; saved under "ForgeData" */
    public net.minecraft.nbt.CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new net.minecraft.nbt.CompoundTag();
        return persistentData;
    }

    // ---- capabilities (Forge) ----
    /** gatherCapabilities: posts AttachCapabilitiesEvent for this entity and keeps what listeners attached */
    private void gatherCapabilities() {
        net.minecraftforge.event.AttachCapabilitiesEvent<Entity> event = new net.minecraftforge.event.AttachCapabilitiesEvent<>(Entity.class, this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        capabilityProviders.putAll(event.getCapabilities());
    }

    /** invalidateCaps: until reviveCaps, every capability lookup comes back empty */
    public void invalidateCaps() { capabilitiesValid = false; }
    /** reviveCaps */
    public void reviveCaps() { capabilitiesValid = true; }

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        if (!capabilitiesValid) return net.minecraftforge.common.util.LazyOptional.empty();
        for (net.minecraftforge.common.capabilities.ICapabilityProvider provider : capabilityProviders.values()) {
            net.minecraftforge.common.util.LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) return found;
        }
        return net.minecraftforge.common.util.LazyOptional.empty();
    }

    /** canChangeDimensions */
    public boolean m_6072_() { return true; }

    public boolean isAddedToWorld() { return addedToWorld; }
    public void onAddedToWorld() { addedToWorld = true; }
    public void onRemovedFromWorld() { addedToWorld = false; }

    // ---- ticking ----
    public void m_8119_() { this.m_6075_(); }

    /** baseTick */
    public void m_6075_() {
        this.f_19859_ = yRot; this.f_19860_ = xRot;
        this.f_19867_ = f_19787_;
        // Burning only counts down here; the game's baseTick also deals 1 fire damage every 20
        // ticks and tracks water, lava and portals.
        if (remainingFireTicks > 0) remainingFireTicks--;
        this.f_19797_++;
    }

    /**
     * move(MoverType, Vec3): no collision in the stand-in, the entity is displaced by the vector; then, as in the game,
     * every block its box is inside of learns it (entityInside)
     */
    public void m_6478_(MoverType moverType, net.minecraft.world.phys.Vec3 movement) {
        if (movement == null) return;
        double dx = movement.f_82479_, dz = movement.f_82481_;
        // onGround, fall distance and horizontal collision are never updated here, unlike the
        // game's move.
        this.m_6034_(x + dx, y + movement.f_82480_, z + dz);
        this.f_19787_ += (float) Math.sqrt(dx * dx + dz * dz) * 0.6F;
        touchBlocksInside();
    }

    /** The game's checkInsideBlocks: entityInside of each block the box (shrunk by 1.0E-7) overlaps, until the entity leaves the level. */
    private void touchBlocksInside() {
        net.minecraft.world.level.Level at = this.level;
        if (at == null || at.m_5776_()) return;
        net.minecraft.world.phys.AABB box = m_20191_();
        int x0 = (int) Math.floor(box.f_82288_ + 1.0E-7), y0 = (int) Math.floor(box.f_82289_ + 1.0E-7), z0 = (int) Math.floor(box.f_82290_ + 1.0E-7);
        int x1 = (int) Math.floor(box.f_82291_ - 1.0E-7), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (int bx = x0; bx <= x1; bx++)
            for (int by = y0; by <= y1; by++)
                for (int bz = z0; bz <= z1; bz++) {
                    if (this.level != at || this.m_213877_()) return;
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(bx, by, bz);
                    at.m_8055_(pos).m_60682_(at, pos, this);
                }
    }

    // ---- position ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int m_146907_() { return (int) Math.floor(z); }
    public net.minecraft.world.phys.Vec3 m_20182_() { return new net.minecraft.world.phys.Vec3(x, y, z); }
    public net.minecraft.core.BlockPos m_20183_() { return new net.minecraft.core.BlockPos(m_146903_(), m_146904_(), m_146907_()); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }
    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = this.yRot; this.f_19860_ = this.xRot;
    }
    /** moveTo(BlockPos, yRot, xRot): to the bottom centre of the block */
    public void m_20035_(net.minecraft.core.BlockPos pos, float yRot, float xRot) {
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot);
    }
    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) {
        // Moves in any level and leaves passengers behind; the game only teleports in a server
        // level and brings passengers along.
        this.m_7678_(x, y, z, yRot, xRot);
    }
    /**
     * teleportTo(level, x, y, z, relative, yRot, xRot). In the same level the entity moves; into another
     * level a copy (same UUID, saved data and position) is added there and this one is removed.
     */
    public boolean m_264318_(net.minecraft.server.level.ServerLevel level, double x, double y, double z, java.util.Set<RelativeMovement> relative, float yRot, float xRot) {
        double nx = relative.contains(RelativeMovement.X) ? this.x + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? this.y + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? this.z + z : z;
        float nyRot = relative.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot;
        float nxRot = relative.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot;
        // In the same level the game also brings passengers along, and before a level change it
        // dismounts the entity from its vehicle; neither happens here.
        if (level == this.level) {
            this.m_7678_(nx, ny, nz, nyRot, nxRot);
            return true;
        }
        if (type == null) return false;
        Entity copy = type.m_20615_(level);
        if (copy == null) return false;
        copy.m_20258_(this.m_20240_(new net.minecraft.nbt.CompoundTag()));
        copy.m_7678_(nx, ny, nz, nyRot, nxRot);
        // setRemoved, as the game does: a subclass's remove() hook is not run for a dimension change.
        this.m_142467_(RemovalReason.CHANGED_DIMENSION);
        level.m_7967_(copy);
        return true;
    }

    // ---- movement ----
    public net.minecraft.world.phys.Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(net.minecraft.world.phys.Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new net.minecraft.world.phys.Vec3(x, y, z); }
    /** push(x, y, z) */
    public void m_5997_(double x, double y, double z) {
        this.m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z);
        this.f_19812_ = true;
    }
    public boolean m_20096_() { return onGround; }
    /**
     * Ignored here; the game stores the step height that move uses for climbing.
     */
    public void m_274367_(float maxUpStep) { }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    // ---- rotation ----
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }
    public void m_5616_(float yHeadRot) { }
    public void m_5618_(float yBodyRot) { }
    /** lookAt(anchor, target): turns to face the point from the feet or the eyes */
    public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, net.minecraft.world.phys.Vec3 target) {
        double fromY = anchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? this.m_20188_() : this.y;
        double dx = target.f_82479_ - x, dy = target.f_82480_ - fromY, dz = target.f_82481_ - z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        this.m_146926_((float) (-(Math.atan2(dy, horizontal) * (180.0 / Math.PI))));
        // No wrapping: yaw here ranges from -270 to 90, where the game wraps it into -180 to 180;
        // a target at dx -1, dz -0.001 gives about -269.9 here and 90.1 in the game.
        this.m_146922_((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        this.m_5616_(this.yRot);
        this.f_19860_ = this.xRot;
        this.f_19859_ = this.yRot;
    }
    /** getLookAngle */
    public net.minecraft.world.phys.Vec3 m_20154_() { return this.m_20171_(xRot, yRot); }
    /** calculateViewVector(xRot, yRot) */
    protected final net.minecraft.world.phys.Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw), sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch), sinPitch = (float) Math.sin(pitch);
        return new net.minecraft.world.phys.Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // ---- size ----
    public EntityDimensions m_6972_(Pose pose) { return type != null ? type.m_20680_() : dimensions; }
    /** refreshDimensions */
    public void m_6210_() { this.dimensions = this.m_6972_(pose); }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) {
        this.pose = pose;
        this.m_6210_();
    }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public final float m_20192_() { return this.m_6380_(pose, dimensions); }
    /** getEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose pose, EntityDimensions dimensions) { return dimensions.f_20378_ * 0.85F; }
    public double m_20188_() { return y + (double) this.m_20192_(); }
    public final net.minecraft.world.phys.Vec3 m_146892_() { return new net.minecraft.world.phys.Vec3(x, this.m_20188_(), z); }
    public net.minecraft.world.phys.AABB m_20191_() { return dimensions.m_20393_(x, y, z); }
    /** setBoundingBox is derived from position and size here */
    public boolean m_5829_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    /** canAddPassenger */
    protected boolean m_7341_(Entity passenger) { return passengers.isEmpty(); }
    /** push(Entity): two overlapping pushable entities move apart a little */
    public void m_7334_(Entity other) {
        // m_20365_ here compares direct vehicles; the game compares root vehicles, so an entity
        // and its own rider also skip pushing.
        if (other == null || this.f_19794_ || other.f_19794_ || this.m_20365_(other)) return;
        double dx = other.x - this.x;
        double dz = other.z - this.z;
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01) return;
        max = Math.sqrt(max);
        dx /= max;
        dz /= max;
        double scale = Math.min(1.0, 1.0 / max) * 0.05;
        dx *= scale;
        dz *= scale;
        if (!this.m_20160_() && this.m_6094_()) this.m_5997_(-dx, 0.0, -dz);
        if (!other.m_20160_() && other.m_6094_()) other.m_5997_(dx, 0.0, dz);
    }
    /** isPassengerOfSameVehicle */
    public boolean m_20365_(Entity other) { return vehicle != null && vehicle == other.vehicle; }
    public void m_6123_(net.minecraft.world.entity.player.Player player) { }
    public boolean m_6783_(double distanceSqr) {
        double size = m_20191_().m_82309_() * 64.0;
        if (Double.isNaN(size)) size = 1.0;
        return distanceSqr < size * size;
    }

    // ---- distance ----
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
    public double m_20280_(Entity other) { return this.m_20275_(other.x, other.y, other.z); }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- life ----
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { this.m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) { this.m_142467_(reason); }
    /** setRemoved */
    public void m_142467_(RemovalReason reason) {
        // The level is not told; the game's setRemoved also passes the reason to the level
        // callback so the entity leaves the level.
        if (this.removalReason == null) this.removalReason = reason;
        if (this.removalReason.m_146965_()) this.m_8127_();
        for (Entity passenger : new java.util.ArrayList<>(passengers)) passenger.m_8127_();
        // Forge: an entity that is killed or discarded loses its capabilities.
        if (this.removalReason.m_146965_()) this.invalidateCaps();
    }
    public void m_6074_() { this.m_142687_(RemovalReason.KILLED); }
    /** hurt: a plain entity takes no damage (LivingEntity does) */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (!this.m_6673_(source)) this.f_19812_ = true;
        return false;
    }
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        // Invulnerability here blocks every source; the game still lets sources tagged
        // bypasses_invulnerability and creative-mode players through.
        return removalReason != null || invulnerable;
    }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_142535_(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) { return false; }

    // ---- fire ----
    public void m_20254_(int seconds) {
        // Fire Protection never shortens the time here; in the game a living entity's armour
        // enchantment reduces it.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }
    public void m_20095_() { this.remainingFireTicks = 0; }
    /**
     * Fire immunity is not considered here; in the game a fire-immune entity never reports
     * burning.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }

    // ---- flags ----
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public void m_146915_(boolean glowing) { this.glowingTag = glowing; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }
    public boolean m_5833_() { return false; }
    /**
     * These two are always false here; the game reports the water and lava contact it tracks while
     * ticking.
     */
    public boolean m_20069_() { return false; }
    public boolean m_20077_() { return false; }

    // ---- riding ----
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public Entity m_20202_() { return vehicle; }
    public java.util.List<Entity> m_20197_() { return java.util.List.copyOf(passengers); }
    public boolean m_20329_(Entity vehicle) {
        // Cycles are not checked: the game refuses a vehicle that rides this entity, directly or
        // further up, but here A can mount B and then B mount A.
        if (vehicle == this || vehicle == null || !vehicle.m_7341_(this)) return false;
        if (this.vehicle != null) this.m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }


    // ---- names ----
    public net.minecraft.network.chat.Component m_7755_() {
        return customName != null ? customName : this.m_5677_();
    }
    /** getTypeName */
    protected net.minecraft.network.chat.Component m_5677_() {
        return type != null ? type.m_20676_() : net.minecraft.network.chat.Component.m_237113_(getClass().getSimpleName());
    }
    /**
     * Returns the bare name; the game's display name adds team formatting, a hover event and the
     * UUID as insertion text.
     */
    public net.minecraft.network.chat.Component m_5446_() { return this.m_7755_(); }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(net.minecraft.network.chat.Component name) { this.customName = name; }
    public boolean m_20151_() { return customNameVisible; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    /** shouldShowName */
    public boolean m_6052_() { return this.m_20151_() && this.m_8077_(); }

    // ---- CommandSource ----
    public void m_213846_(net.minecraft.network.chat.Component message) { }
    public boolean m_6999_() { return false; }
    public boolean m_7028_() { return false; }

    // ---- interaction ----
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- sound ----
    /** playSound: sounds are silent in the stand-in */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) { }
    /** playStepSound */
    protected void m_7355_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { }
    /** playSwimSound */
    protected void m_5625_(float volume) { }

    // ---- drops ----
    public net.minecraft.world.entity.item.ItemEntity m_19998_(net.minecraft.world.level.ItemLike item) { return this.m_20000_(item, 0); }
    public net.minecraft.world.entity.item.ItemEntity m_20000_(net.minecraft.world.level.ItemLike item, int yOffset) {
        return this.m_19984_(new net.minecraft.world.item.ItemStack(item), (float) yOffset);
    }
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) { return this.m_19984_(stack, 0.0F); }
    /** spawnAtLocation(stack, yOffset): an item entity at this position, added to a server level */
    public net.minecraft.world.entity.item.ItemEntity m_19984_(net.minecraft.world.item.ItemStack stack, float yOffset) {
        if (stack == null || stack.m_41619_()) return null;
        // Forge's captureDrops is absent: the item always goes straight into the level, where
        // Forge adds it to the captured list when one is set, as while a mob's death drops are
        // gathered.
        if (!(level instanceof net.minecraft.server.level.ServerLevel serverLevel)) return null;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, x, y + (double) yOffset, z, stack);
        item.m_32010_(10);
        serverLevel.m_7967_(item);
        return item;
    }

    // ---- network ----
    /** getAddEntityPacket: the stand-in's client shares the server's entity objects, so no spawn packet is built */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; }
    }
}
