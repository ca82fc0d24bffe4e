/*
 * Sends shadow jumpscares to server players at random intervals. On each end-phase tick, a player
 * qualifies when they pass the m_6084_ check, stand in one of the five listed dimensions, and have
 * triggered at least one of three shadow events. For a qualifying player, nextScareAt holds a
 * deadline per UUID. The first qualifying tick only sets that deadline. A later tick at or past it
 * sends the packet and sets the next one. Logout drops the deadline. The nested packet carries a
 * signed duration, and its client-side handler picks the normal or silent trigger from the sign.
 */
package com.valmeria.archivist.shadowjumpscare;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.network.packethandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class shadjumpscare {

    public static final int SCARE_DURATION_TICKS = 40;

    private static final int MIN_INTERVAL_TICKS = 3 * 60 * 20; // 3 min
    private static final int RANDOM_EXTRA_TICKS = 5 * 60 * 20;  // up to 5 min extra

    /**
     * Entries stay while the player is in another dimension or no longer qualifies, so a player
     * who returns after the deadline is scared on their first qualifying tick.
     */
    private static final Map<UUID, Long> nextScareAt = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!sp.m_6084_()) return;

        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        if (!isEligibleDimension(level)) return;

        archivistplayerdata pd = archivistplayerdata.get(sp);
        if (pd == null) return;

        boolean eligible = pd.hasTriggeredEvent("shadow_m4kb_threshold")
                || pd.hasTriggeredEvent("shadow_xor_always_here")
                || pd.hasTriggeredEvent("shadow_login_spawn_day3");
        if (!eligible) return;

        long now = level.m_7654_().m_129921_();
        UUID uuid = sp.m_20148_();

        // The first qualifying tick only schedules, so no scare fires the moment a player enters
        // or logs in.
        if (!nextScareAt.containsKey(uuid)) {
            scheduleNext(uuid, now, level);
            return;
        }

        // Example: scheduled at now=1000 with an extra of 2000, the deadline is
        // 1000+3600+2000=6600; the tick reading 6600 fires and reschedules counting from 6600.
        if (now >= nextScareAt.get(uuid)) {
            sendTo(sp);
            scheduleNext(uuid, now, level);
            archivist.LOGGER.debug("[ShadowJumpscare] Scare fired for {}", sp.m_7755_().getString());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this, a returning player would keep an old deadline measured against an earlier
        // tick count instead of getting a fresh delay.
        nextScareAt.remove(event.getEntity().m_20148_());
    }

    /**
     * Applies no eligibility checks and always sends SCARE_DURATION_TICKS, which is positive, to
     * that one player only.
     */
    public static void sendTo(ServerPlayer sp) {
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new packet(SCARE_DURATION_TICKS)
        );
    }

    private static void scheduleNext(UUID uuid, long now, ServerLevel level) {
        // The delay is MIN_INTERVAL_TICKS (3600) plus an extra drawn from the level's f_46441_
        // with bound RANDOM_EXTRA_TICKS (6000).
        long next = now + MIN_INTERVAL_TICKS + level.f_46441_.m_188503_(RANDOM_EXTRA_TICKS);
        nextScareAt.put(uuid, next);
    }

    private static boolean isEligibleDimension(ServerLevel level) {
        return level.m_46472_().equals(dimensionreg.M4KB_WORLD)
                || level.m_46472_().equals(dimensionreg.XOR_WORLD)
                || level.m_46472_().equals(dimensionreg.JAVA_FAR_LANDS)
                || level.m_46472_().equals(dimensionreg.BEDROCK_FAR_LANDS)
                || level.m_46472_().equals(dimensionreg.LABYRINTH_LEVEL);
    }

    public static class packet {
        private final int durationTicks;

        public packet(int durationTicks) {
            this.durationTicks = durationTicks;
        }

        public void encode(FriendlyByteBuf buf) {
            // decode must read the value back in the same form it is written here, or client and
            // server disagree on the duration.
            buf.m_130130_(durationTicks);
        }

        public static packet decode(FriendlyByteBuf buf) {
            return new packet(buf.m_130242_());
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork defers the trigger to the client's main thread; the packet is marked
            // handled right away, without waiting for that work.
            ctx.get().enqueueWork(() -> {
                if (durationTicks < 0) {
                    // negative duration = silent variant
                    shadjumpsc.triggerSilent(-durationTicks);
                } else {
                    shadjumpsc.trigger(durationTicks);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
