/*
 * This screen edits a single API key in a text field and, on save, writes it to
 * archivist/archivist.toml under the Forge config directory before returning to the screen it was
 * opened from. The field is pre-filled from archivistconfig.getGroqApiKey(). Saving rewrites the
 * whole file as a fixed comment header plus one groq_api_key line. Clicks, key presses and typed
 * characters are offered to the field before the screen's default handling, and cancel returns
 * without writing.
 */
package com.valmeria.archivist.client.screen;

import com.valmeria.archivist.funnystuf.archivistconfig;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

public class ArchivistConfigScreen extends Screen {

    /**
     * The screen shown again after either save or cancel.
     */
    private final Screen parent;
    /**
     * Created in m_7856_, so the rendering and input methods below rely on that having run first.
     */
    private EditBox keyField;

    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("archivist")
            .resolve("archivist.toml");

    public ArchivistConfigScreen(Screen parent) {
        super(Component.m_237113_("archivist config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Every widget and label is placed relative to this centre point.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // The 300x20 field is centred horizontally with its top 10 pixels above the vertical
        // centre. It is set up with m_94199_(200) and pre-filled with the current key.
        keyField = new EditBox(this.f_96547_, cx - 150, cy - 10, 300, 20, Component.m_237113_("groq API key"));
        keyField.m_94199_(200);
        keyField.m_94144_(archivistconfig.getGroqApiKey());
        keyField.m_257771_(Component.m_237113_("paste your groq key here..."));
        this.m_7787_(keyField);

        this.m_142416_(Button.m_253074_(Component.m_237113_("save"), btn -> {
            // strip drops leading and trailing whitespace, so a pasted key with a trailing newline
            // or spaces is saved without it. The screen closes whether or not the write worked.
            saveKey(keyField.m_94155_().strip());
            this.f_96541_.m_91152_(parent);
        }).m_252987_(cx - 80, cy + 20, 75, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("cancel"), btn -> {
            this.f_96541_.m_91152_(parent);
        }).m_252987_(cx + 5, cy + 20, 75, 20).m_253136_());
    }

    /**
     * The directory is created first. The file is then truncated and rewritten, so anything else
     * in it is replaced. An IOException is dropped without any feedback.
     */
    private void saveKey(String key) {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (BufferedWriter w = Files.newBufferedWriter(CONFIG_PATH)) {
                w.write("# hey whatsup\n");
                w.write("#\n");
                w.write("# groq_api_key\n");
                w.write("#   paste your personal groq API key here. groq is free to use.\n");
                w.write("#   get one at: https://console.groq.com\n");
                w.write("#\n");
                w.write("#   if u found any errors related to this system please contact me\n");
                w.write("#\n");
                // The key is written between double quotes exactly as given.
                w.write("groq_api_key = \"" + key + "\"\n");
            }
        } catch (IOException ignored) {}
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The three labels sit 40 and 24 pixels above the centre and 48 below it, around the field
        // and the buttons.
        this.m_280273_(gfx);
        gfx.m_280137_(this.f_96547_, "archivistconfig", this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFFFFFF);
        gfx.m_280137_(this.f_96547_, "groqAPIkey", this.f_96543_ / 2, this.f_96544_ / 2 - 24, 0xAAAAAA);
        gfx.m_280137_(this.f_96547_, "restart the world for changes",
                this.f_96543_ / 2, this.f_96544_ / 2 + 48, 0x888888);
        // The field is rendered here explicitly before super renders the registered buttons.
        keyField.m_88315_(gfx, mouseX, mouseY, partialTick);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // The field sees the click first so it can take focus. Its result is ignored, so super
        // still handles the buttons.
        keyField.m_6375_(x, y, button);
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Keys the field consumes stop here. Others, such as Escape, fall through to the screen.
        if (keyField.m_7933_(keyCode, scanCode, modifiers)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char typedChar, int modifiers) {
        // Typed characters go to the field first in the same way.
        if (keyField.m_5534_(typedChar, modifiers)) return true;
        return super.m_5534_(typedChar, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }
}
