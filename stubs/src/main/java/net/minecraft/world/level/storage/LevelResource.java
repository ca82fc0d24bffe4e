// Stand-in for the host API type net.minecraft.world.level.storage.LevelResource: only the members the archivist mod calls.
package net.minecraft.world.level.storage;

/** A file or folder inside a world save, by its relative path. */
public final class LevelResource {
    /** ROOT: the save folder itself */
    public static final net.minecraft.world.level.storage.LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) { this.id = id; }

    /** getId */
    public String m_78187_() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
