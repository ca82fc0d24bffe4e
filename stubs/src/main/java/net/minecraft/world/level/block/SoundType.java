// Stand-in for the host API type net.minecraft.world.level.block.SoundType: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    private final float volume;
    private final float pitch;
    private final net.minecraft.sounds.SoundEvent stepSound;

    public SoundType(float volume, float pitch, net.minecraft.sounds.SoundEvent breakSound, net.minecraft.sounds.SoundEvent stepSound,
                     net.minecraft.sounds.SoundEvent placeSound, net.minecraft.sounds.SoundEvent hitSound, net.minecraft.sounds.SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        // This stub drops the break, place, hit and fall sounds, so only the step sound can be
        // read back, whereas Minecraft keeps all five.
        this.stepSound = stepSound;
    }

    /** The five sounds of a material, named block.<material>.<break|step|place|hit|fall>. */
    private static SoundType of(String material) {
        return new SoundType(1.0F, 1.0F, event(material, "break"), event(material, "step"), event(material, "place"), event(material, "hit"), event(material, "fall"));
    }

    private static net.minecraft.sounds.SoundEvent event(String material, String action) {
        return net.minecraft.sounds.SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("block." + material + "." + action));
    }

    public static final net.minecraft.world.level.block.SoundType f_56736_ = of("wood");
    public static final net.minecraft.world.level.block.SoundType f_56739_ = of("gravel");
    public static final net.minecraft.world.level.block.SoundType f_56740_ = of("grass");
    public static final net.minecraft.world.level.block.SoundType f_56742_ = of("stone");
    public static final net.minecraft.world.level.block.SoundType f_56744_ = of("glass");
    public static final net.minecraft.world.level.block.SoundType f_56745_ = of("wool");
    /**
     * This stub names these events block.amethyst.*, whereas Minecraft's amethyst sound type uses
     * the block.amethyst_block.* events.
     */
    public static final net.minecraft.world.level.block.SoundType f_154654_ = of("amethyst");

    /** getVolume */
    public float m_56773_() { return volume; }
    /** getPitch */
    public float m_56774_() { return pitch; }
    /** getStepSound */
    public net.minecraft.sounds.SoundEvent m_56776_() { return stepSound; }
}
