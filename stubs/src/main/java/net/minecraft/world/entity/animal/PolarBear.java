// Stand-in for the host API type net.minecraft.world.entity.animal.PolarBear: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class PolarBear extends net.minecraft.world.entity.animal.Animal {
    public PolarBear(net.minecraft.world.entity.EntityType<? extends PolarBear> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
