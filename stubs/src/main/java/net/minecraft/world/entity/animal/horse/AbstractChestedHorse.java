// Stand-in for the host API type net.minecraft.world.entity.animal.horse.AbstractChestedHorse: only the members the archivist mod calls.
package net.minecraft.world.entity.animal.horse;

public abstract class AbstractChestedHorse extends net.minecraft.world.entity.animal.horse.AbstractHorse {
    protected AbstractChestedHorse(net.minecraft.world.entity.EntityType<? extends AbstractChestedHorse> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
