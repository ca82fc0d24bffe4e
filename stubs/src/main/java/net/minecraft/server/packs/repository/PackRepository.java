// Stand-in for the host API type net.minecraft.server.packs.repository.PackRepository: only the members the archivist mod calls.
package net.minecraft.server.packs.repository;

public class PackRepository {
    /**
     * The selected ids are fixed in this stub; the game's repository selects them from the packs
     * it finds.
     */
    private final java.util.List<String> selected = new java.util.ArrayList<>(java.util.List.of("vanilla", "mod_resources"));

    public PackRepository() {}

    /** getSelectedIds */
    public java.util.Collection<String> m_10523_() { return java.util.List.copyOf(selected); }

}
