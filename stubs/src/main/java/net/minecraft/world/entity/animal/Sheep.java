// Stand-in for the host API type net.minecraft.world.entity.animal.Sheep: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class Sheep extends net.minecraft.world.entity.animal.Animal {
    public Sheep(net.minecraft.world.entity.EntityType<? extends Sheep> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
