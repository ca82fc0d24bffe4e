// Stand-in for the host API type net.minecraft.client.gui.screens.packs.PackSelectionScreen: only the members the archivist mod calls.
package net.minecraft.client.gui.screens.packs;

public class PackSelectionScreen extends net.minecraft.client.gui.screens.Screen {
    private final net.minecraft.server.packs.repository.PackRepository repository;
    private final java.util.function.Consumer<net.minecraft.server.packs.repository.PackRepository> output;

    /**
     * packDir is ignored here; the game's screen opens and watches that folder.
     */
    public PackSelectionScreen(net.minecraft.server.packs.repository.PackRepository repository, java.util.function.Consumer<net.minecraft.server.packs.repository.PackRepository> output, java.nio.file.Path packDir, net.minecraft.network.chat.Component title) {
        super(title);
        this.repository = repository;
        this.output = output;
    }

    /** onClose: hands the repository to the output, then leaves the screen */
    @Override
    public void m_7379_() {
        this.output.accept(this.repository);
    }
}
