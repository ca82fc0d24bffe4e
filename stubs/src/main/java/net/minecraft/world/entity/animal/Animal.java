// Stand-in for the host API type net.minecraft.world.entity.animal.Animal: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
    protected Animal(net.minecraft.world.entity.EntityType<? extends Animal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
