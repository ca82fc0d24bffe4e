// Stand-in for the host API type net.minecraft.world.entity.animal.horse.Horse: only the members the archivist mod calls.
package net.minecraft.world.entity.animal.horse;

public class Horse extends net.minecraft.world.entity.animal.horse.AbstractHorse {
    public Horse(net.minecraft.world.entity.EntityType<? extends Horse> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
