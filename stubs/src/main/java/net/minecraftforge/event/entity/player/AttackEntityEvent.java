// Stand-in for the host API type net.minecraftforge.event.entity.player.AttackEntityEvent: a player attacks an entity; canceling stops the attack.
package net.minecraftforge.event.entity.player;

@net.minecraftforge.eventbus.api.Cancelable
public class AttackEntityEvent extends PlayerEvent {
    private final net.minecraft.world.entity.Entity target;

    public AttackEntityEvent(net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.Entity target) {
        super(player);
        this.target = target;
    }

    public net.minecraft.world.entity.Entity getTarget() { return target; }
}
