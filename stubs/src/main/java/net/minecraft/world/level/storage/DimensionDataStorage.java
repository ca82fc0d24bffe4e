// Stand-in for the host API type net.minecraft.world.level.storage.DimensionDataStorage: only the members the archivist mod calls.
package net.minecraft.world.level.storage;

/** The saved data of one level, one instance per name, read from and written to <folder>/<name>.dat. */
public class DimensionDataStorage {
    private final java.util.Map<String, net.minecraft.world.level.saveddata.SavedData> cache = new java.util.HashMap<>();
    private final java.io.File dataFolder;

    /** Storage kept in memory only. */
    public DimensionDataStorage() { this(null); }

    public DimensionDataStorage(java.io.File dataFolder) { this.dataFolder = dataFolder; }

    private java.io.File getDataFile(String name) { return dataFolder == null ? null : new java.io.File(dataFolder, name + ".dat"); }

    /** computeIfAbsent: the data kept under name; read from its file with load, else made with create */
    @SuppressWarnings("unchecked")
    public synchronized <T extends net.minecraft.world.level.saveddata.SavedData> T m_164861_(
            java.util.function.Function<net.minecraft.nbt.CompoundTag, T> load,
            java.util.function.Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        data = create.get();
        m_164855_(name, data);
        return data;
    }

    /** get: the data kept under name, read from its file if not yet loaded; null when there is none */
    @SuppressWarnings("unchecked")
    public synchronized <T extends net.minecraft.world.level.saveddata.SavedData> T m_164858_(java.util.function.Function<net.minecraft.nbt.CompoundTag, T> load, String name) {
        net.minecraft.world.level.saveddata.SavedData cached = cache.get(name);
        if (cached != null || cache.containsKey(name)) return (T) cached;
        T read = readSavedData(load, name);
        // A missing entry is not cached here, so its file is checked again on the next call; the
        // game stores the null and does not look again.
        if (read != null) cache.put(name, read);
        return read;
    }

    private <T extends net.minecraft.world.level.saveddata.SavedData> T readSavedData(java.util.function.Function<net.minecraft.nbt.CompoundTag, T> load, String name) {
        java.io.File file = getDataFile(name);
        if (file == null || !file.exists()) return null;
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            net.minecraft.nbt.CompoundTag root = net.minecraft.nbt.NbtIo.m_128939_(in);
            // Read without upgrading older data versions, which the game does with its data fixer
            // first.
            return load.apply(root.m_128469_("data"));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** set */
    public synchronized void m_164855_(String name, net.minecraft.world.level.saveddata.SavedData data) { cache.put(name, data); }

    /** save: writes every dirty entry to its file */
    public synchronized void m_78151_() {
        if (dataFolder == null) return;
        dataFolder.mkdirs();
        cache.forEach((name, data) -> {
            if (data != null) data.m_77757_(getDataFile(name));
        });
    }
}
