// Stand-in for the host API type net.minecraftforge.fml.loading.FMLEnvironment: the side this game runs on (a client with its integrated server).
package net.minecraftforge.fml.loading;

public class FMLEnvironment {
    /**
     * Fixed to CLIENT here, while Forge sets it from the launch.
     */
    public static net.minecraftforge.api.distmarker.Dist dist = net.minecraftforge.api.distmarker.Dist.CLIENT;

    private FMLEnvironment() {}
}
