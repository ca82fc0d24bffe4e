// Stand-in for the host API type net.minecraft.world.BossEvent: only the members the archivist mod calls.
package net.minecraft.world;

/** A boss bar: its name, progress, colour and style. */
public abstract class BossEvent {
    private final java.util.UUID id;

    /**
     * Name, colour and overlay are dropped, and the setters below store nothing; the game's
     * BossEvent keeps each value.
     */
    public BossEvent(java.util.UUID id, net.minecraft.network.chat.Component name, net.minecraft.world.BossEvent.BossBarColor color, net.minecraft.world.BossEvent.BossBarOverlay overlay) {
        this.id = id;
    }

    /** setName */
    public void m_6456_(net.minecraft.network.chat.Component name) { }
    /** setProgress */
    public void m_142711_(float progress) { }
    /** setColor */
    public void m_6451_(net.minecraft.world.BossEvent.BossBarColor color) { }

    public enum BossBarColor {
        PINK("pink"), BLUE("blue"), RED("red"), GREEN("green"), YELLOW("yellow"), PURPLE("purple"), WHITE("white");
        private final String name;
        BossBarColor(String name) { this.name = name; }
    }

    public enum BossBarOverlay {
        PROGRESS("progress"), NOTCHED_6("notched_6"), NOTCHED_10("notched_10"), NOTCHED_12("notched_12"), NOTCHED_20("notched_20");
        private final String name;
        BossBarOverlay(String name) { this.name = name; }
    }
}
