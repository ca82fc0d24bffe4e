// Stand-in for the host API type net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: client-side setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent {
    public FMLClientSetupEvent() {}
}
