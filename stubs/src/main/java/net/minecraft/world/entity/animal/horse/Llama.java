// Stand-in for the host API type net.minecraft.world.entity.animal.horse.Llama: only the members the archivist mod calls.
package net.minecraft.world.entity.animal.horse;

public class Llama extends net.minecraft.world.entity.animal.horse.AbstractChestedHorse {
    public Llama(net.minecraft.world.entity.EntityType<? extends Llama> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
