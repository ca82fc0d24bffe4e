/*
 * Pins non-player mobs in place inside the QUIET_PLACE dimension. When a mob joins that server
 * level, its current m_20182_ value goes into a shared static map. At the end of each QUIET_PLACE
 * level tick, every recorded entity that passes m_6084_ is written back to that stored value, with
 * its motion and f_19789_ cleared. Leaving any level drops the entry, so a mob that rejoins is
 * recorded again at its new position.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class QuietPlaceFreezeHandler {

    /**
     * Weak keys mean this map alone does not keep an entity reachable; entries are also removed
     * explicitly on leave.
     */
    private static final Map<Entity, Vec3> frozenPositions = new WeakHashMap<>();

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!level.m_46472_().equals(RegistryHub.QUIET_PLACE)) {
            return;
        }

        if (event.getEntity() instanceof Player) {
            return;
        }

        // Players were returned above, so only Mob instances are ever stored.
        if (event.getEntity() instanceof Mob mob) {
            frozenPositions.put(mob, mob.m_20182_());
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        frozenPositions.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Restoring once per tick at the END phase overrides whatever movement happened during
        // that tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (event.level.m_5776_()) {
            return;
        }

        if (!event.level.m_46472_().equals(RegistryHub.QUIET_PLACE)) {
            return;
        }

        for (Map.Entry<Entity, Vec3> entry : frozenPositions.entrySet()) {
            Entity entity = entry.getKey();
            Vec3 pos = entry.getValue();
            // Entries failing m_6084_ are skipped but kept; only a leave event removes them.
            if (!entity.m_6084_()) {
                continue;
            }

            entity.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19789_ = 0;
            entity.m_146922_(entity.f_19859_);
            entity.m_146926_(entity.f_19860_);
        }
    }
}
