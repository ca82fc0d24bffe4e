// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingHurtEvent: an entity is about to be hurt; canceling prevents it.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingHurtEvent extends LivingEvent {
    private final net.minecraft.world.damagesource.DamageSource source;

    public LivingHurtEvent(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source) {
        super(entity);
        // No damage amount is kept, unlike Forge's getAmount() and setAmount().
        this.source = source;
    }

    public net.minecraft.world.damagesource.DamageSource getSource() { return source; }
}
