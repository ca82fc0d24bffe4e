// Stand-in for the host API type net.minecraft.world.entity.player.Player: only the members the archivist mod calls.
package net.minecraft.world.entity.player;

/**
 * Keeps the game profile, inventory (hands and armour live in it), abilities, food data and experience.
 * Messages and sounds sent to a player are the server player's business (ServerPlayer); here they do
 * nothing.
 */
public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    private final com.mojang.authlib.GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected net.minecraft.world.food.FoodData f_36097_ = new net.minecraft.world.food.FoodData();
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    @SuppressWarnings("unchecked")
    private static net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity> playerType() {
        return (net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.LivingEntity>)
                net.minecraft.world.entity.EntityType.m_20632_("minecraft:player").orElseThrow();
    }

    public Player(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, float yRot, com.mojang.authlib.GameProfile gameProfile) {
        super(playerType(), level);
        this.m_20084_(gameProfile.getId() != null ? gameProfile.getId()
                : java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + gameProfile.getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        this.gameProfile = gameProfile;
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** createAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_36340_() {
        return net.minecraft.world.entity.LivingEntity.m_21183_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 1.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.1D)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22283_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22286_);
    }

    /** tick: as Forge's player tick, PlayerTickEvent START, the living entity's tick, then PlayerTickEvent END */
    @Override
    public void m_8119_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        // Only the living entity's tick runs between the events; the game's player tick also ticks
        // food, item cooldowns and sleep.
        super.m_8119_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    public com.mojang.authlib.GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public net.minecraft.world.food.FoodData m_36324_() { return f_36097_; }

    /** isCreative: creative players may build instantly */
    public boolean m_7500_() { return abilities.f_35937_; }
    /**
     * Always false here, and isCreative above reads instabuild; the game's Player leaves both
     * abstract for its subclasses to answer from the game mode.
     */
    @Override
    public boolean m_5833_() { return false; }

    @Override
    public net.minecraft.network.chat.Component m_7755_() {
        return net.minecraft.network.chat.Component.m_237113_(gameProfile.getName());
    }

    // ---- equipment lives in the inventory ----
    @Override
    public net.minecraft.world.item.ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND: return inventory.m_36056_();
            case OFFHAND: return inventory.f_35976_.get(0);
            default: return inventory.f_35975_.get(slot.m_20749_());
        }
    }

    @Override
    public void m_8061_(net.minecraft.world.entity.EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        net.minecraft.world.item.ItemStack value = stack == null ? net.minecraft.world.item.ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND: inventory.f_35974_.set(inventory.f_35977_, value); break;
            case OFFHAND: inventory.f_35976_.set(0, value); break;
            default: inventory.f_35975_.set(slot.m_20749_(), value);
        }
    }

    /** addItem: into the inventory; false when not all of it fit */
    public boolean m_36356_(net.minecraft.world.item.ItemStack stack) { return inventory.m_36054_(stack); }

    /**
     * drop(stack, includeThrowerName): an item entity at eye height, moving the way the player looks,
     * added to the (server) level.
     */
    public net.minecraft.world.entity.item.ItemEntity m_36176_(net.minecraft.world.item.ItemStack stack, boolean includeThrowerName) {
        return this.m_7197_(stack, false, includeThrowerName);
    }

    /** drop(stack, throwRandomly, includeThrowerName) */
    public net.minecraft.world.entity.item.ItemEntity m_7197_(net.minecraft.world.item.ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack == null || stack.m_41619_()) return null;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(
                this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3, this.m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) item.m_32052_(this.m_20148_());
        // throwRandomly is ignored and the throw has no random spread; the game picks a random
        // direction when it is set and jitters the aimed throw.
        net.minecraft.world.phys.Vec3 look = this.m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        // Spawned here on a server level, whereas the game's Player only returns the entity and
        // its server subclass adds it to the level.
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) serverLevel.m_7967_(item);
        return item;
    }

    // ---- messages and sounds (ServerPlayer sends them) ----
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) { }

    // ---- experience ----
    /** giveExperienceLevels */
    public void m_6756_(int levels) {
        // No level-up sound every fifth level, unlike the game.
        this.f_36078_ += levels;
        if (this.f_36078_ < 0) {
            this.f_36078_ = 0;
            this.f_36080_ = 0.0F;
            this.f_36079_ = 0;
        }
    }



    /**
     * findRespawnPositionAndUseSpawnBlock: beside a bed at the position (on top of it here), or, for a
     * forced spawn point, the position itself; empty otherwise.
     */
    public static java.util.Optional<net.minecraft.world.phys.Vec3> m_36130_(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos,
                                                                               float angle, boolean forced, boolean keepInventory) {
        // Respawn anchors are not handled, and a forced point is used without checking that the
        // player fits there, both of which the game does.
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        if (state != null && state.m_60734_() instanceof net.minecraft.world.level.block.BedBlock) {
            return java.util.Optional.of(new net.minecraft.world.phys.Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5625, pos.m_123343_() + 0.5));
        }
        if (forced) {
            return java.util.Optional.of(new net.minecraft.world.phys.Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5));
        }
        return java.util.Optional.empty();
    }

    // ---- save ----
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128350_("XpP", this.f_36080_);
        tag.m_128405_("XpLevel", this.f_36078_);
        tag.m_128405_("XpTotal", this.f_36079_);
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        this.f_36080_ = tag.m_128457_("XpP");
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        f_36097_.m_38715_(tag);
        abilities.m_35950_(tag);
    }
}
