package com.valmeria.archivist.events.gapportals;

import com.valmeria.archivist.dimension.dimensionreg;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player Death Teleportation Handler
 *
 * When a player dies in certain horror dimensions, the death is cancelled,
 * the player is set to 2 health, and teleported to the Old Nether.
 * The death is intercepted at LivingDeathEvent with HIGH priority.
 *
 * DIMENSIONS THAT TRIGGER THIS:
 *
 * LABYRINTH — players who drown are intercepted, healed, and sent to the
 *   Old Nether.
 *
 * ECHO_CHAMBER — all deaths within the echo chamber re-route to Old Nether.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class deathteleport {

    /** Minimum milliseconds between death-triggered teleports per player. */
    private static final long COOLDOWN_MS = 1000L;

    private static final Map<UUID, Long> lastTrigger = new ConcurrentHashMap<>();

    /**
     * HIGH priority runs before default-priority death listeners. Once this handler cancels the
     * event, listeners that do not receive cancelled events never see the death.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID uuid = player.m_20148_();
        long now = System.currentTimeMillis();

        // Cooldown check — prevents re-triggering for the same player in quick succession
        if (lastTrigger.containsKey(uuid) && (now - lastTrigger.get(uuid)) < COOLDOWN_MS) {
            // Within 1000 ms of the last interception, the death is not intercepted and proceeds
            // normally.
            return;
        }

        ResourceKey<Level> currentDim = player.m_9236_().m_46472_();
        DamageSource source = event.getSource();

        boolean shouldIntercept = false;

        // ── labyrinth: drowning deaths → Old Nether ──────────────
        if (currentDim.equals(dimensionreg.LABYRINTH_LEVEL)) {
            // In the labyrinth only drowning is intercepted. Other causes kill the player
            // normally.
            if (isDrowningDeath(source)) {
                shouldIntercept = true;
            }
        }

        // echo chamber: all deaths → Old Nether ────────────────────────────────
        if (currentDim.equals(dimensionreg.ECHO_CHAMBER_KEY)) {
            // In the echo chamber every damage source is intercepted.
            shouldIntercept = true;
        }

        if (!shouldIntercept) return;

        // intercept: cancel death, set to 2 health ──────────────────────────────
        event.setCanceled(true);
        // Health is set before teleporting so the player survives the move.
        player.m_21153_(2.0f); // 1 heart

        // send to Old Nether ────────────────────
        TeleportHandler.teleportTo(player, dimensionreg.OLD_NETHER);

        // The death stays cancelled and the stamp is written even if teleportTo returned false,
        // for example during its 2000 ms cooldown. The player then stays in place at 2 health.
        lastTrigger.put(uuid, now);
    }

    /**
     * Returns true if the damage source is drowning.
     */
    private static boolean isDrowningDeath(DamageSource source) {
        // the damage type's message id is "drown" for drowning
        return source.m_269415_().f_268677_().equals("drown");
    }
}
