// Stand-in for the host API type net.minecraft.world.level.block.Block: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    /** stateDefinition */
    protected final net.minecraft.world.level.block.state.StateDefinition<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> f_49792_;
    private net.minecraft.world.level.block.state.BlockState defaultBlockState;

    public Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder =
                new net.minecraft.world.level.block.state.StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.m_61101_(net.minecraft.world.level.block.state.BlockState::new);
        m_49959_(this.f_49792_.m_61090_());
    }

    /** box: a shape from pixel coordinates (0..16) */
    public static net.minecraft.world.phys.shapes.VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return net.minecraft.world.phys.shapes.Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** builtInRegistryHolder: this block's entry in the block registry (tags live there) */
    public net.minecraft.core.Holder.Reference<net.minecraft.world.level.block.Block> m_204297_() {
        return ((net.minecraft.core.MappedRegistry<net.minecraft.world.level.block.Block>) net.minecraft.core.registries.BuiltInRegistries.f_256975_).holderOf(this);
    }

    /** createBlockStateDefinition: no properties by default */
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {}

    /** registerDefaultState */
    protected final void m_49959_(net.minecraft.world.level.block.state.BlockState state) { this.defaultBlockState = state; }
    /** defaultBlockState */
    public final net.minecraft.world.level.block.state.BlockState m_49966_() { return defaultBlockState; }
    /** getStateDefinition */
    public net.minecraft.world.level.block.state.StateDefinition<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> m_49965_() { return f_49792_; }


    /** dropResources: what the block gives, dropped as item entities at the block */
    public static void m_49881_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                                net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack tool) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        // Here the loot parameters carry only the level, and the block entity, breaker and tool
        // arguments are ignored. The game passes the position, tool, block entity and breaker to
        // the loot table, then calls spawnAfterBreak.
        net.minecraft.world.level.storage.loot.LootParams.Builder params = new net.minecraft.world.level.storage.loot.LootParams.Builder(server);
        for (net.minecraft.world.item.ItemStack stack : state.m_60734_().m_49635_(state, params)) m_49840_(level, pos, stack);
    }
    /** popResource: one item entity at the block's centre */
    public static void m_49840_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        // The item spawns exactly at the centre, with no random offset, no pickup delay and no
        // check of the block-drops game rule, all of which the game's popResource applies.
        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    /** stepOn */
    public void m_141947_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.entity.Entity entity) {}
    /** animateTick: client particles; nothing by default */
    public void m_214162_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {}
    /** appendHoverText */
    public void m_5871_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.BlockGetter level, java.util.List<net.minecraft.network.chat.Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {}

    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}
