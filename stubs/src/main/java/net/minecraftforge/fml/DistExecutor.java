// Stand-in for the host API type net.minecraftforge.fml.DistExecutor: runs code only on the given side.
package net.minecraftforge.fml;

public class DistExecutor {
    private DistExecutor() {}

    public static void unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist dist, java.util.function.Supplier<Runnable> toRun) {
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
