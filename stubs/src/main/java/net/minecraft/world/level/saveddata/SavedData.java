// Stand-in for the host API type net.minecraft.world.level.saveddata.SavedData: only the members the archivist mod calls.
package net.minecraft.world.level.saveddata;

/** Data a level keeps under a name; written to <name>.dat when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public SavedData() {}

    /** save: writes this data into the tag and returns it */
    public abstract net.minecraft.nbt.CompoundTag m_7176_(net.minecraft.nbt.CompoundTag tag);

    /** setDirty */
    public void m_77762_() { m_77760_(true); }
    /** setDirty(boolean) */
    public void m_77760_(boolean dirty) { this.dirty = dirty; }
    /** isDirty */
    public boolean m_77764_() { return dirty; }

    /** save(File): writes {"data": ...} gzip-compressed and clears the dirty flag */
    public void m_77757_(java.io.File file) {
        if (!m_77764_()) return;
        net.minecraft.nbt.CompoundTag root = new net.minecraft.nbt.CompoundTag();
        root.m_128365_("data", m_7176_(new net.minecraft.nbt.CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            net.minecraft.nbt.NbtIo.m_128947_(root, out);
        } catch (java.io.IOException e) {
            // The game logs this failure and still clears the dirty flag; here the exception
            // propagates and the flag stays set.
            throw new java.io.UncheckedIOException("Could not save data " + this, e);
        }
        m_77760_(false);
    }
}
