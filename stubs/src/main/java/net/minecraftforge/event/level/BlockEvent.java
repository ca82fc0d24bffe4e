// Stand-in for the host API type net.minecraftforge.event.level.BlockEvent: an event about a block in a level (break, place, neighbour update).
package net.minecraftforge.event.level;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.level.LevelAccessor level;
    private final net.minecraft.core.BlockPos pos;
    private final net.minecraft.world.level.block.state.BlockState state;

    public BlockEvent(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public net.minecraft.world.level.LevelAccessor getLevel() { return level; }

    public net.minecraft.core.BlockPos getPos() { return pos; }

    public net.minecraft.world.level.block.state.BlockState getState() { return state; }

    /** A player is breaking the block; canceling keeps it. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakEvent extends BlockEvent {
        private final net.minecraft.world.entity.player.Player player;

        public BreakEvent(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.entity.player.Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public net.minecraft.world.entity.player.Player getPlayer() { return player; }
    }

    /** An entity placed a block; canceling undoes the placement. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final net.minecraft.world.entity.Entity entity;
        private final net.minecraft.world.level.block.state.BlockState placedBlock;

        public EntityPlaceEvent(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState placedBlock,
                                net.minecraft.world.level.block.state.BlockState placedAgainst, net.minecraft.world.entity.Entity entity) {
            // This stub drops placedAgainst; Forge keeps it for getPlacedAgainst().
            super(level, pos, placedBlock);
            this.entity = entity;
            this.placedBlock = placedBlock;
        }

        public net.minecraft.world.entity.Entity getEntity() { return entity; }

        public net.minecraft.world.level.block.state.BlockState getPlacedBlock() { return placedBlock; }

    }

    /** A block changed and is about to notify its neighbours; canceling stops the notification. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class NeighborNotifyEvent extends BlockEvent {

        public NeighborNotifyEvent(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state,
                                   java.util.EnumSet<net.minecraft.core.Direction> notifiedSides, boolean forceRedstoneUpdate) {
            // This stub drops notifiedSides and forceRedstoneUpdate; Forge keeps both for
            // getNotifiedSides() and getForceRedstoneUpdate().
            super(level, pos, state);
        }


    }
}
