// Stand-in for the host API type net.minecraft.world.entity.animal.Chicken: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class Chicken extends net.minecraft.world.entity.animal.Animal {
    public Chicken(net.minecraft.world.entity.EntityType<? extends Chicken> type, net.minecraft.world.level.Level level) {
        // The game's constructor also sets a water pathfinding malus; this stub does not.
        super(type, level);
    }
}
