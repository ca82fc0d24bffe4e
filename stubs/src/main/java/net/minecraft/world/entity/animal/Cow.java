// Stand-in for the host API type net.minecraft.world.entity.animal.Cow: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class Cow extends net.minecraft.world.entity.animal.Animal {
    public Cow(net.minecraft.world.entity.EntityType<? extends Cow> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
