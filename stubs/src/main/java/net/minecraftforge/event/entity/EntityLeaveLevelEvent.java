// Stand-in for the host API type net.minecraftforge.event.entity.EntityLeaveLevelEvent: an entity was removed from a level.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent extends EntityEvent {
    private final net.minecraft.world.level.Level level;

    public EntityLeaveLevelEvent(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level) {
        super(entity);
        this.level = level;
    }

    public net.minecraft.world.level.Level getLevel() { return level; }
}
