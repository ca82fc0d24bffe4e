// Stand-in for the host API type net.minecraftforge.event.entity.living.LivingEvent: an event about a living entity.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
    private final net.minecraft.world.entity.LivingEntity livingEntity;

    public LivingEvent(net.minecraft.world.entity.LivingEntity entity) {
        super(entity);
        this.livingEntity = entity;
    }

    @Override
    public net.minecraft.world.entity.LivingEntity getEntity() { return livingEntity; }

    /** Posted each tick of a living entity; canceling skips its tick. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent(net.minecraft.world.entity.LivingEntity e) { super(e); }
    }

    /** Posted when a living entity jumps. */
    public static class LivingJumpEvent extends LivingEvent {
        public LivingJumpEvent(net.minecraft.world.entity.LivingEntity e) { super(e); }
    }
}
