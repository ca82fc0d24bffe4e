// Stand-in for the host API type net.minecraftforge.event.entity.living.MobSpawnEvent: a mob is being spawned into a level.
package net.minecraftforge.event.entity.living;

public abstract class MobSpawnEvent extends net.minecraftforge.event.entity.EntityEvent {
    private final net.minecraft.world.level.ServerLevelAccessor level;

    protected MobSpawnEvent(net.minecraft.world.entity.Mob mob, net.minecraft.world.level.ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.level = level;
    }

    @Override
    public net.minecraft.world.entity.Mob getEntity() { return (net.minecraft.world.entity.Mob) super.getEntity(); }

    public net.minecraft.world.level.ServerLevelAccessor getLevel() { return level; }

    /** Posted before a new mob is initialised; setSpawnCancelled(true) keeps it from being added. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {

        public FinalizeSpawn(net.minecraft.world.entity.Mob mob, net.minecraft.world.level.ServerLevelAccessor level, double x, double y, double z,
                             net.minecraft.world.entity.MobSpawnType spawnType) {
            super(mob, level, x, y, z);
        }


        /**
         * This stub ignores the argument, so the spawn still goes ahead; Forge records the
         * cancellation, which keeps the mob from being added.
         */
        public void setSpawnCancelled(boolean cancel) { }

    }
}
