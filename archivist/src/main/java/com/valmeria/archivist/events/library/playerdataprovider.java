/*
 * Attaches a lazily created archivistplayerdata to every Player entity as a Forge capability,
 * saves and loads it through NBT, and carries it across respawns. onPlayerDeath parks a server
 * player's data in deathDataCache, and onPlayerClone copies it onto the respawned player through
 * an NBT round trip. It falls back to the original player's capability when nothing was parked.
 * Logging in stamps the first and last login times, and each dimension change calls
 * archivistplayerdata.sync and logs entries to the library dimension.
 */
package com.valmeria.archivist.events.library;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist")
public class playerdataprovider implements ICapabilityProvider, ICapabilitySerializable<CompoundTag> {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String LIBRARY_DIM_ID = "archivist:library";

    public static final Capability<archivistplayerdata> PLAYER_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    private static final ResourceLocation IDENTIFIER =
            ResourceLocation.fromNamespaceAndPath("archivist", "player_data");

    // The dead player's data, kept at death and copied onto the respawned player in onPlayerClone, so
    // what changes it until the respawn (the Him encounter's cleanup a tick later) carries over
    private static final Map<UUID, archivistplayerdata> deathDataCache = new ConcurrentHashMap<>();

    /**
     * Created on first use by getData, so a provider that is never queried or serialized holds no
     * data. After that, the same instance backs every capability lookup and NBT call.
     */
    private archivistplayerdata data = null;
    private final LazyOptional<archivistplayerdata> optional =
            LazyOptional.of(this::getData);

    private archivistplayerdata getData() {
        if (data == null) {
            data = new archivistplayerdata();
        }
        return data;
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Matched by identity against the single PLAYER_DATA instance; any other capability gets
        // an empty optional.
        return cap == PLAYER_DATA ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return getData().serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        getData().deserializeNBT(nbt);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Every Player, client-side ones included, gets its own provider under the
        // archivist:player_data key.
        if (event.getObject() instanceof Player) {
            event.addCapability(IDENTIFIER, new playerdataprovider());
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Non-server players are ignored, so only the server side fills the cache.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var data = archivistplayerdata.get(player);
        if (data != null) {
            // Kept at death and consumed by onPlayerClone, which looks it up with m_20148_ of the
            // new player.
            deathDataCache.put(player.m_20148_(), data);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player newPlayer = event.getEntity();
        // The original player lost its capabilities when it was removed; they are revived for the
        // copy and invalidated again afterwards.
        event.getOriginal().reviveCaps();
        // On death the data kept at death is preferred and removed. Otherwise the original
        // player's capability is copied. Either way the death count rises exactly once.
        if (event.isWasDeath()) {
            UUID uuid = newPlayer.m_20148_();
            archivistplayerdata kept = deathDataCache.remove(uuid);
            if (kept != null) {
                // Copied through serializeNBT and deserializeNBT, so the new player gets its own
                // object holding the same values. If the new player lacks the capability, nothing
                // is copied, and the cache entry has still been removed.
                newPlayer.getCapability(PLAYER_DATA).ifPresent(newData -> {
                    newData.deserializeNBT(kept.serializeNBT());
                    newData.incrementDeaths();
                });
            } else {
                Player oldPlayer = event.getOriginal();
                oldPlayer.getCapability(PLAYER_DATA).ifPresent(oldData ->
                        newPlayer.getCapability(PLAYER_DATA).ifPresent(newData -> {
                            newData.deserializeNBT(oldData.serializeNBT());
                            newData.incrementDeaths();
                        }));
            }
        } else {
            // Clones that are not deaths copy the data without touching the death count.
            Player oldPlayer = event.getOriginal();
            oldPlayer.getCapability(PLAYER_DATA).ifPresent(oldData ->
                    newPlayer.getCapability(PLAYER_DATA).ifPresent(newData ->
                            newData.deserializeNBT(oldData.serializeNBT())));
        }
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        var data = archivistplayerdata.get(player);
        if (data == null) return;
        long now = System.currentTimeMillis();
        // A first-login value of 0 means it was never set, so it is written once and then kept.
        // Last login is overwritten on every login.
        if (data.getFirstLogin() == 0L) data.setFirstLogin(now);
        data.setLastLogin(now);
        if (player instanceof ServerPlayer sp) {
            archivistplayerdata.sync(sp);
        }
    }

    // LOW: after DimensionProgressionHandler, which records the visit and the unlock (once per entry).
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOW)
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The destination's m_135782_ is compared as a string against archivist:library.
        String toDim = event.getTo().m_135782_().toString();
        var data = archivistplayerdata.get(sp);
        // Synced on every dimension change, not only on library entries.
        archivistplayerdata.sync(sp);
        if (toDim.equals(LIBRARY_DIM_ID)) {
            CompoundTag snapshot = data.serializeNBT();
            // Reads the library's count from the DimensionEntries tag of a fresh snapshot, falling
            // back to 0 when m_128441_ is false for that tag.
            int entries = snapshot.m_128441_("DimensionEntries")
                    ? snapshot.m_128469_("DimensionEntries").m_128451_(LIBRARY_DIM_ID) : 0;
            LOGGER.info("[ARCHIVIST] library entry #{} for '{}'", entries, sp.m_7755_().getString());
        }
    }
}
