// The stand-in host's launcher: starts the game as a single-player client with its integrated server and runs the mod
// in it. main: loads the mod, opens the world (overworld, the_end and the mod's dimensions), logs one player in, then
// ticks the game 20 times a second; each console line is a command typed by that player, and the messages the player
// receives are printed. Stops when stdin closes. Tests use the same steps in-process, without the real-time loop.
package standin;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

public final class Launcher {
    /** The package the mod's classes are in. */
    public static final String MOD_PACKAGE = "com.valmeria.archivist";
    public static final String PLAYER_NAME = "Player";
    /** The name-based UUID an offline player of that name has. */
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
    /** The single-player host has cheats on: its commands run at permission level 4. */
    public static final int PLAYER_PERMISSION = 4;
    public static final int TICKS_PER_SECOND = 20;

    private static Launcher current;

    private final Path gameDir;
    private final long seed;
    private final PrintStream out;
    private final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private final BlockingQueue<String> console = new LinkedBlockingQueue<>();
    private ModLoader mods;
    private Worlds worlds;
    private IntegratedServer server;
    private ServerPlayer player;
    private Connection connection;
    private ClientSide client;
    private boolean stopped;

    private Launcher(Path gameDir, long seed, PrintStream out) {
        this.gameDir = gameDir;
        this.seed = seed;
        this.out = out;
    }

    // ---- the API tests use ----

    /**
     * Steps 1 to 4 without the real-time loop: loads the mod, starts the integrated server with its levels, logs
     * the player in. Once per process (the buses and registries are the game's, shared by everything).
     */
    public static synchronized Launcher start(Path gameDir, long seed, PrintStream out) {
        if (current != null) throw new IllegalStateException("The game is already started in this process");
        Launcher l = new Launcher(gameDir, seed, out);
        current = l;
        l.boot();
        return l;
    }

    /** start(gameDir, seed 0, messages printed to stdout) */
    public static Launcher start(Path gameDir) { return start(gameDir, 0L, System.out); }

    /** The started game, or null. */
    public static synchronized Launcher current() { return current; }

    /** Runs n game ticks (server, levels, players, client), as fast as they go. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /**
     * Types a command at the console (a leading slash is optional) and runs the game tick that carries it to the
     * server; returns the lines printed during that tick.
     */
    public List<String> runCommand(String line) {
        int before = printed.size();
        console.add(line);
        tick();
        synchronized (printed) {
            return new ArrayList<>(printed.subList(before, printed.size()));
        }
    }

    /** Every line printed so far (the messages the player received), oldest first. */
    public List<String> printed() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public MinecraftServer server() { return server; }

    /** The player the server holds now (after a respawn, the new player object). */
    public ServerPlayer player() {
        ServerPlayer listed = server == null ? null : server.m_6846_().m_11259_(PLAYER_UUID);
        return listed != null ? listed : player;
    }

    public ServerLevel level(ResourceKey<Level> key) { return server.m_129880_(key); }

    public List<ServerLevel> levels() {
        List<ServerLevel> all = new ArrayList<>();
        server.m_129785_().forEach(all::add);
        return all;
    }

    public Minecraft minecraft() { return client.minecraft(); }

    public ClientSide client() { return client; }

    public ModLoader mods() { return mods; }

    public Worlds worlds() { return worlds; }

    /**
     * The player, no longer in the world (kicked or disconnected), joins it again: the client leaves its old level and
     * logs in as at start, a new player at the world spawn (PlayerLoggedInEvent). Returns the new player.
     */
    public ServerPlayer rejoin() {
        if (server.m_6846_().m_11259_(PLAYER_UUID) != null) throw new IllegalStateException("The player is still in the world");
        client.leave();
        login();
        return player;
    }

    /** The command source of the player, as its typed commands get it. */
    public CommandSourceStack playerSource() {
        return new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), PLAYER_PERMISSION,
                player.m_7755_().getString(), player.m_5446_(), server, player);
    }

    // ---- steps 1 to 4 ----

    private void boot() {
        net.minecraftforge.fml.loading.FMLPaths.gameDirectory = gameDir;
        // The client exists first; the mod is loaded while it starts.
        client = new ClientSide(new Minecraft(gameDir.toFile(), PLAYER_NAME, PLAYER_UUID));
        Worlds.registerBuiltins();

        mods = new ModLoader(MOD_PACKAGE, Launcher.class.getClassLoader());
        mods.load();
        mods.postLoadingEvents();
        client.showTitleScreen();

        startServer();
        login();
    }

    private void startServer() {
        Path worldDir = gameDir.resolve("saves").resolve("world");
        server = new IntegratedServer(worldDir) {};
        client.minecraft().setSingleplayerServer(server);
        // The server's resources are loaded first: that makes its commands (RegisterCommandsEvent).
        server.m_129892_();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        worlds = Worlds.read(mods.modRoot(), mods.modId());
        worlds.createLevels(server, seed);
        for (ServerLevel level : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Load(level));
        ServerLevel overworld = server.m_129783_();
        int y = overworld.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0);
        // Spawn is set at x 0, z 0 on the surface with angle 0, where the game searches the world
        // for its initial spawn.
        overworld.m_8733_(new net.minecraft.core.BlockPos(0, y, 0), 0.0F);
        ServerLifecycleHooks.handleServerStarting(server);
        ServerLifecycleHooks.handleServerStarted(server);
    }

    private void login() {
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(server, overworld, new GameProfile(PLAYER_UUID, PLAYER_NAME));
        net.minecraft.core.BlockPos spawn = overworld.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, overworld.m_220361_(), 0.0F);
        connection = new Connection(NetworkDirection.PLAY_TO_CLIENT);
        server.m_6846_().m_11261_(connection, player);
        client.join(player);
        printMessages();
    }

    // ---- one game tick ----

    /** One game tick: console input, the server's tick (levels, entities, players), the packets, the client's tick. */
    public void tick() {
        // Client and server run in turn on the calling thread here, where the game runs its
        // integrated server on a thread of its own.
        if (stopped) throw new IllegalStateException("The game has stopped");
        // The player the server holds under the player's UUID (a respawn would make a new one).
        ServerPlayer listed = server.m_6846_().m_11259_(PLAYER_UUID);
        if (listed != null) player = listed;
        String line;
        while ((line = console.poll()) != null) {
            String cmd = line.strip();
            if (cmd.startsWith("/")) cmd = cmd.substring(1);
            if (!cmd.isEmpty()) client.typeCommand(cmd);
        }
        runClientRequests();
        server.m_5705_(() -> true);
        client.receive(player.f_8906_ != null ? player.f_8906_.f_9742_ : connection);
        client.tick(player);
        printMessages();
    }

    /** The server handles what the client sent: commands, run by the player, and chat. */
    private void runClientRequests() {
        String cmd;
        while ((cmd = client.connection() == null ? null : client.connection().pollOutgoingCommand()) != null) {
            // Commands go straight through the server's dispatcher, where the game's client sends
            // them to the server as packets over the connection.
            server.m_129892_().m_230957_(playerSource(), cmd);
        }
        String chat;
        while ((chat = client.connection() == null ? null : client.connection().pollOutgoingChat()) != null) {
            PlayerActions.chat(player, chat);
        }
    }

    /** Prints, and takes off the list, the messages the player has received. */
    private void printMessages() {
        List<ServerPlayer.ReceivedMessage> received = player.getReceivedMessages();
        while (!received.isEmpty()) {
            ServerPlayer.ReceivedMessage m = received.remove(0);
            // Messages are printed, with action-bar ones tagged, where the game shows them in the
            // chat and above the hotbar.
            String text = (m.overlay() ? "[action bar] " : "") + m.message().getString();
            printed.add(text);
            out.println(text);
        }
        out.flush();
    }

    /** The player leaves and the server stops (logout, stopping event, levels saved, stopped). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        client.leave();
        server.m_6846_().m_11286_(player);
        ServerLifecycleHooks.handleServerStopping(server);
        for (ServerLevel level : server.m_129785_()) {
            level.m_8643_(null, true, false);
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(level));
        }
        server.close();
        ServerLifecycleHooks.handleServerStopped(server);
    }

    // ---- main: the real-time game with a console ----

    /**
     * Runs the game from the folder "run" (or the first argument): a new world each start, 20 ticks a second, until
     * stdin closes; then one more second of ticks so that late replies print, and the game stops. The stand-in
     * chat-completions server (what the config's default llm_base_url names) is started first, unless something
     * already listens on its port.
     */
    public static void main(String[] args) throws InterruptedException {
        try {
            standin.llm.ChatCompletionsServer.start(standin.llm.ChatCompletionsServer.DEFAULT_PORT);
        } catch (IOException e) {
            System.err.println("Port " + standin.llm.ChatCompletionsServer.DEFAULT_PORT + " in use, the stand-in chat server is not started: " + e);
        }
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        // A fresh world every start: the old save is deleted first, where the game keeps its saves
        // and loads them again.
        deleteWorld(gameDir.resolve("saves").resolve("world"));
        Launcher game = start(gameDir, new java.util.Random().nextLong(), System.out);
        Thread reader = new Thread(() -> game.readConsole(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))), "Console reader");
        reader.setDaemon(true);
        reader.start();
        long tickNanos = 1_000_000_000L / TICKS_PER_SECOND;
        long next = System.nanoTime();
        int graceTicks = -1;
        while (graceTicks != 0) {
            try {
                game.tick();
            } catch (RuntimeException e) {
                System.err.println("Game tick failed: " + e);
                e.printStackTrace();
            }
            if (graceTicks > 0) graceTicks--;
            else if (!reader.isAlive() && game.console.isEmpty()) graceTicks = TICKS_PER_SECOND;
            next += tickNanos;
            // A late tick drops the lag instead of catching up, where the game's server runs
            // missed ticks back to back unless it falls more than two seconds behind.
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        game.stop();
        System.out.flush();
        // Threads the mod may have started must not keep the process alive once the game has stopped.
        System.exit(0);
    }

    private void readConsole(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) console.add(line);
        } catch (IOException e) {
            System.err.println("Console closed: " + e);
        }
    }

    private static void deleteWorld(Path worldDir) {
        if (!Files.isDirectory(worldDir)) return;
        try (Stream<Path> files = Files.walk(worldDir)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot clear the old world " + worldDir, e);
        }
    }
}
