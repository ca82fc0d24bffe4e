package com.valmeria.archivist;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.valmeria.archivist.dimension.chunkgens.aetherchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.bedrockfarlandschunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.echochamberchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.farlandschunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.librarychunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.m4kbchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.mansionchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.neverforgetyouchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.oldnetherchunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.rd132011ChunkGenerator;
import com.valmeria.archivist.dimension.chunkgens.villlagechunkgenerator;
import com.valmeria.archivist.dimension.chunkgens.xorchunkgenerator;
import com.valmeria.archivist.entity.them.themspawner;
import com.valmeria.archivist.events.aether.aetherspawn;
import com.valmeria.archivist.events.bedrock_farlands.BedrockFarlandsAmbience;
import com.valmeria.archivist.events.bedrock_farlands.HimEncounterEvent;
import com.valmeria.archivist.events.ghostplayerspawner;
import com.valmeria.archivist.events.infdev.infdevPyramidChest;
import com.valmeria.archivist.events.teleport_spawn.PlayerSpawnStructureHandler;
import com.valmeria.archivist.network.packethandler;

import java.util.UUID;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.core.Filter;
import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

// The value here should match an entry in the META-INF/mods.toml file
@Mod("archivist")
public class archivist {
    // Define mod id in a common place for everything to reference
    public static final String MOD_ID = "archivist";
    // Directly reference a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Removes a player's spawner state.
     */
    public static void removeSpawner(UUID uuid) {
        themspawner.removePlayer(uuid);
    }

    /**
     * All chunk generator codecs go through this register, and none is added to the game until it
     * is attached to the mod event bus in the constructor. Each name below becomes the path of an
     * id under MOD_ID, such as "archivist:xor_gen". Renaming one changes the id that any data
     * naming that generator has to use.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR_CODECS = DeferredRegister.create(net.minecraft.core.registries.Registries.f_256783_, MOD_ID);

    /**
     * The supplier defers reading the generator's CODEC field until registration runs.
     */
    public static final RegistryObject<Codec<librarychunkgenerator>> LIBRARY_GENERATOR_CODEC = CHUNK_GENERATOR_CODECS.register(
            "library_generator",
            () -> librarychunkgenerator.CODEC
    );

    public static final RegistryObject<Codec<? extends ChunkGenerator>> OLD_NETHER_GENERATOR = CHUNK_GENERATOR_CODECS.register(
            "old_nether_generator",
            () -> oldnetherchunkgenerator.CODEC
    );

    public static final RegistryObject<Codec<mansionchunkgenerator>> MANSION_GENERATOR = CHUNK_GENERATOR_CODECS.register(
            "mansion_generator",
            () -> mansionchunkgenerator.CODEC
    );

    public static final RegistryObject<Codec<m4kbchunkgenerator>> M4KB_GENERATOR = CHUNK_GENERATOR_CODECS.register(
            "m4kb_gen",
            () -> m4kbchunkgenerator.CODEC
    );
    public static final RegistryObject<Codec<xorchunkgenerator>> XOR_GENERATOR = CHUNK_GENERATOR_CODECS.register(
            "xor_gen",
            () -> xorchunkgenerator.CODEC
    );
    public static final RegistryObject<Codec<echochamberchunkgenerator>> ECHO_CHAMBER_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("echo_chamber", () -> echochamberchunkgenerator.CODEC);

    public static final RegistryObject<Codec<villlagechunkgenerator>> VILLLLAGE_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("villllage_generator", () -> villlagechunkgenerator.CODEC);

    public static final RegistryObject<Codec<aetherchunkgenerator>> AETHER_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("aether", () -> aetherchunkgenerator.CODEC);
    public static final RegistryObject<Codec<rd132011ChunkGenerator>> RD132011_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("rd132011", () -> rd132011ChunkGenerator.CODEC);
    public static final RegistryObject<Codec<? extends ChunkGenerator>> NEVERFORGETYOU_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("neverforgetyou", () -> neverforgetyouchunkgenerator.CODEC);
    public static final RegistryObject<Codec<farlandschunkgenerator>> FAR_LANDS_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("far_lands", () -> farlandschunkgenerator.CODEC);
    public static final RegistryObject<Codec<bedrockfarlandschunkgenerator>> BEDROCK_FAR_LANDS_GENERATOR =
            CHUNK_GENERATOR_CODECS.register("bedrock_far_lands", () -> bedrockfarlandschunkgenerator.CODEC);

    /**
     * Adds a filter to the log4j root logger that drops known repeated messages by matching on
     * logger name and message text. Every other message passes through unchanged.
     */
    private static void suppressSpamLogs() {
        org.apache.logging.log4j.core.Filter spamFilter =
                new org.apache.logging.log4j.core.filter.AbstractFilter() {
                    @Override
                    public org.apache.logging.log4j.core.Filter.Result filter(
                            org.apache.logging.log4j.core.LogEvent event) {
                        String logger = event.getLoggerName();
                        // The checks below use contains, so any logger whose name holds the
                        // fragment is matched. In the ChunkBuilder check && binds tighter than ||,
                        // so it drops "Stopping worker threads" on its own, or a message holding
                        // both "Started" and "worker threads".
                        String msg = event.getMessage().getFormattedMessage();

                        // SPAM 1: YggdrasilMinecraftSessionService — "Signature is missing"
                        if (logger.contains("YggdrasilMinecraftSessionService")
                                && msg.contains("Signature is missing"))
                            return Filter.Result.DENY;

                        // SPAM 2: LevelChunk — "DUMMY block entity" / "block entity for block"
                        if (logger.contains("LevelChunk")
                                && (msg.contains("DUMMY block entity")
                                || msg.contains("block entity for block")))
                            return Filter.Result.DENY;

                        // SPAM 3: Util — "Detected setBlock in a far chunk"
                        if ((logger.contains("minecraft/Util") || logger.equals("net.minecraft.Util"))
                                && msg.contains("Detected setBlock in a far chunk"))
                            return Filter.Result.DENY;

                        // SPAM 4: Embeddium MixinTaintDetector
                        if (logger.contains("Embeddium-MixinTaintDetector"))
                            return Filter.Result.DENY;

                        // SPAM 5: ChunkBuilder — worker thread start/stop messages
                        if (logger.contains("ChunkBuilder")
                                && (msg.contains("Stopping worker threads") || msg.contains("Started") && msg.contains("worker threads")))
                            return Filter.Result.DENY;

                        // SPAM 6: EventSubclassTransformer —
                        // "Could not find parent" for gg/essential, kotlin and kotlinx classes
                        if (logger.contains("EventSubclassTransformer")
                                && (msg.contains("Could not find parent gg/essential")
                                || msg.contains("Could not find parent kotlin")
                                || msg.contains("Could not find parent kotlinx")))
                            return Filter.Result.DENY;

                        // NEUTRAL leaves the decision to the rest of the logging configuration, so
                        // only the matched messages are dropped.
                        return Filter.Result.NEUTRAL;
                    }
                };

        try {
            // The cast succeeds only when log4j-core is the active backend. Any failure lands in
            // the empty catch, and logging then goes on without the filter.
            org.apache.logging.log4j.core.LoggerContext ctx =
                    (org.apache.logging.log4j.core.LoggerContext)
                            org.apache.logging.log4j.LogManager.getContext(false);
            ctx.getConfiguration().getRootLogger().addFilter(spamFilter);
            // updateLoggers makes existing loggers pick up the changed configuration. Without it
            // the filter may not reach them.
            ctx.updateLoggers();
        } catch (Exception ignored) {}
    }

    /**
     * The log filter is installed first so that messages from the later setup steps are already
     * filtered.
     */
    public archivist() {
        // Silence known Mojang/mixin spam before anything else runs
        suppressSpamLogs();
        // initialize geckolib
        GeckoLib.initialize();
        // register our own custom config screen
        net.minecraftforge.fml.ModLoadingContext.get().registerExtensionPoint(
                net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory(
                        (mc, parent) -> new com.valmeria.archivist.client.screen.ArchivistConfigScreen(parent)));
        // register our config: Forge loads config/archivist/archivist.toml before the setup events
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(
                net.minecraftforge.fml.config.ModConfig.Type.COMMON, archivistconfig.SPEC, archivistconfig.CONFIG_FILE);

        // Each deferred register must be attached to the mod bus here, during construction, or its
        // entries are never registered.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Register the Deferred Registers (blocks, items, tab, entities, block entities, sounds)
        RegistryHub.register(modEventBus);
        // Register our chunk generators
        CHUNK_GENERATOR_CODECS.register(modEventBus);
        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);
        // Register ourselves for server and other game events we are interested in
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the packet registration on the main thread after the parallel setup
        // phase, not on a setup worker thread.
        event.enqueueWork(() -> {
            packethandler.register();
        });
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Forge loaded the config while the mod loaded; each server start tells whether the LLM
        // features have a key.
        archivistconfig.load(event.getServer());
    }

    // ── Server Tick Event ────────────────────────────────────────────────
    private int deadMobCleanupTick = 0;

    /**
     * This is picked up by MinecraftForge.EVENT_BUS.register(this), which registers this
     * instance's non-static handlers.
     */
    @SubscribeEvent
    public void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // The event fires in both the START and END phases. Keeping only END makes everything
        // below run once per server tick, so the counter counts ticks.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;

        // One counter is shared by all players, so the cleanup runs for every online player in the
        // same tick. At 20 ticks per second, 40 ticks gives the two-second interval.
        deadMobCleanupTick++;
        boolean runCleanup = deadMobCleanupTick >= 40; // every 2 seconds
        if (runCleanup) deadMobCleanupTick = 0;

        for (net.minecraft.server.level.ServerPlayer player :
                event.getServer().m_6846_().m_11314_()) {
            // These per-player handlers run in this fixed order for each player, every tick.
            themspawner.tick(player);
            PlayerSpawnStructureHandler.tickPlayer(player, PlayerSpawnStructureHandler.CHILDHOOD_HOME_DEF);
            PlayerSpawnStructureHandler.tickPlayer(player, PlayerSpawnStructureHandler.BRICK_PYRAMID_DEF);
            ghostplayerspawner.tick(player);
            BedrockFarlandsAmbience.tickPlayer(player);
            HimEncounterEvent.tickPlayer(player);
            aetherspawn.tickPlayer(player);
            infdevPyramidChest.tickPlayer(player);

            // Dead mob cleanup every 2 seconds
            if (runCleanup) {
                // One box is built per player from m_20191_, with 64, 32 and 64 passed to
                // m_82377_. Boxes of nearby players can overlap and return the same entity more
                // than once.
                net.minecraft.world.phys.AABB range = player.m_20191_().m_82377_(64, 32, 64);
                // Only non-player living entities are collected, and only those for which
                // m_213877_ is false, whose m_21223_ is zero or below and whose death time
                // (f_20919_) has passed the 20 ticks after which the game removes them itself.
                java.util.List<net.minecraft.world.entity.LivingEntity> nearby =
                        player.m_284548_().m_6443_(
                                net.minecraft.world.entity.LivingEntity.class, range,
                                e -> !(e instanceof net.minecraft.world.entity.player.Player)
                                        && !e.m_213877_()
                                        && e.m_21223_() <= 0 && e.f_20919_ >= 20);
                for (net.minecraft.world.entity.LivingEntity mob : nearby) {
                    mob.m_146870_();
                }
            }
        }
    }

    /**
     * Drops per-player state keyed by UUID so nothing is kept for a player who has left. The
     * handler in forgethingies.server also listens for this event and clears other state.
     */
    @SubscribeEvent
    public void onPlayerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        java.util.UUID uuid = event.getEntity().m_20148_();
        ghostplayerspawner.removePlayer(uuid);
        removeSpawner(uuid);
    }
}
