// Stand-in for the host API type net.minecraftforge.event.entity.player.PlayerInteractEvent: a player uses a hand on something.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends PlayerEvent {
    private final net.minecraft.world.InteractionHand hand;
    private final net.minecraft.core.BlockPos pos;
    private final net.minecraft.core.Direction face;
    private net.minecraft.world.InteractionResult cancellationResult = net.minecraft.world.InteractionResult.PASS;

    protected PlayerInteractEvent(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public net.minecraft.world.InteractionHand getHand() { return hand; }


    public net.minecraft.core.BlockPos getPos() { return pos; }

    public net.minecraft.core.Direction getFace() { return face; }

    public net.minecraft.world.level.Level getLevel() { return getEntity().m_9236_(); }


    public net.minecraft.world.InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(net.minecraft.world.InteractionResult result) { this.cancellationResult = result; }

    /** A right click on a block; canceling stops the block's and the item's use. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {

        public RightClickBlock(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.BlockHitResult hitVec) {
            // This stub keeps only the hit's face and drops hitVec; Forge keeps it for
            // getHitVec().
            super(player, hand, pos, hitVec.m_82434_());
        }

    }

    /** A right click on an entity; canceling stops the entity's interaction. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        public EntityInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.entity.Entity target) {
            // This stub keeps only the target's position and drops the entity; Forge keeps it for
            // getTarget().
            super(player, hand, target.m_20183_(), null);
        }
    }

    /** A right click with an item in the air; canceling stops the item's use. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
            super(player, hand, player.m_20183_(), null);
        }
    }
}
