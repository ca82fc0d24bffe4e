// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingFallEvent: an entity lands after a fall; canceling skips fall damage.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingFallEvent extends LivingEvent {
    private float distance;
    private float damageMultiplier;

    public LivingFallEvent(net.minecraft.world.entity.LivingEntity entity, float distance, float damageMultiplier) {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public float getDistance() { return distance; }


    public float getDamageMultiplier() { return damageMultiplier; }

}
