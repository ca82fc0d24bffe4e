/*
 * Forge event handlers that move each server player's stored progression data forward. They count
 * playtime and in-game days from ticks, record behaviour, and raise or lower terror on block
 * breaks, damage, death, sleep and respawn. The ticks toward the next day live in an in-memory map
 * keyed by UUID, which login resets to zero and logout removes, so a partial day is lost on relog;
 * the day count itself is kept in the player's data. Static helpers read the same data to report
 * the day state and a behaviour summary.
 */
package com.valmeria.archivist;

import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.library.playerdataprovider;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class progression {

    /**
     * Day threshold for aggression: day 5 and later counts as aggressive, day 4 as calm; the
     * display helpers below use the same cut.
     */
    public static final int DAY_AGGRESSION = 5;

    public enum playerbehaviorpattern {
        AGGRESSIVE, RUNNER, HIDER, OBSERVER, MIXED, PASSIVE
    }

    public static boolean areEntitiesAggressive(archivistplayerdata data) {
        return data.getCurrentDay() >= DAY_AGGRESSION;
    }

    /**
     * Example: day 5 gives "Day 5 (Aggressive)", day 3 gives "Day 3 (Calm)".
     */
    public static String getDayDisplayString(int day) {
        return "Day " + day + " (" + (day >= DAY_AGGRESSION ? "Aggressive" : "Calm") + ")";
    }

    public static String getActiveFeatures(int day) {
        if (day >= DAY_AGGRESSION) {
            return "Day " + day + " active features:\n"
                    + "  - Entities are aggressive\n";
        }
        return "Day " + day + " active features:\n"
                + "  - Entities are calm\n";
    }

    /**
     * Counted only in onPlayerTick, so a day is 24000 of the player's own counted ticks, about 20
     * minutes at the usual 20 ticks per second, not world time.
     */
    private static final long TICKS_PER_ARCHIVIST_DAY = 24000L;
    /**
     * Not persisted: the map only holds progress toward the next day for players who are online.
     */
    private static final Map<UUID, Long> dayAccumulator = new ConcurrentHashMap<>();

    /**
     * Empty when the player has no data capability, so each caller returns early instead of
     * failing.
     */
    private static Optional<archivistplayerdata> getDataSafe(Player player) {
        return player.getCapability(playerdataprovider.PLAYER_DATA).resolve();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Optional<archivistplayerdata> opt = getDataSafe(player);
        if (opt.isEmpty()) return;
        archivistplayerdata data = opt.get();
        // Resetting to zero on each login drops any ticks gathered toward the next day before the
        // last logout.
        dayAccumulator.put(player.m_20148_(), 0L);
        // The check keeps first_login a one-time mark, so later logins leave the data unchanged.
        if (!data.hasTriggeredEvent("first_login")) {
            data.triggerEvent("first_login");
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        dayAccumulator.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player tick events fire in both a START and an END phase, so keeping only END counts
        // each tick once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_5833_()) return;
        if (!player.m_6084_()) return;

        Optional<archivistplayerdata> opt = getDataSafe(player);
        if (opt.isEmpty()) return;
        archivistplayerdata data = opt.get();

        data.addPlaytime(1L);

        UUID uuid = player.m_20148_();
        // getOrDefault starts at 0 for a player with no entry yet. Example: on the 24000th counted
        // tick the sum reaches 24000, the entry is reset to 0 and the day advances by one.
        long accumulated = dayAccumulator.getOrDefault(uuid, 0L) + 1L;
        dayAccumulator.put(uuid, accumulated);
        if (accumulated >= TICKS_PER_ARCHIVIST_DAY) {
            dayAccumulator.put(uuid, 0L);
            data.incrementDay();
        }

        // Passive behaviour tracking runs once per second
        if (player.m_9236_().m_46467_() % 20L == 0L) {
            tickPassiveTracking(player, data);
        }
    }

    /**
     * Returns false for a player with no data, whatever the day asked about.
     */
    public static boolean hasReachedDay(Player player, int day) {
        return getDataSafe(player)
                .map(data -> data.getCurrentDay() >= day)
                .orElse(false);
    }

    /**
     * The three branches are exclusive and tried in order, so each call records at most one of
     * flee, hide or look. The first branch adds one block moved even when no entity is near.
     */
    public static void tickPassiveTracking(ServerPlayer player, archivistplayerdata data) {

        if (player.m_20142_()) {
            data.addBlocksMoved(1);
            if (isNearCustomEntity(player)) data.recordFlee();
        } else if (player.m_6047_()) {
            if (isNearCustomEntity(player)) data.recordHide();
        } else if (isPlayerLookingAtCustomEntity(player)) {
            data.recordLook();
        }
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        data.recordBlockBroken();

        // The count is read after recordBlockBroken, and terror rises by 1 whenever it is a
        // multiple of 100.
        int broken = data.getBlocksBroken();
        if (broken % 100 == 0) {
            data.increaseTerror(1);
        }
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data != null) data.recordBlockPlaced();
    }

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;

        data.recordSleep();

        // The sleep is recorded before terror drops by 2.
        data.decreaseTerror(2);

        // The story flag keeps the photo to a single grant per player data. The stack is then
        // handed to the player's inventory without checking the result.
        if (!data.getStoryFlag("comehome_received")) {
            data.setStoryFlag("comehome_received", true);

            ItemStack photo = new ItemStack(RegistryHub.COMEHOME.get());
            player.m_150109_().m_150079_(photo);

            archivist.LOGGER.info("[ARCHIVIST] {} received comehome photo after first sleep.", player.m_7755_().getString());
        }
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        // Each hurt event adds 1 terror, however much damage was dealt.
        if (data != null) data.increaseTerror(1);
    }

    // HIGH: runs before playerdataprovider keeps the dead player's data for the respawned player.
    // The death itself is counted once, by playerdataprovider.onPlayerClone.
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        data.increaseTerror(5);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        archivistplayerdata data = archivistplayerdata.get(player);
        // Together with the death handler, a death and respawn leave terror up by 2 overall: +5,
        // then -3.
        if (data != null) data.decreaseTerror(3);
    }

    // First-visit recording and terror on a dimension change: DimensionProgressionHandler does it.

    /**
     * Called after the admin panel's commands move a player (a teleport or the pit). Each use
     * counts toward the corruption stage, and the sync carries the new stage to the client.
     */
    public static void onPanelTeleport(ServerPlayer player) {
        archivistplayerdata data = archivistplayerdata.get(player);
        // Players without data are skipped, so the use is not counted.
        if (data == null) return;
        data.incrementPanelUseCount();
        // The sync comes after the increment so the client receives the updated count.
        archivistplayerdata.sync(player);
    }

    public static String getBehaviorSummary(Player player) {
        archivistplayerdata data = archivistplayerdata.get(player);
        // With no data the summary falls back to MIXED; the switch covers all six patterns, so
        // every case returns a string.
        playerbehaviorpattern pattern = data != null
                ? data.getBehaviorPattern()
                : playerbehaviorpattern.MIXED;
        return switch (pattern) {
            case AGGRESSIVE -> "AGGRESSIVE - entities become more defensive and faster near you";
            case RUNNER -> "RUNNER - entities prioritize cutting off escape routes";
            case HIDER -> "HIDER - entities use ambush tactics and appear from blind spots";
            case OBSERVER -> "OBSERVER - entities appear suddenly, without warning, close by";
            case PASSIVE -> "PASSIVE - entities are curious but not yet threatening";
            case MIXED -> "MIXED - entities have no specific adaptation yet";
        };
    }

    /**
     * True when at least one PathfinderMob in the search region around the player, sized by 20.0,
     * has an entity type whose registry namespace is "archivist". Mobs from other namespaces, or
     * with an unregistered type, are ignored.
     */
    private static boolean isNearCustomEntity(ServerPlayer player) {
        return !player.m_9236_().m_6443_(
                PathfinderMob.class,
                player.m_20191_().m_82400_(20.0),
                e -> {
                    ResourceLocation key =
                            ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                    return key != null && "archivist".equals(key.m_135827_());
                })
                .isEmpty();
    }

    private static boolean isPlayerLookingAtCustomEntity(ServerPlayer player) {

        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        return !player.m_9236_().m_6443_(
                PathfinderMob.class,
                player.m_20191_().m_82400_(15.0),
                e -> {
                    ResourceLocation key =
                            ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                    // Only entities in the mod's namespace are tested for direction.
                    if (key == null || !"archivist".equals(key.m_135827_())) return false;

                    // The direction from the player's eyes to the entity is normalized and
                    // compared with the look vector. A product above 0.85 counts as looking at it,
                    // which is about 32 degrees or less from the line of sight.
                    Vec3 toEntity = e.m_20182_().m_82546_(eyePos).m_82541_();
                    return lookVec.m_82526_(toEntity) > 0.85;
                })
                .isEmpty();
    }
}
