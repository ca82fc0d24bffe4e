// Stand-in for the host API type net.minecraft.world.level.block.entity.BlockEntity: only the members the archivist mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntity implements net.minecraftforge.common.capabilities.ICapabilityProvider {
    private final net.minecraft.world.level.block.entity.BlockEntityType<?> type;
    /** level */
    protected net.minecraft.world.level.Level f_58857_;
    /** worldPosition */
    protected final net.minecraft.core.BlockPos f_58858_;
    /** remove */
    protected boolean f_58859_;
    private net.minecraft.world.level.block.state.BlockState blockState;
    /** Forge's persistent data, kept under "ForgeData". */
    private net.minecraft.nbt.CompoundTag customData;

    public BlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public net.minecraft.world.level.block.entity.BlockEntityType<?> m_58903_() { return type; }
    /** setLevel */
    public void m_142339_(net.minecraft.world.level.Level level) { this.f_58857_ = level; }
    /** getBlockPos */
    public net.minecraft.core.BlockPos m_58899_() { return f_58858_; }
    /** getBlockState */
    public net.minecraft.world.level.block.state.BlockState m_58900_() { return blockState; }
    /** setBlockState */
    public void m_155250_(net.minecraft.world.level.block.state.BlockState state) { this.blockState = state; }

    /** load: reads the saved data; subclasses read their own keys and call super */
    public void m_142466_(net.minecraft.nbt.CompoundTag tag) {
        // This stub reads only ForgeData, whereas Forge also restores attached capabilities from
        // ForgeCaps.
        if (tag.m_128425_("ForgeData", 10)) customData = tag.m_128469_("ForgeData");
    }
    /** saveAdditional: subclasses write their own keys */
    protected void m_183515_(net.minecraft.nbt.CompoundTag tag) {
        if (customData != null) tag.m_128365_("ForgeData", customData.m_6426_());
    }

    /** setChanged: marks the chunk as needing a save */
    public void m_6596_() {
        // This stub only marks the chunk, whereas Minecraft also updates comparator output around
        // a block that is not air.
        if (f_58857_ != null) f_58857_.m_151543_(f_58858_);
    }
    /** isRemoved */
    public boolean m_58901_() { return f_58859_; }
    /** setRemoved */
    public void m_7651_() { this.f_58859_ = true; }

    /** Forge getPersistentData */
    public net.minecraft.nbt.CompoundTag getPersistentData() {
        if (customData == null) customData = new net.minecraft.nbt.CompoundTag();
        return customData;
    }
    // ---- capabilities: what AttachCapabilitiesEvent listeners attach, gathered on first use ----
    private java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraftforge.common.capabilities.ICapabilityProvider> capabilityProviders;

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        // In this stub AttachCapabilitiesEvent fires on the first lookup rather than during
        // construction as in Forge, and the attached providers are never invalidated.
        if (capabilityProviders == null) {
            net.minecraftforge.event.AttachCapabilitiesEvent<net.minecraft.world.level.block.entity.BlockEntity> event = new net.minecraftforge.event.AttachCapabilitiesEvent<>(net.minecraft.world.level.block.entity.BlockEntity.class, this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
            capabilityProviders = new java.util.LinkedHashMap<>(event.getCapabilities());
        }
        for (net.minecraftforge.common.capabilities.ICapabilityProvider provider : capabilityProviders.values()) {
            net.minecraftforge.common.util.LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) return found;
        }
        return net.minecraftforge.common.util.LazyOptional.empty();
    }
}
