// Stand-in for the host API type net.minecraft.server.MinecraftServer: the (integrated) server: its levels, players, tick count,
// queued tasks, commands, game rules, data resources and world folder. The launcher adds the levels and drives the ticks.
package net.minecraft.server;

public class MinecraftServer implements net.minecraft.commands.CommandSource, AutoCloseable {
    private final java.nio.file.Path worldDirectory;
    private final java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, net.minecraft.server.level.ServerLevel> levels = new java.util.LinkedHashMap<>();
    private final net.minecraft.server.players.PlayerList playerList;
    private final java.util.Queue<TickTask> pendingRunnables = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final net.minecraft.world.level.GameRules gameRules = new net.minecraft.world.level.GameRules();
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager =
            new net.minecraft.server.packs.resources.ReloadableResourceManager(net.minecraft.server.packs.PackType.SERVER_DATA);
    private net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplateManager;
    private net.minecraft.commands.Commands commands;
    private volatile Thread serverThread;
    private volatile boolean running = true;
    private int tickCount;

    /** A server whose world is saved in the folder; the calling thread is its main thread until runOn is called. */
    public MinecraftServer(java.nio.file.Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        this.playerList = new net.minecraft.server.players.PlayerList(this, 8);
        this.serverThread = Thread.currentThread();
    }

    // ---- setup (done by the launcher, as the game does when it starts a world) ----
    /** Adds a level; the first one added with the overworld key is the overworld. */
    public void addLevel(net.minecraft.server.level.ServerLevel level) { levels.put(level.m_46472_(), level); }

    // ---- levels ----
    /** overworld */
    public net.minecraft.server.level.ServerLevel m_129783_() { return levels.get(net.minecraft.world.level.Level.f_46428_); }

    /** getLevel */
    public net.minecraft.server.level.ServerLevel m_129880_(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) { return levels.get(dimension); }

    /** getAllLevels */
    public Iterable<net.minecraft.server.level.ServerLevel> m_129785_() { return java.util.Collections.unmodifiableCollection(levels.values()); }


    // ---- players, rules, resources ----
    /** getPlayerList */
    public net.minecraft.server.players.PlayerList m_6846_() { return playerList; }

    /** getGameRules */
    public net.minecraft.world.level.GameRules m_129900_() { return gameRules; }

    /** getResourceManager: the data resources (data/<namespace>/<path> on the class path). */
    public net.minecraft.server.packs.resources.ResourceManager m_177941_() { return resourceManager; }

    /** getStructureManager */
    public synchronized net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_236738_() {
        if (structureTemplateManager == null) {
            structureTemplateManager = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager(resourceManager,
                    net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_255303_());
        }
        return structureTemplateManager;
    }

    /** getWorldData: the world's name is the name of its save folder. */
    public net.minecraft.world.level.storage.WorldData m_129910_() {
        java.nio.file.Path name = worldDirectory.getFileName();
        return () -> name == null ? worldDirectory.toString() : name.toString();
    }

    /** getWorldPath */
    public java.nio.file.Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) {
        return worldDirectory.resolve(resource.m_78187_()).normalize();
    }

    /** getCommands: made on first use, which posts RegisterCommandsEvent. */
    public synchronized net.minecraft.commands.Commands m_129892_() {
        if (commands == null) commands = new net.minecraft.commands.Commands(net.minecraft.commands.Commands.CommandSelection.INTEGRATED);
        return commands;
    }


    // ---- ticks and tasks ----
    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** isSameThread */
    public boolean m_18695_() { return Thread.currentThread() == serverThread; }

    /** tell: queues the task; it runs on the main thread when the server has time, whatever tick it names. */
    public void m_6937_(TickTask task) { pendingRunnables.add(task); }

    /** execute: runs now on the main thread, else queued for the current tick. */
    public void execute(Runnable runnable) {
        if (m_18695_()) runnable.run();
        else m_6937_(new TickTask(tickCount, runnable));
    }

    /**
     * Runs the queued tasks in order, as the game does between ticks: each one while the server has time, and one
     * more than 3 ticks past its tick even without; the others wait. A task's tick never delays it.
     */
    public void runDueTasks(java.util.function.BooleanSupplier haveTime) {
        int n = pendingRunnables.size();
        for (int i = 0; i < n; i++) {
            TickTask task = pendingRunnables.poll();
            if (task == null) break;
            if (task.m_136254_() + 3 < tickCount || haveTime.getAsBoolean()) task.run();
            else pendingRunnables.add(task);
        }
    }

    /** tickServer: START event, tick count, queued tasks, each level's tick (with its events), END event. */
    public void m_5705_(java.util.function.BooleanSupplier haveTime) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        tickCount++;
        runDueTasks(haveTime);
        for (net.minecraft.server.level.ServerLevel level : new java.util.ArrayList<>(levels.values())) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, net.minecraftforge.event.TickEvent.Phase.START, level));
            level.m_8793_(haveTime);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, net.minecraftforge.event.TickEvent.Phase.END, level));
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }



    @Override
    public void close() { running = false; }

    /** isDedicatedServer: the stand-in hosts a single-player game, as the integrated server does. */
    public boolean m_6982_() { return false; }

    // ---- CommandSource: the console prints what it is told ----
    @Override
    public void m_213846_(net.minecraft.network.chat.Component message) { System.out.println(message.getString()); }

    @Override
    public boolean m_6999_() { return true; }

    @Override
    public boolean m_7028_() { return true; }

}
