// Stand-in for the host API type net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent {
    public FMLCommonSetupEvent() {}
}
