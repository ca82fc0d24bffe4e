// Stand-in for the host API type net.minecraft.world.level.material.Fluids: the fluids the stand-in knows.
package net.minecraft.world.level.material;

public class Fluids {
    private Fluids() {}
    public static final net.minecraft.world.level.material.Fluid f_76191_ = new Fluid("empty", true);
    public static final net.minecraft.world.level.material.Fluid f_76193_ = new Fluid("water", false);
    public static final net.minecraft.world.level.material.Fluid f_76195_ = new Fluid("lava", false);
}
