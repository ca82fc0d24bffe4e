// Stand-in for the host API type net.minecraftforge.event.entity.player.PlayerWakeUpEvent: a player leaves a bed.
package net.minecraftforge.event.entity.player;

public class PlayerWakeUpEvent extends PlayerEvent {
    /**
     * Takes only the player; Forge also takes and exposes the wakeImmediately and updateLevel
     * flags.
     */
    public PlayerWakeUpEvent(net.minecraft.world.entity.player.Player player) {
        super(player);
    }
}
