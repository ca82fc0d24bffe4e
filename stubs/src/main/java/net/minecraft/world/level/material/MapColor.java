// Stand-in for the host API type net.minecraft.world.level.material.MapColor: only the members the archivist mod calls.
package net.minecraft.world.level.material;

public class MapColor {

    /**
     * Id and color are dropped here; the game keeps both as fields of the color.
     */
    private MapColor(int id, int col) {
    }

    public static final net.minecraft.world.level.material.MapColor f_283808_ = new MapColor(0, 0);
    public static final net.minecraft.world.level.material.MapColor f_283784_ = new MapColor(1, 0x7FB238);
    public static final net.minecraft.world.level.material.MapColor f_283757_ = new MapColor(2, 0xF7E9A3);
    public static final net.minecraft.world.level.material.MapColor f_283816_ = new MapColor(4, 0xFF0000);
    public static final net.minecraft.world.level.material.MapColor f_283779_ = new MapColor(8, 0xFFFFFF);
    public static final net.minecraft.world.level.material.MapColor f_283947_ = new MapColor(11, 0x707070);
    public static final net.minecraft.world.level.material.MapColor f_283889_ = new MapColor(24, 0x7F3FB2);
}
