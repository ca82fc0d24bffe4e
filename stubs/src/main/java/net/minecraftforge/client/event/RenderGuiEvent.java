// Stand-in for the host API type net.minecraftforge.client.event.RenderGuiEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class RenderGuiEvent extends net.minecraftforge.eventbus.api.Event {
    private final com.mojang.blaze3d.platform.Window window;
    private final net.minecraft.client.gui.GuiGraphics guiGraphics;

    /**
     * The partial tick is dropped here, while the real event stores it for getPartialTick.
     */
    protected RenderGuiEvent(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick) {
        this.window = window;
        this.guiGraphics = guiGraphics;
    }

    public com.mojang.blaze3d.platform.Window getWindow() { return window; }
    public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }

    public static class Pre extends RenderGuiEvent {
        public Pre(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick) {
            super(window, guiGraphics, partialTick);
        }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderGuiEvent {
        public Post(com.mojang.blaze3d.platform.Window window, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick) {
            super(window, guiGraphics, partialTick);
        }
    }
}
