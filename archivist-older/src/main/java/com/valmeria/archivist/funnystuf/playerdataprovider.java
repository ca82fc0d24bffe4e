/*
 * Gives every player a lazily built archivistplayerdata object as a Forge capability that is saved
 * and loaded as NBT, and hooks player events to maintain it. onAttachCapabilities adds a provider
 * to each Player, and getCapability hands out that provider's single data instance. onPlayerClone
 * copies the data from the old player to the new one by an NBT round trip. Login stamps first and
 * last login times. Entering the library dimension records a visit, and on the second visit a
 * one-time consequence screen packet is scheduled 200 ticks later.
 */
package com.valmeria.archivist.funnystuf;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.events.shelfportal;
import com.valmeria.archivist.network.openconsequence;
import com.valmeria.archivist.network.packethandler;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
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
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist")
public class playerdataprovider implements ICapabilityProvider, ICapabilitySerializable<CompoundTag> {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Compared against the destination dimension's key as a string, and also used as the key
     * inside the DimensionEntries tag when the visit count is read.
     */
    private static final String LIBRARY_DIM_ID = "archivist:library";

    /**
     * getCapability compares against this instance by identity, so lookups must pass this exact
     * field.
     */
    public static final Capability<archivistplayerdata> PLAYER_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    private static final ResourceLocation IDENTIFIER =
            ResourceLocation.fromNamespaceAndPath("archivist", "player_data");

    /**
     * Stays null until getData first runs, so the data object is built on first use, whether that
     * is a lookup, a save or a load.
     */
    private archivistplayerdata data = null;
    /**
     * Every successful lookup on this provider resolves to the same data instance.
     */
    private final LazyOptional<archivistplayerdata> optional = LazyOptional.of(this::getData);

    private archivistplayerdata getData() {
        if (data == null) {
            data = new archivistplayerdata();
        }
        return data;
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Any other capability gets an empty optional, so this provider answers only for
        // PLAYER_DATA.
        return cap == PLAYER_DATA ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return getData().serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loading goes through getData, so on a new provider the data is created first and then
        // filled from the tag.
        getData().deserializeNBT(nbt);
    }

    // ── Event hooks ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; any other entity passes through untouched.
        if (event.getObject() instanceof Player) {
            event.addCapability(IDENTIFIER, new playerdataprovider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();
        // The old player's capabilities are revived so its data can be read; without this the
        // outer ifPresent would find nothing and the data would not reach the new player.
        oldPlayer.reviveCaps();
        oldPlayer.getCapability(PLAYER_DATA).ifPresent(oldData ->
                newPlayer.getCapability(PLAYER_DATA).ifPresent(newData -> {
                    newData.deserializeNBT(oldData.serializeNBT());
                    // Deaths are counted after the copy, so the increment is not overwritten by
                    // the copied value, and only clones caused by death count.
                    if (event.isWasDeath()) newData.incrementDeaths();
                }));
        // Invalidates the old player's capabilities again once the copy is done.
        oldPlayer.invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return;
        long now = System.currentTimeMillis();
        // A first-login value of 0 means it was never set, so it is written only once; the
        // last-login time is updated on every login.
        if (data.getFirstLogin() == 0) data.setFirstLogin(now);
        data.setLastLogin(now);
        // The sync call needs a ServerPlayer, so it is made only for server-side players.
        if (player instanceof ServerPlayer sp) archivistplayerdata.sync(sp);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
    }

    // ── Dimension / consequence screen trigger ────────────────────────────────

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only server players are handled.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        String toDim = event.getTo().m_135782_().toString();
        if (!toDim.equals(LIBRARY_DIM_ID)) return;

        archivistplayerdata data = archivistplayerdata.get(sp);

        // The visit is recorded before the count is read, so the first entry reads as 1 and the
        // second as 2.
        data.recordDimensionVisit(toDim);

        // Read the running entry count back from the serialized data
        CompoundTag snapshot = data.serializeNBT();
        // The count is read back from the NBT form; if the tag is missing, entries stays 0.
        // Example: after the second trip into the library the tag holds 2, which selects the
        // branch below.
        int entries = snapshot.m_128441_("DimensionEntries")
                ? snapshot.m_128469_("DimensionEntries").m_128451_(LIBRARY_DIM_ID)
                : 0;

        LOGGER.info("[ARCHIVIST] library entry #{} for '{}'", entries, sp.m_7755_().getString());

        // 2nd entry = consequence cutscene, shown only once per player.
        if (entries == 2 && !data.hasTriggeredEvent("library_consequence_shown")) {
            data.triggerEvent("library_consequence_shown");

            // Delay 200 ticks (~10s) before the text cutscene is sent.
            MinecraftServer server = sp.m_20194_();
            if (server != null) {
                // Runs 200 ticks later. The flag is already set, so a null server means the
                // screen is skipped for that player.
                shelfportal.scheduleAfter(sp.m_284548_(), 200,
                        () -> packethandler.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> sp),
                                new openconsequence("")));
            }

            // This is logged whether or not a task was scheduled.
            LOGGER.info("[ARCHIVIST] 2nd library visit for '{}' — consequencescreen scheduled in 200 ticks",
                    sp.m_7755_().getString());
        }
    }
}
