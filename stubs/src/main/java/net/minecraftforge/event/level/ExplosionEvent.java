// Stand-in for the host API type net.minecraftforge.event.level.ExplosionEvent: an explosion in a level (the explosion itself is not modelled here).
package net.minecraftforge.event.level;

public class ExplosionEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.level.Level level;

    public ExplosionEvent(net.minecraft.world.level.Level level) { this.level = level; }

    public net.minecraft.world.level.Level getLevel() { return level; }

    /** Before the explosion happens; canceling stops it. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class Start extends ExplosionEvent {
        public Start(net.minecraft.world.level.Level level) { super(level); }
    }
}
