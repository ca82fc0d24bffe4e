// Stand-in for the host API type net.minecraft.client.Options: only the members the archivist mod calls.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;

    private final Minecraft minecraft;
    private final java.io.File optionsFile;
    private final OptionInstance<Integer> fov = new OptionInstance<>("fov", 70);
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>("screenEffectScale", 1.0);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("guiScale", 0);
    private final OptionInstance<Integer> mipmapLevels = new OptionInstance<>("mipmapLevels", 4);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>("attackIndicator", AttackIndicatorStatus.CROSSHAIR);
    /** resourcePacks: ids of the selected packs */
    public java.util.List<String> f_92117_ = new java.util.ArrayList<>();

    /**
     * Unlike the game, which loads options.txt when Options is built, nothing here ever reads the
     * file back, so every option starts at its default.
     */
    public Options(Minecraft minecraft, java.io.File gameDirectory) {
        this.minecraft = minecraft;
        this.optionsFile = new java.io.File(gameDirectory, "options.txt");
    }

    /** fov */
    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<Double> m_231924_() { return screenEffectScale; }
    /** renderDistance */
    public OptionInstance<Integer> m_231984_() { return renderDistance; }
    /** guiScale */
    public OptionInstance<Integer> m_232119_() { return guiScale; }
    public OptionInstance<Integer> m_232121_() { return mipmapLevels; }
    /** attackIndicator */
    public OptionInstance<AttackIndicatorStatus> m_232120_() { return attackIndicator; }

    /** updateResourcePacks: remembers the selected packs of the repository and saves */
    public void m_274546_(net.minecraft.server.packs.repository.PackRepository repository) {
        // This keeps every selected pack, including fixed-position ones, and never reloads
        // resources; the game leaves those packs out and reloads when the list has changed.
        this.f_92117_ = new java.util.ArrayList<>(repository.m_10523_());
        m_92169_();
    }

    /** save: writes key:value lines to options.txt */
    public void m_92169_() {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (OptionInstance<?> o : java.util.List.of(fov, screenEffectScale, renderDistance, guiScale, mipmapLevels, attackIndicator)) {
            lines.add(o.key() + ":" + o.m_231551_());
        }
        lines.add("hideGui:" + f_92062_);
        // The list is written with List.toString, for example [vanilla, file/x.zip], whereas the
        // game writes a quoted JSON array.
        lines.add("resourcePacks:" + f_92117_);
        try {
            java.io.File dir = optionsFile.getParentFile();
            if (dir != null && !dir.isDirectory()) dir.mkdirs();
            java.nio.file.Files.write(optionsFile.toPath(), lines);
        } catch (java.io.IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
