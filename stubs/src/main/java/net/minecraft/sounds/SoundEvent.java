// Stand-in for the host API type net.minecraft.sounds.SoundEvent: a named sound with its hearing range.
package net.minecraft.sounds;

public class SoundEvent {
    private final net.minecraft.resources.ResourceLocation location;
    private final float range;

    /**
     * newSystem is ignored in this stub; the game keeps it to choose a fixed hearing range over
     * one that grows with volume.
     */
    private SoundEvent(net.minecraft.resources.ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
    }

    /** createVariableRangeEvent: heard up to 16 blocks times the volume. */
    public static SoundEvent m_262824_(net.minecraft.resources.ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }


    /** getLocation */
    public net.minecraft.resources.ResourceLocation m_11660_() { return location; }


    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
