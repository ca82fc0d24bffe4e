// Stand-in for the host API type net.minecraftforge.event.entity.EntityJoinLevelEvent: an entity is being added to a level; canceling keeps it out.
package net.minecraftforge.event.entity;

@net.minecraftforge.eventbus.api.Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final net.minecraft.world.level.Level level;

    public EntityJoinLevelEvent(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level) {
        super(entity);
        this.level = level;
    }

    public net.minecraft.world.level.Level getLevel() { return level; }
}
