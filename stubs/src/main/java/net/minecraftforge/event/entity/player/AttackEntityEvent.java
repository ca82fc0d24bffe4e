// Stand-in for the host API type net.minecraftforge.event.entity.player.AttackEntityEvent: a player attacks an entity; canceling stops the attack.
package net.minecraftforge.event.entity.player;

@net.minecraftforge.eventbus.api.Cancelable
public class AttackEntityEvent extends PlayerEvent {
    /**
     * Takes only the player; Forge also takes the attacked entity and exposes it through
     * getTarget().
     */
    public AttackEntityEvent(net.minecraft.world.entity.player.Player player) {
        super(player);
    }
}
