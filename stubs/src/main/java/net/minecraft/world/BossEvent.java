// Stand-in for the host API type net.minecraft.world.BossEvent: only the members the archivist mod calls.
package net.minecraft.world;

/** A boss bar: its name, progress, colour and style. */
public abstract class BossEvent {
    private final java.util.UUID id;
    /** name */
    protected net.minecraft.network.chat.Component f_18840_;
    /** progress */
    protected float f_146638_;
    /** color */
    protected net.minecraft.world.BossEvent.BossBarColor f_18842_;
    /** overlay */
    protected net.minecraft.world.BossEvent.BossBarOverlay f_18843_;

    public BossEvent(java.util.UUID id, net.minecraft.network.chat.Component name, net.minecraft.world.BossEvent.BossBarColor color, net.minecraft.world.BossEvent.BossBarOverlay overlay) {
        this.id = id;
        this.f_18840_ = name;
        this.f_18842_ = color;
        this.f_18843_ = overlay;
        this.f_146638_ = 1.0F;
    }

    /** setName */
    public void m_6456_(net.minecraft.network.chat.Component name) { this.f_18840_ = name; }
    /** setProgress */
    public void m_142711_(float progress) { this.f_146638_ = progress; }
    /** setColor */
    public void m_6451_(net.minecraft.world.BossEvent.BossBarColor color) { this.f_18842_ = color; }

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
