// Stand-in for the host API type net.minecraft.world.entity.monster.Ghast: only the members the archivist mod calls.
package net.minecraft.world.entity.monster;

public class Ghast extends net.minecraft.world.entity.FlyingMob implements net.minecraft.world.entity.monster.Enemy {
    public Ghast(net.minecraft.world.entity.EntityType<? extends Ghast> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
