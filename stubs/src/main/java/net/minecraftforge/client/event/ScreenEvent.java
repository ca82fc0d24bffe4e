// Stand-in for the host API type net.minecraftforge.client.event.ScreenEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.gui.screens.Screen screen;

    protected ScreenEvent(net.minecraft.client.gui.screens.Screen screen) {
        this.screen = java.util.Objects.requireNonNull(screen);
    }

    public net.minecraft.client.gui.screens.Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        private final java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add;
        private final java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> remove;
        private final java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> listenerList;

        protected Init(net.minecraft.client.gui.screens.Screen screen, java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> list, java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add, java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> remove) {
            super(screen);
            this.listenerList = java.util.Collections.unmodifiableList(list);
            this.add = add;
            this.remove = remove;
        }

        /** The screen's widgets (a live read-only view). */
        public java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> getListenersList() { return listenerList; }

        public void addListener(net.minecraft.client.gui.components.events.GuiEventListener listener) { add.accept(listener); }

        public void removeListener(net.minecraft.client.gui.components.events.GuiEventListener listener) { remove.accept(listener); }

        public static class Pre extends Init {
            public Pre(net.minecraft.client.gui.screens.Screen screen, java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> list, java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add, java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> remove) {
                super(screen, list, add, remove);
            }

            @Override
            public boolean isCancelable() { return true; }
        }

        public static class Post extends Init {
            public Post(net.minecraft.client.gui.screens.Screen screen, java.util.List<net.minecraft.client.gui.components.events.GuiEventListener> list, java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> add, java.util.function.Consumer<net.minecraft.client.gui.components.events.GuiEventListener> remove) {
                super(screen, list, add, remove);
            }
        }
    }

    /** Fired before a screen opens; a listener may swap the new screen or cancel the opening. */
    public static class Opening extends ScreenEvent {
        private net.minecraft.client.gui.screens.Screen newScreen;

        /**
         * The current screen is ignored here, while the real event keeps it for getCurrentScreen.
         */
        public Opening(net.minecraft.client.gui.screens.Screen currentScreen, net.minecraft.client.gui.screens.Screen screen) {
            super(screen);
            this.newScreen = screen;
        }


        public net.minecraft.client.gui.screens.Screen getNewScreen() { return newScreen; }

        public void setNewScreen(net.minecraft.client.gui.screens.Screen newScreen) { this.newScreen = newScreen; }

        @Override
        public boolean isCancelable() { return true; }
    }

    public abstract static class Render extends ScreenEvent {
        private final net.minecraft.client.gui.GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;

        protected Render(net.minecraft.client.gui.screens.Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        public static class Pre extends Render {
            public Pre(net.minecraft.client.gui.screens.Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }

            @Override
            public boolean isCancelable() { return true; }
        }

        public static class Post extends Render {
            public Post(net.minecraft.client.gui.screens.Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }
}
