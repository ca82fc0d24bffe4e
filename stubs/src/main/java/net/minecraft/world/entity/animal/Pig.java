// Stand-in for the host API type net.minecraft.world.entity.animal.Pig: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class Pig extends net.minecraft.world.entity.animal.Animal {
    public Pig(net.minecraft.world.entity.EntityType<? extends Pig> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
