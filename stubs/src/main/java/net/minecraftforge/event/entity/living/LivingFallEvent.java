// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingFallEvent: an entity lands after a fall; canceling skips fall damage.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingFallEvent extends LivingEvent {
    public LivingFallEvent(net.minecraft.world.entity.LivingEntity entity) {
        // No fall distance or damage multiplier is kept, unlike Forge's.
        super(entity);
    }
}
