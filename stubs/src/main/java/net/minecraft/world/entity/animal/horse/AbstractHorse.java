// Stand-in for the host API type net.minecraft.world.entity.animal.horse.AbstractHorse: only the members the archivist mod calls.
package net.minecraft.world.entity.animal.horse;

public abstract class AbstractHorse extends net.minecraft.world.entity.animal.Animal {
    protected AbstractHorse(net.minecraft.world.entity.EntityType<? extends AbstractHorse> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
