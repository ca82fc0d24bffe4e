// Stand-in for the host API type net.minecraft.client.Minecraft: only the members the archivist mod calls.
// One client object: it holds the player, level, open screen, options, toasts and sound manager.
package net.minecraft.client;

public class Minecraft {
    private static Minecraft instance;

    /** levelRenderer */
    public final net.minecraft.client.renderer.LevelRenderer f_91060_;
    /** font */
    public final net.minecraft.client.gui.Font f_91062_;
    /** gui */
    public final net.minecraft.client.gui.Gui f_91065_;
    /** gameRenderer */
    public final net.minecraft.client.renderer.GameRenderer f_91063_;
    /** options */
    public final net.minecraft.client.Options f_91066_;
    /** gameDirectory */
    public final java.io.File f_91069_;
    /** level */
    public net.minecraft.client.multiplayer.ClientLevel f_91073_;
    /** player */
    public net.minecraft.client.player.LocalPlayer f_91074_;
    /** screen */
    public net.minecraft.client.gui.screens.Screen f_91080_;

    private final com.mojang.blaze3d.platform.Window window;
    private final User user;
    private final net.minecraft.client.gui.components.toasts.ToastComponent toast;
    private final net.minecraft.client.sounds.SoundManager soundManager;
    private final net.minecraft.client.renderer.texture.TextureManager textureManager;
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer;
    private final net.minecraft.client.model.geom.EntityModelSet entityModels;
    private final net.minecraft.server.packs.repository.PackRepository resourcePackRepository;
    private final net.minecraft.server.packs.resources.ReloadableResourceManager resourceManager =
            new net.minecraft.server.packs.resources.ReloadableResourceManager(net.minecraft.server.packs.PackType.CLIENT_RESOURCES);
    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget;
    private final java.nio.file.Path resourcePackDirectory;
    private final java.util.Queue<Runnable> pendingTasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private Thread clientThread;
    private net.minecraft.client.server.IntegratedServer singleplayerServer;
    private net.minecraft.client.multiplayer.ServerData currentServer;
    /**
     * Nothing here ever sets pause, so isPaused always returns false; the game works out pause on
     * each tick, for example when a pausing screen is open in single player.
     */
    private boolean pause;
    private float frameTime;
    private volatile boolean running = true;

    public Minecraft(java.io.File gameDirectory, String userName, java.util.UUID userId) {
        instance = this;
        this.clientThread = Thread.currentThread();
        this.f_91069_ = gameDirectory;
        this.resourcePackDirectory = gameDirectory.toPath().resolve("resourcepacks");
        this.user = new User(userName, userId);
        this.f_91066_ = new Options(this, gameDirectory);
        this.window = new com.mojang.blaze3d.platform.Window(854, 480);
        this.f_91062_ = new net.minecraft.client.gui.Font();
        this.f_91060_ = new net.minecraft.client.renderer.LevelRenderer(this);
        this.f_91065_ = new net.minecraft.client.gui.Gui(this);
        this.f_91063_ = new net.minecraft.client.renderer.GameRenderer(this);
        this.toast = new net.minecraft.client.gui.components.toasts.ToastComponent(this);
        this.soundManager = new net.minecraft.client.sounds.SoundManager(this.f_91066_);
        this.textureManager = new net.minecraft.client.renderer.texture.TextureManager();
        this.itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
        this.entityModels = new net.minecraft.client.model.geom.EntityModelSet();
        this.resourcePackRepository = new net.minecraft.server.packs.repository.PackRepository();
        this.mainRenderTarget = new com.mojang.blaze3d.pipeline.RenderTarget(window.m_85441_(), window.m_85442_());
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** execute: runs the task now on the client thread, otherwise queues it for the next tick */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else pendingTasks.add(task);
    }

    /** tell: always queues the task for the next tick */
    public void m_6937_(Runnable task) { pendingTasks.add(task); }

    /** runAllTasks: runs the queued tasks (the launcher calls this each client tick) */
    public void m_18699_() {
        // Unlike the game, each call to runAllTasks makes the calling thread the client thread, so
        // execute runs tasks immediately only on the thread that last drained the queue.
        this.clientThread = Thread.currentThread();
        Runnable task;
        while ((task = pendingTasks.poll()) != null) task.run();
    }

    /** setScreen: closes the old screen, lets Forge swap the new one, then sizes and inits it */
    public void m_91152_(net.minecraft.client.gui.screens.Screen screen) {
        net.minecraft.client.gui.screens.Screen old = this.f_91080_;
        // Only the case of no level is handled here; the game also opens a death screen when a
        // dying player is present, and it grabs or releases the mouse, releases keys and resumes
        // sounds, which this method never does.
        if (screen == null && this.f_91073_ == null) screen = new net.minecraft.client.gui.screens.TitleScreen();
        if (screen != null && net.minecraftforge.common.MinecraftForge.EVENT_BUS != null) {
            net.minecraftforge.client.event.ScreenEvent.Opening opening = new net.minecraftforge.client.event.ScreenEvent.Opening(old, screen);
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        if (old != null && screen != old) old.m_7861_();
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getWindow */
    public com.mojang.blaze3d.platform.Window m_91268_() { return window; }

    /** getUser */
    public User m_91094_() { return user; }

    /** getToasts */
    public net.minecraft.client.gui.components.toasts.ToastComponent m_91300_() { return toast; }

    /** getSoundManager */
    public net.minecraft.client.sounds.SoundManager m_91106_() { return soundManager; }

    /** getTextureManager */
    public net.minecraft.client.renderer.texture.TextureManager m_91097_() { return textureManager; }

    /** getItemRenderer */
    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() { return itemRenderer; }

    /** getEntityModels */
    public net.minecraft.client.model.geom.EntityModelSet m_167973_() { return entityModels; }

    /** getResourceManager: the client reads resources from the mod's assets */
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getResourcePackRepository */
    public net.minecraft.server.packs.repository.PackRepository m_91099_() { return resourcePackRepository; }

    /** getResourcePackDirectory */
    public java.nio.file.Path m_245161_() { return resourcePackDirectory; }

    /** getMainRenderTarget */
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() { return mainRenderTarget; }

    /** getConnection */
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    /** getCurrentServer: null in single player */
    public net.minecraft.client.multiplayer.ServerData m_91089_() { return currentServer; }


    /** isLocalServer */
    public boolean m_91090_() { return singleplayerServer != null; }


    /** the launcher sets the integrated server it started */
    public void setSingleplayerServer(net.minecraft.client.server.IntegratedServer server) { this.singleplayerServer = server; }

    /** isPaused */
    public boolean m_91104_() { return pause; }


    /** getFrameTime (partial tick) */
    public float m_91296_() { return frameTime; }

    /** the launcher sets the partial tick of the frame it renders */
    public void setFrameTime(float frameTime) { this.frameTime = frameTime; }

    /** clearLevel(screen): drops the level and player and shows the given screen meanwhile */
    public void m_91320_(net.minecraft.client.gui.screens.Screen screen) {
        // Nothing is disconnected or unloaded here, unlike the game's clearLevel; only the fields
        // are reset. The level is still set when setScreen runs, so a null screen stays null and
        // no title screen opens.
        this.f_91080_ = null;
        m_91152_(screen);
        this.f_91073_ = null;
        this.f_91074_ = null;
        this.singleplayerServer = null;
        this.currentServer = null;
    }

    /** clearLevel */
    public void m_91399_() {
        this.f_91073_ = null;
        this.f_91074_ = null;
        this.singleplayerServer = null;
        this.currentServer = null;
    }

    /** stop */
    public void m_91395_() { this.running = false; }

}
