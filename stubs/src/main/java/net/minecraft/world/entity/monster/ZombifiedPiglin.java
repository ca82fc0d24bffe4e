// Stand-in for the host API type net.minecraft.world.entity.monster.ZombifiedPiglin: only the members the archivist mod calls.
package net.minecraft.world.entity.monster;

public class ZombifiedPiglin extends net.minecraft.world.entity.monster.Zombie {
    public ZombifiedPiglin(net.minecraft.world.entity.EntityType<? extends ZombifiedPiglin> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
