// Stand-in for the host API type net.minecraft.client.gui.components.SplashRenderer: only the members the archivist mod calls.
// (customtitlescreen finds this type and its String field by reflection on TitleScreen.)
package net.minecraft.client.gui.components;

public class SplashRenderer {

    /**
     * The text is not stored, while the game's class keeps it in a String field.
     */
    public SplashRenderer(String splash) {
    }
}
