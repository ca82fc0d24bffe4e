// Stand-in for the host API type net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays, registered in the sound registry.
// Their vanilla ids are not known here, so each is registered under its field name (playing a sound does nothing in this stand-in).
package net.minecraft.sounds;

public class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent register(String path) {
        net.minecraft.resources.ResourceLocation id = new net.minecraft.resources.ResourceLocation("minecraft", path);
        SoundEvent sound = SoundEvent.m_262824_(id);
        ((net.minecraft.core.WritableRegistry<SoundEvent>) net.minecraft.core.registries.BuiltInRegistries.f_256894_).m_255290_(
                net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256840_, id), sound);
        return sound;
    }

    /** A sound the game hands out as its registry entry (Holder.Reference) rather than the bare SoundEvent. */
    private static net.minecraft.core.Holder.Reference<SoundEvent> registerForHolder(String path) {
        net.minecraft.resources.ResourceLocation id = new net.minecraft.resources.ResourceLocation("minecraft", path);
        return ((net.minecraft.core.WritableRegistry<SoundEvent>) net.minecraft.core.registries.BuiltInRegistries.f_256894_).m_255290_(
                net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256840_, id), SoundEvent.m_262824_(id));
    }

    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final net.minecraft.core.Holder.Reference<SoundEvent> f_11689_ = registerForHolder("f_11689_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11860_ = register("f_11860_");
    public static final SoundEvent f_11871_ = register("f_11871_");
    public static final SoundEvent f_11912_ = register("f_11912_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_12275_ = register("f_12275_");
    public static final SoundEvent f_12287_ = register("f_12287_");
    public static final SoundEvent f_12288_ = register("f_12288_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_12625_ = register("f_12625_");
    public static final SoundEvent f_144050_ = register("f_144050_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_215781_ = register("f_215781_");
}
