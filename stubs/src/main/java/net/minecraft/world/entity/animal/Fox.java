// Stand-in for the host API type net.minecraft.world.entity.animal.Fox: only the members the archivist mod calls.
package net.minecraft.world.entity.animal;

public class Fox extends net.minecraft.world.entity.animal.Animal {
    public Fox(net.minecraft.world.entity.EntityType<? extends Fox> type, net.minecraft.world.level.Level level) {
        // The game also enables loot pickup and fox move and look controls here.
        super(type, level);
    }
}
