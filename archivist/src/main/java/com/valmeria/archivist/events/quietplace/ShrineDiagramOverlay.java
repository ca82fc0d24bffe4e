package com.valmeria.archivist.events.quietplace;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.client.cache.playerDataClientCache;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only overlay showing a shrine offering diagram to the <b>right</b> of an open
 * vanilla inventory screen. All sprites are layered at the same position:
 *
 * <ol>
 *   <li><b>Gold</b> — one sprite per gold collected (up to 9).</li>
 *   <li><b>Netherrack fire</b> — single sprite, shown once any netherrack is collected.</li>
 *   <li><b>Torches</b> — one sprite per torch collected (up to 4).</li>
 * </ol>
 *
 * <p>Progress is read from {@link playerDataClientCache}. Source PNGs live in
 * {@code assets/archivist/textures/gui/shrine_diagram/}.</p>
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ShrineDiagramOverlay {

    /**
     * Relative to the "archivist" namespace. sprite() appends the prefixed file name.
     */
    private static final String TEXTURE_DIR = "textures/gui/shrine_diagram/";

    /** On-screen rendered size for each sprite; every sprite is stretched to this square. */
    private static final int PANEL_SIZE = 150;

    /** Horizontal gap between the vanilla inventory's right edge and the diagram's left edge. */
    private static final int PANEL_GAP = 6;

    /**
     * Native pixel size of each sprite, read the first time each texture is blitted and
     * cached for the client session. Needed to map the full texture onto the panel.
     */
    private static final Map<ResourceLocation, int[]> NATIVE_SIZE_CACHE = new HashMap<>();

    private static final ResourceLocation[] GOLD_SPRITES = new ResourceLocation[9];
    private static final ResourceLocation[] TORCH_SPRITES = new ResourceLocation[4];
    private static final ResourceLocation NETHERRACK_FIRE_SPRITE;

    static {
        for (int i = 0; i < GOLD_SPRITES.length; i++) {
            // Example: i = 0 gives
            // archivist:textures/gui/shrine_diagram/shrine_diagram_gold_1.png. The sprites are
            // numbered from 1.
            GOLD_SPRITES[i] = sprite("gold_" + (i + 1));
        }
        for (int i = 0; i < TORCH_SPRITES.length; i++) {
            TORCH_SPRITES[i] = sprite("torch_" + (i + 1));
        }
        NETHERRACK_FIRE_SPRITE = sprite("netherrack_fire");
    }

    private static ResourceLocation sprite(String name) {
        return ResourceLocation.fromNamespaceAndPath("archivist", TEXTURE_DIR + "shrine_diagram_" + name + ".png");
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Any throwable is logged here so a failure never escapes the screen render event.
        try {
            onScreenRenderPostInner(event);
        } catch (Throwable t) {
            archivist.LOGGER.error("[ShrineDiagramOverlay] Unhandled throwable in render", t);
        }
    }

    private static void onScreenRenderPostInner(ScreenEvent.Render.Post event) {
        // Only InventoryScreen itself or its subclasses get the diagram. Other screens return at
        // once.
        if (!(event.getScreen() instanceof InventoryScreen inventoryScreen)) return;

        GuiGraphics graphics = event.getGuiGraphics();

        int invLeft = inventoryScreen.getGuiLeft();
        int invTop = inventoryScreen.getGuiTop();
        int invWidth = inventoryScreen.getXSize();

        // Example: guiLeft 100 and width 176 put the panel's left edge at x 282, level with the
        // inventory's top.
        int panelX = invLeft + invWidth + PANEL_GAP;
        int panelY = invTop;

        drawDiagram(graphics, panelX, panelY);
    }

    private static void drawDiagram(GuiGraphics graphics, int x, int y) {
        int goldCollected = playerDataClientCache.getShrineGoldCollected();
        int netherrackCollected = playerDataClientCache.getShrineNetherrackCollected();
        int torchCollected = playerDataClientCache.getShrineTorchCollected();

        // Gold — stacked sprites for as many collected gold pieces as we have.
        for (int i = 0; i < goldCollected && i < GOLD_SPRITES.length; i++) {
            blitSprite(graphics, GOLD_SPRITES[i], x, y);
        }

        // Netherrack fire — single sprite, shown once any is collected.
        if (netherrackCollected > 0) {
            blitSprite(graphics, NETHERRACK_FIRE_SPRITE, x, y);
        }

        // Torches — one sprite per torch collected (max 4).
        for (int i = 0; i < torchCollected && i < TORCH_SPRITES.length; i++) {
            blitSprite(graphics, TORCH_SPRITES[i], x, y);
        }
    }

    private static void blitSprite(GuiGraphics graphics, ResourceLocation texture, int x, int y) {
        // The source region and the texture size both equal the native size, so the whole image is
        // scaled onto 150×150. For example, a 300×300 sprite draws at half scale, and a non-square
        // one is stretched.
        int[] size = getNativeSize(texture);
        int texW = size[0];
        int texH = size[1];
        // Stretch the full native texture region onto a PANEL_SIZE square.
        graphics.m_280411_(texture, x, y, PANEL_SIZE, PANEL_SIZE, 0.0F, 0.0F, texW, texH, texW, texH);
    }

    /**
     * Returns the {@code [width, height]} of the given texture's native pixel dimensions.
     * Caches the result in {@link #NATIVE_SIZE_CACHE} so the ImageIO probe only runs once
     * per sprite per session. Falls back to {@code [PANEL_SIZE, PANEL_SIZE]} if the
     * texture can't be read.
     */
    private static int[] getNativeSize(ResourceLocation texture) {
        int[] cached = NATIVE_SIZE_CACHE.get(texture);
        if (cached != null) return cached;

        // The fallback is cached as well. A texture that fails to read is never retried, and the
        // warning is logged once per texture.
        int[] result = new int[] { PANEL_SIZE, PANEL_SIZE };
        try {
            Optional<Resource> resourceOpt = Minecraft.m_91087_().m_91098_().m_213713_(texture);
            if (resourceOpt.isPresent()) {
                // try-with-resources closes the stream even if decoding throws.
                try (InputStream stream = resourceOpt.get().m_215507_()) {
                    // ImageIO.read returns null for an unrecognised format. The fallback size then
                    // stays in place.
                    BufferedImage img = ImageIO.read(stream);
                    if (img != null) {
                        result = new int[] { img.getWidth(), img.getHeight() };
                    }
                }
            }
        } catch (Exception e) {
            archivist.LOGGER.warn("[ShrineDiagramOverlay] Failed to read native size for {}: {}",
                    texture, e.getMessage());
        }
        NATIVE_SIZE_CACHE.put(texture, result);
        return result;
    }
}
