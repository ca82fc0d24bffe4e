// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingDeathEvent: an entity is dying; canceling keeps it alive.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingDeathEvent extends LivingEvent {
    private final net.minecraft.world.damagesource.DamageSource source;

    public LivingDeathEvent(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source) {
        super(entity);
        this.source = source;
    }

    public net.minecraft.world.damagesource.DamageSource getSource() { return source; }
}
