/*
 * Cancels finalized mob spawns in the QUIET_PLACE dimension when the mob's type is in a fixed set;
 * spawns elsewhere, and other types, pass through unchanged.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;

import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class QuietPlaceWorldHandler {

    /**
     * Built with Set.of, so the set is immutable and a duplicate element would throw when the
     * class loads.
     */
    private static final Set<EntityType<?>> BLOCKED_MOBS = Set.of(
            EntityType.f_217012_,
            EntityType.f_217013_,
            EntityType.f_217014_,
            EntityType.f_271264_,
            EntityType.f_243976_,
            EntityType.f_217015_,
            EntityType.f_147039_,
            EntityType.f_147035_,
            EntityType.f_147034_,
            EntityType.f_20549_
    );

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof Level level) {
        }
    }

    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // The dimension key comes from the level returned by m_6018_ on the event's level, so the
        // type check only runs inside QUIET_PLACE.
        if (!event.getLevel().m_6018_().m_46472_().equals(RegistryHub.QUIET_PLACE)) {
            return;
        }

        if (BLOCKED_MOBS.contains(event.getEntity().m_6095_())) {
            event.setSpawnCancelled(true);
        }
    }
}
