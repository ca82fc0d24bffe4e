// Stand-in for the host API type net.minecraft.world.effect.MobEffect: only the members the archivist mod calls.
package net.minecraft.world.effect;

/** An effect kind: its category, particle colour and description id. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String descriptionId;

    private static final java.util.Map<String, MobEffect> BY_DESCRIPTION_ID = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Each effect saves itself in a map by description id for loading; the game's effects are
     * registry entries and are looked up there.
     */
    MobEffect(MobEffectCategory category, int color, String descriptionId) {
        this.category = category;
        this.color = color;
        this.descriptionId = descriptionId;
        if (descriptionId != null) BY_DESCRIPTION_ID.put(descriptionId, this);
    }

    /** the effect saved under that description id (the stand-in saves effects by it), or null */
    static MobEffect byDescriptionId(String descriptionId) {
        try { // the vanilla effects register when MobEffects is initialised
            Class.forName(MobEffects.class.getName(), true, MobEffect.class.getClassLoader());
        } catch (ClassNotFoundException impossible) {
            throw new IllegalStateException(impossible);
        }
        return BY_DESCRIPTION_ID.get(descriptionId);
    }

    /** getColor */
    public int m_19484_() { return color; }
    /** getDescriptionId */
    public String m_19481_() { return descriptionId != null ? descriptionId : "effect.unknown"; }

    @Override
    public String toString() { return m_19481_(); }
}
