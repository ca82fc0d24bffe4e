// Stand-in for the host API type net.minecraftforge.common.ForgeMod: Forge's own registry entries the mod uses.
package net.minecraftforge.common;

public class ForgeMod {
    private ForgeMod() {}

    private static final net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<net.minecraft.world.entity.ai.attributes.Attribute>> ATTRIBUTE_REGISTRY =
            net.minecraft.resources.ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("attribute"));

    /** entity_gravity: the downward acceleration of an entity, 0.08 by default. */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.entity.ai.attributes.Attribute> ENTITY_GRAVITY =
            register("entity_gravity", new net.minecraft.world.entity.ai.attributes.RangedAttribute("forge.entity_gravity", 0.08D, -8.0D, 8.0D).m_22084_(true));

    /**
     * Puts the attribute into the registry as soon as this class loads, while Forge registers its
     * attributes through a deferred register during registration.
     */
    private static <T extends net.minecraft.world.entity.ai.attributes.Attribute> net.minecraftforge.registries.RegistryObject<T> register(String name, T attribute) {
        net.minecraft.resources.ResourceLocation id = new net.minecraft.resources.ResourceLocation("forge", name);
        ((net.minecraft.core.WritableRegistry<net.minecraft.world.entity.ai.attributes.Attribute>) net.minecraftforge.registries.RegistryManager.getRegistry(ATTRIBUTE_REGISTRY))
                .m_255290_(net.minecraft.resources.ResourceKey.m_135785_(ATTRIBUTE_REGISTRY, id), attribute);
        return net.minecraftforge.registries.RegistryObject.create(id, ATTRIBUTE_REGISTRY, "forge");
    }
}
