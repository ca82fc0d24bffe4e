// Stand-in for the host API type net.minecraft.world.entity.boss.enderdragon.EnderDragon: only the members the archivist mod calls.
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
    public EnderDragon(net.minecraft.world.entity.EntityType<? extends EnderDragon> type, net.minecraft.world.level.Level level) {
        super(type, level);
        this.f_19794_ = true;
    }
}
