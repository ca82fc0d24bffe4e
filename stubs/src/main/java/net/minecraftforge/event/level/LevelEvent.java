// Stand-in for the host API type net.minecraftforge.event.level.LevelEvent: an event about a level (load, unload, save).
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.level.LevelAccessor level;

    public LevelEvent(net.minecraft.world.level.LevelAccessor level) { this.level = level; }

    public net.minecraft.world.level.LevelAccessor getLevel() { return level; }

    public static class Load extends LevelEvent {
        public Load(net.minecraft.world.level.LevelAccessor level) { super(level); }
    }

    public static class Unload extends LevelEvent {
        public Unload(net.minecraft.world.level.LevelAccessor level) { super(level); }
    }

    public static class Save extends LevelEvent {
        public Save(net.minecraft.world.level.LevelAccessor level) { super(level); }
    }
}
