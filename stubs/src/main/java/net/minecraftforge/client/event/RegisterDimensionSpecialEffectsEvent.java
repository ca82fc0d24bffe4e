// Stand-in for the host API type net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public class RegisterDimensionSpecialEffectsEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.DimensionSpecialEffects> effects;

    public RegisterDimensionSpecialEffectsEvent(java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.DimensionSpecialEffects> effects) {
        this.effects = effects;
    }

    public void register(net.minecraft.resources.ResourceLocation dimensionType, net.minecraft.client.renderer.DimensionSpecialEffects effects) {
        this.effects.put(dimensionType, effects);
    }
}
