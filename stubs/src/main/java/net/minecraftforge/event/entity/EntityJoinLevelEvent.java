// Stand-in for the host API type net.minecraftforge.event.entity.EntityJoinLevelEvent: an entity is being added to a level; canceling keeps it out.
package net.minecraftforge.event.entity;

@net.minecraftforge.eventbus.api.Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final net.minecraft.world.level.Level level;
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level) { this(entity, level, false); }

    public EntityJoinLevelEvent(net.minecraft.world.entity.Entity entity, net.minecraft.world.level.Level level, boolean loadedFromDisk) {
        super(entity);
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public net.minecraft.world.level.Level getLevel() { return level; }

    public boolean loadedFromDisk() { return loadedFromDisk; }
}
