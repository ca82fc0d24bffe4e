// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingDropsEvent: the items a dead entity is about to drop (editable); canceling drops none.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops;

    public LivingDropsEvent(net.minecraft.world.entity.LivingEntity entity, java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops) {
        super(entity);
        this.drops = drops;
    }

    public java.util.Collection<net.minecraft.world.entity.item.ItemEntity> getDrops() { return drops; }
}
