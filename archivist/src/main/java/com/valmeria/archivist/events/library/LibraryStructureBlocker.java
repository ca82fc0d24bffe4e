package com.valmeria.archivist.events.library;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * LibraryStructureBlocker
 *
 * Clears all structure starts from each Library chunk on load, at the highest priority.
 * Only fires for the library dimension.
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LibraryStructureBlocker {

    private static final ResourceLocation LIBRARY_DIM =
            ResourceLocation.fromNamespaceAndPath("archivist", "library");

    /**
     * HIGHEST priority runs this before listeners at lower priorities handle the same chunk load.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Loads from levels that are not a Level are ignored.
        if (!(event.getLevel() instanceof Level level)) return;

        ResourceLocation dim = level.m_46472_().m_135782_();
        if (!LIBRARY_DIM.equals(dim)) return;

        // Wipe all structure starts for this chunk
        ChunkAccess chunk = event.getChunk();
        // Skips the write when there are no starts. Otherwise it replaces them with an empty
        // immutable map.
        if (!chunk.m_6633_().isEmpty()) {
            chunk.m_8040_(Map.of());
        }
    }
}
