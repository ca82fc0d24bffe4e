// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingDropsEvent: the items a dead entity is about to drop (editable); canceling drops none.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final net.minecraft.world.damagesource.DamageSource source;
    private final java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops;
    private final int lootingLevel;
    private final boolean recentlyHit;

    public LivingDropsEvent(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.damagesource.DamageSource source,
                            java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops, int lootingLevel, boolean recentlyHit) {
        super(entity);
        this.source = source;
        this.drops = drops;
        this.lootingLevel = lootingLevel;
        this.recentlyHit = recentlyHit;
    }

    public net.minecraft.world.damagesource.DamageSource getSource() { return source; }

    public java.util.Collection<net.minecraft.world.entity.item.ItemEntity> getDrops() { return drops; }


}
