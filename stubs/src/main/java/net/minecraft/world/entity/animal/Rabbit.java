// Stand-in for the host API type net.minecraft.world.entity.animal.Rabbit: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class Rabbit extends net.minecraft.world.entity.animal.Animal {
    public Rabbit(net.minecraft.world.entity.EntityType<? extends Rabbit> type, net.minecraft.world.level.Level level) {
        // The game also installs rabbit jump and move controls here.
        super(type, level);
    }
}
