// Stand-in for the host API type net.minecraftforge.client.event.RenderGuiOverlayEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
    private final com.mojang.blaze3d.platform.Window window;
    private final net.minecraft.client.gui.GuiGraphics guiGraphics;
    private final net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay;

    /**
     * The partial tick is dropped here, while the real event stores it for getPartialTick.
     */
    protected RenderGuiOverlayEvent(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick, net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay) {
        this.window = window;
        this.guiGraphics = guiGraphics;
        this.overlay = overlay;
    }

    public com.mojang.blaze3d.platform.Window getWindow() { return window; }
    public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
    public net.minecraftforge.client.gui.overlay.NamedGuiOverlay getOverlay() { return overlay; }

    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick, net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay) {
            super(window, guiGraphics, partialTick, overlay);
        }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick, net.minecraftforge.client.gui.overlay.NamedGuiOverlay overlay) {
            super(window, guiGraphics, partialTick, overlay);
        }
    }
}
