// Stand-in for the host API type net.minecraftforge.fml.loading.FMLPaths: game folders, relative to the game directory.
package net.minecraftforge.fml.loading;

public enum FMLPaths {
    GAMEDIR(""), MODSDIR("mods"), CONFIGDIR("config");

    /** The game directory; the launcher may point it elsewhere. */
    public static java.nio.file.Path gameDirectory = java.nio.file.Paths.get(System.getProperty("user.dir"));

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public java.nio.file.Path get() {
        return relative.isEmpty() ? gameDirectory : gameDirectory.resolve(relative);
    }
}
