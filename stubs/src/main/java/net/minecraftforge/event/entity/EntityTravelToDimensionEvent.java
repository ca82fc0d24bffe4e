// Stand-in for the host API type net.minecraftforge.event.entity.EntityTravelToDimensionEvent: an entity is about to change dimension; canceling stops it.
package net.minecraftforge.event.entity;

@net.minecraftforge.eventbus.api.Cancelable
public class EntityTravelToDimensionEvent extends EntityEvent {
    private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension;

    public EntityTravelToDimensionEvent(net.minecraft.world.entity.Entity entity, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        super(entity);
        this.dimension = dimension;
    }

    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getDimension() { return dimension; }
}
