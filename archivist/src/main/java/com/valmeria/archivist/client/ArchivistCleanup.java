package com.valmeria.archivist.client;

import com.valmeria.archivist.PrankSystem;
import com.valmeria.archivist.network.wallpaper;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ArchivistCleanup
 *
 * Client side of the CLEANUP packet: takes back what the desktop pranks left behind and hides
 * the dialogue HUD. Story state (objective line, progression caches) is left alone.
 */
@OnlyIn(Dist.CLIENT)
public final class ArchivistCleanup {

    private static final Logger LOGGER = LoggerFactory.getLogger("archivist-cleanup");

    private ArchivistCleanup() {}

    /**
     * - the original desktop wallpaper goes back (Windows);
     * - files and folders the pranks created (shortcuts, notes, the Alpha save folder, crash
     *   reports, the copied wallpaper image) are deleted;
     * - the dialogue line and any open choice prompt are cleared.
     */
    public static void normalCleanup() {
        LOGGER.info("[ArchivistCleanup] running normal cleanup");
        wallpaper.Client.restore();

        PrankSystem.removeArtifacts();

        ArchivistHud.clear();
    }
}
