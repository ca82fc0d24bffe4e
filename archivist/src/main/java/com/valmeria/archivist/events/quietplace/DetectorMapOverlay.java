package com.valmeria.archivist.events.quietplace;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.valmeria.archivist.archivist;
import com.valmeria.archivist.items.DetectorMapItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-only HUD overlay for the detector map item.
 *
 * <p>Each frame, when the local player holds a {@link DetectorMapItem} in either hand
 * AND is in a dimension where the map is active, draws a circular radar in the
 * bottom-center of the screen. The local player sits at the radar center; tracked
 * marker positions from {@link DetectorMapClientData} are projected as colored dots
 * on top.</p>
 *
 * <p>The radar rotates with the player's facing direction — "up" is always the
 * player's current forward direction. Markers outside {@link #WORLD_RANGE} blocks are
 * shown as a block pinned near the radar edge in their direction.</p>
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DetectorMapOverlay {
    // -------- radar geometry --------

    /** Outer diameter of the radar circle in pixels (including backing + border). */
    private static final int MAP_DIAMETER = 64;

    /** Half of {@link #MAP_DIAMETER} — derived for readability at call sites. */
    private static final int MAP_RADIUS = MAP_DIAMETER / 2;

    /** Gap from the top of the hotbar to the bottom of the radar in pixels. */
    private static final int HOTBAR_GAP = 6;

    /** Vanilla hotbar height in pixels. */
    private static final int HOTBAR_HEIGHT = 22;

    /** Range in blocks covered by the radar — markers beyond this are pinned to the edge. */
    private static final double WORLD_RANGE = 48.0;

    // -------- colors (ARGB) --------

    /** Semi-opaque black backing of the radar circle. */
    private static final int COLOR_BG = 0x80000000;

    /** Thin white border ring around the radar. */
    private static final int COLOR_BORDER = 0xFFFFFFFF;

    /** Player center dot — solid green. */
    private static final int COLOR_PLAYER = 0xFF55FF55;

    /** Marker dot color in non-End dimensions (warm gold). */
    private static final int COLOR_MARKER = 0xFFFFD700;

    /** Marker dot color in the End — saturated purple. */
    private static final int COLOR_MARKER_END_PORTAL = 0xFF9B30FF;

    /** "Up" indicator triangle above the radar — white. */
    private static final int COLOR_HEADING_TICK = 0xFFFFFFFF;

    // -------- marker pulse + fade-in tuning --------

    /** Base dot radius before pulsing. */
    private static final int MARKER_BASE_RADIUS = 2;

    /** Peak amplitude added by the pulse — keeps dots small enough to read clusters. */
    private static final int MARKER_PULSE_AMP = 1;

    /** Fade-in duration in milliseconds — how long a newly-appeared marker takes to reach full alpha. */
    private static final long FADE_IN_MS = 250L;

    /** Pulse period at the closest-distance end of the curve (sharper, more frantic). */
    private static final double PULSE_PERIOD_NEAR_MS = 500.0;

    /** Pulse period at the farthest end of the curve (calmer, sparser heartbeat). */
    private static final double PULSE_PERIOD_FAR_MS = 1400.0;

    /**
     * Per-marker first-seen timestamps used to drive the fade-in alpha. Cleared when a
     * marker disappears so re-appearance is treated as genuinely new.
     */
    private static final Map<BlockPos, Long> markerFirstSeen = new HashMap<>();

    /**
     * Diagnostic: track the last logged marker count so we only log when it actually
     * changes, without per-frame log flooding.
     */
    private static int lastLoggedMarkerCount = -1;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Catches everything so a drawing failure is logged instead of escaping the event handler.
        // A failure that recurs is logged once per frame.
        try {
            onRenderGuiInner(event);
        } catch (Throwable t) {
            archivist.LOGGER.error("[DetectorMapOverlay] Unhandled throwable in render", t);
        }
    }

    private static void onRenderGuiInner(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Nothing is drawn without a player. The other field is also dereferenced below for its
        // dimension.
        if (player == null || mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        // Only render when the player is actively holding the map.
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        // Either hand counts. Holding the map in both hands draws one radar.
        boolean holdingMap = main.m_41720_() instanceof DetectorMapItem
                || off.m_41720_() instanceof DetectorMapItem;
        if (!holdingMap) return;

        // Only arm the radar in dimensions where the map is active.
        if (!DetectorMapItem.isActiveIn(mc.f_91073_.m_46472_())) return;

        // Never null. An empty list still draws the backing, center dot and heading tick.
        List<BlockPos> markers = DetectorMapClientData.getMarkerPositions();

        // Log only when the marker count changes, so DEBUG-level logs show state
        // transitions without per-frame spam.
        if (markers.size() != lastLoggedMarkerCount) {
            // The first log after start reads "-1 -> n" because the counter starts at -1. get(0)
            // is only reached when the list is non-empty.
            archivist.LOGGER.debug("[DetectorMapOverlay] marker count changed: {} -> {}{}",
                    lastLoggedMarkerCount, markers.size(),
                    markers.size() > 0 ? " first=" + markers.get(0) : "");
            lastLoggedMarkerCount = markers.size();
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();

        // Example with screenHeight 240: centerY = 240 - 22 - 6 - 32 = 180. The radar then spans y
        // 148..212, 6 px above the hotbar top at 218.
        int centerX = screenWidth / 2;
        // Subtract the hotbar height plus the desired gap to position the radar's CENTER y —
        // the radar's bottom edge will sit right above the hotbar with a small visual gap.
        int centerY = screenHeight - HOTBAR_HEIGHT - HOTBAR_GAP - MAP_RADIUS;

        drawMap(graphics, player, centerX, centerY, markers);
    }

    /**
     * Draws the radar circle at {@code (centerX, centerY)} with the player as the center
     * dot and each marker positioned according to its relative heading + distance from
     * the player.
     *
     * <p>Rotation: the map "up" direction aligns with the player's facing. We transform
     * the marker's world-space (dx, dz) vector into local coords by rotating by
     * {@code -playerYaw}.</p>
     */
    private static void drawMap(GuiGraphics graphics, Player player, int centerX, int centerY,
                                List<BlockPos> markers) {
        PoseStack pose = graphics.m_280168_();

        // Backing — translucent black fill + white outline ring.
        drawCircleBacking(graphics, centerX, centerY, MAP_RADIUS, COLOR_BG, COLOR_BORDER);

        // Pre-compute the rotation that maps world-relative (dx, dz) onto screen-relative
        // (sx, sy). We want the player's facing direction to align with "up" (-y on screen).
        // Working in 2D Cartesian (x east, z south — Minecraft's coord frame), the player's
        // forward unit vector is (-sin(yaw), cos(yaw)).
        double playerX = player.m_20185_();
        double playerZ = player.m_20189_();
        double yawRad = Math.toRadians(player.m_146908_());
        // Example: at yaw 0 the player faces +z. A marker 10 blocks ahead gives rotX 0, rotZ 10,
        // then py -6, which puts it straight above center. At yaw 90 the player faces -x. A marker
        // at dx -10 again gives rotZ 10.
        double cos = Math.cos(-yawRad);
        double sin = Math.sin(-yawRad);
        // Pixels per block; maps WORLD_RANGE to 28 px so in-range dots stay inside the ring.
        double scale = 0.5833333333333334;

        // One timestamp is shared by every marker this frame, so markers at equal distance pulse
        // in step.
        long now = System.currentTimeMillis();
        // Track which markers we saw this frame so we can prune disappeared ones from
        // markerFirstSeen — a marker that vanishes and reappears gets a fresh fade-in.
        Set<BlockPos> seenThisFrame = new HashSet<>();
        // Per-dimension marker color — purple in the End, gold elsewhere.
        int markerColor = player.m_9236_().m_46472_().equals(Level.f_46428_)
                ? COLOR_MARKER_END_PORTAL
                : COLOR_MARKER;

        pose.m_85836_();
        // A duplicate position is drawn twice but shares one fade-in entry.
        for (BlockPos marker : markers) {
            seenThisFrame.add(marker);
            // +0.5 measures to the block's center rather than its corner.
            double dx = (marker.m_123341_() + 0.5) - playerX;
            double dz = (marker.m_123343_() + 0.5) - playerZ;
            // Horizontal distance only. Height difference never affects the radar.
            double dist = Math.sqrt(dx * dx + dz * dz);
            double rotX = dz * sin - dx * cos;
            double rotZ = dx * sin + dz * cos;

            // Out-of-range markers skip fade and pulse. They are already in seenThisFrame, so the
            // prune below leaves them alone.
            if (dist > WORLD_RANGE) {
                drawEdgeArrow(graphics, centerX, centerY, rotX, rotZ, markerColor);
                // Drop the fade-in clock — if this marker comes back in range later it
                // fades in fresh.
                markerFirstSeen.remove(marker);
                continue;
            }

            // Fade-in: alpha ramps 0 → 1 over FADE_IN_MS using smoothstep so the entry
            // feels organic rather than a linear pop. `firstSeen` is set on the first
            // in-range frame.
            long firstSeen = markerFirstSeen.computeIfAbsent(marker, k -> now);
            // Example: 62.5 ms after first sight, fadeT 0.25 gives smoothstep 0.156. At 125 ms,
            // fadeT 0.5 gives 0.5. From 250 ms on, alpha is fully 1.
            double fadeT = Math.min(1.0, (now - firstSeen) / (double) FADE_IN_MS);
            double fadeAlpha = fadeT * fadeT * (3.0 - 2.0 * fadeT); // smoothstep

            // Pulse: period scales with distance ratio. Close → fast heartbeat, far → slow
            // pulse. phase ∈ [0,1), pulse ∈ [0,1] via sin.
            double distT = Math.min(1.0, dist / WORLD_RANGE);
            // Linear in distance: 0 blocks gives 500 ms, 24 blocks gives 950 ms, and 48 blocks
            // gives 1400 ms.
            double periodMs = PULSE_PERIOD_NEAR_MS + (PULSE_PERIOD_FAR_MS - PULSE_PERIOD_NEAR_MS) * distT;
            // The phase comes from wall-clock time, not from when the marker appeared. A change in
            // distance changes the period and can jump the phase.
            double pulsePhase = (now % (long) periodMs) / periodMs;
            double pulse = (Math.sin(pulsePhase * Math.PI * 2) + 1.0) / 2.0; // [0,1]

            // Convert rotated world coords to screen-rel pixels: +rotX → +x on screen,
            // +rotZ → up on screen (-y), so we negate.
            int px = (int) Math.round(rotX * scale);
            // With 0.5833 px per block, 48 blocks becomes 28 px. Adding the largest dot half-size
            // of 3 reaches 31 px, inside the 32 px radius.
            int py = -(int) Math.round(rotZ * scale);

            // The radius runs 2..3 and is rounded later, so dots are 4 or 6 px squares.
            float radius = (float) (MARKER_BASE_RADIUS + pulse * MARKER_PULSE_AMP);
            // Alpha swings between 0.75 and 1.0 with the pulse, then is scaled by the fade-in.
            double glowAlpha = (0.75 + 0.25 * pulse) * fadeAlpha;
            drawMarkerDot(graphics, centerX + px, centerY + py, radius, markerColor, glowAlpha);
        }
        pose.m_85849_();

        // Prune fade-in state for markers that are no longer reported.
        markerFirstSeen.keySet().removeIf(pos -> !seenThisFrame.contains(pos));

        // Player center dot.
        graphics.m_280509_(centerX - 2, centerY - 2, centerX + 2, centerY + 2, COLOR_PLAYER);

        // "Up" indicator: a small white triangle above the top edge of the circle. This
        // is the player's forward direction on screen under our rotation convention.
        drawHeadingTick(graphics, centerX, centerY);
    }

    /**
     * Draws a small filled block just inside the radar boundary along the (rotX, rotZ)
     * heading. Used for markers beyond {@link #WORLD_RANGE} so the player still knows
     * the detection exists and which way to head.
     */
    private static void drawEdgeArrow(GuiGraphics graphics, int centerX, int centerY,
                                      double rotX, double rotZ, int color) {
        double len = Math.sqrt(rotX * rotX + rotZ * rotZ);
        // Rotation keeps length, so from drawMap len equals dist, which is more than 48. The check
        // only guards against dividing by zero.
        if (len < 0.0001) return;
        double dirX = rotX / len;
        // Screen y grows downward while rotZ grows forward, hence the sign flip.
        double dirZ = -rotZ / len; // screen-space y is inverted from world-space z

        // Circle outer radius = MAP_RADIUS; place the arrow tip just inside the ring.
        int edgeRadius = MAP_RADIUS - 5;
        // Example: a marker straight ahead puts the tip at (centerX, centerY - 27). The 6×6 block
        // then covers radius 24..30, inside the ring's inner edge at 31.
        double tipX = centerX + dirX * edgeRadius;
        double tipY = centerY + dirZ * edgeRadius;

        // Base of the arrow — trailing a few pixels back along the heading, with two
        // perpendicular wings.
        double perpX = -dirZ;
        double perpY = dirX;
        double arrowLen = 6.0;
        double arrowWidth = 4.0;
        double baseCx = tipX - dirX * arrowLen;
        double baseCy = tipY - dirZ * arrowLen;

        float x1 = (float) tipX;
        float y1 = (float) tipY;
        float x2 = (float) (baseCx + perpX * arrowWidth);
        float y2 = (float) (baseCy + perpY * arrowWidth);
        float x3 = (float) (baseCx - perpX * arrowWidth);
        float y3 = (float) (baseCy - perpY * arrowWidth);

        // Diagnostic: log the first few edge-marker draws with raw coords.
        if (edgeArrowDebugCount < 3) {
            // Logs only the first three edge draws of the session. The counter is never reset.
            archivist.LOGGER.debug("[DetectorMapOverlay] drawEdgeArrow: center=({},{}) tip=({},{}) " +
                            "p2=({},{}) p3=({},{})",
                    centerX, centerY, x1, y1, x2, y2, x3, y3);
            edgeArrowDebugCount++;
        }

        // Drawn as a 6×6 block centered on the arrow tip.
        int fillCx = (int) x1;
        int fillCy = (int) y1;
        graphics.m_280509_(fillCx - 3, fillCy - 3, fillCx + 3, fillCy + 3, color);
    }

    /** Counter for {@link #drawEdgeArrow} diagnostic logging — see method body. */
    private static int edgeArrowDebugCount = 0;

    /**
     * Filled triangle via direct BufferBuilder writes, emitting {@code POSITION_COLOR}
     * vertices as a {@code TRIANGLES} primitive. Blending is enabled and depth test and
     * depth writes are disabled while drawing.
     */
    private static void drawFilledTriangle(GuiGraphics graphics, float x1, float y1, float x2, float y2,
                                           float x3, float y3, int argb) {
        PoseStack pose = graphics.m_280168_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // Each channel is scaled to 0..1. For example 0x80 alpha becomes about 0.502.
        float a = ((argb >>> 24) & 0xFF) / 255.0F;
        float r = ((argb >>> 16) & 0xFF) / 255.0F;
        float g = ((argb >>> 8) & 0xFF) / 255.0F;
        float b = (argb & 0xFF) / 255.0F;

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The depth test is off so the triangle is not hidden by depth values from earlier GUI
        // drawing. The depth mask is set back to true after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);

        Matrix4f matrix = pose.m_85850_().m_252922_();
        // TRIANGLES mode takes exactly three vertices per triangle.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        buffer.m_252986_(matrix, x1, y1, 0.0F).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x2, y2, 0.0F).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x3, y3, 0.0F).m_85950_(r, g, b, a).m_5752_();
        Tesselator.m_85913_().m_85914_();

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Draws a marker dot at {@code (cx, cy)} with the given radius and color as a solid
     * square fill.
     *
     * <p>The {@code alpha01} parameter sets the alpha to drive the fade-in (and the
     * pulse's subtle alpha component) without rebucketing colors at call sites.</p>
     */
    private static void drawMarkerDot(GuiGraphics graphics, int cx, int cy, float radius,
                                      int rgbColor, double alpha01) {
        // Clamped to [0,1] before scaling. For example 0.5 rounds to 128.
        int a = (int) Math.round(Math.max(0, Math.min(1.0, alpha01)) * 255.0);
        // The input's own alpha byte is discarded and replaced.
        int argb = (a << 24) | (rgbColor & 0x00FFFFFF);
        // Example: radius 2.6 rounds to 3, giving a 6×6 square.
        int r = Math.round(radius);
        graphics.m_280509_(cx - r, cy - r, cx + r, cy + r, argb);
    }

    /**
     * Draws a small white triangle above the top of the radar circle, indicating "up" =
     * the player's facing direction.
     */
    private static void drawHeadingTick(GuiGraphics graphics, int centerX, int centerY) {
        // The triangle sits just above the top edge of the ring.
        int tipY = centerY - MAP_RADIUS - 3;
        // The tip sits 35 px above center and the base 31 px above, so the base rests on the
        // ring's inner edge.
        int baseY = centerY - MAP_RADIUS + 1;
        int halfW = 3;
        drawFilledTriangle(graphics, centerX, tipY, centerX - halfW, baseY, centerX + halfW, baseY,
                COLOR_HEADING_TICK);
    }

    /**
     * Draws a filled circle plus a thin outline ring. Vanilla's fill only draws
     * axis-aligned rectangles, so we render the circle directly with the Tesselator.
     */
    private static void drawCircleBacking(GuiGraphics graphics, int cx, int cy, int radius,
                                          int fillColor, int borderColor) {
        // Blend must be on because COLOR_BG is half transparent (0x80 alpha). Neither helper
        // enables blending itself.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The fill goes first so the ring is drawn on top of its edge.
        drawFilledCircle(graphics, cx, cy, radius, fillColor);
        // Outline ring drawn as an annulus in the border color, straddling the outer edge
        // of the filled circle.
        drawRingOutline(graphics, cx, cy, radius, 1.0f, borderColor);

        RenderSystem.disableBlend();
    }

    /**
     * Draws a filled circle as a triangle fan centered at {@code (cx, cy)} with the given
     * radius.
     */
    private static void drawFilledCircle(GuiGraphics graphics, int cx, int cy, int radius, int argb) {
        PoseStack pose = graphics.m_280168_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        float a = ((argb >>> 24) & 0xFF) / 255.0f;
        float r = ((argb >>> 16) & 0xFF) / 255.0f;
        float g = ((argb >>> 8) & 0xFF) / 255.0f;
        float b = (argb & 0xFF) / 255.0f;

        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f matrix = pose.m_85850_().m_252922_();

        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        // Center vertex
        buffer.m_252986_(matrix, cx, cy, 0.0F).m_85950_(r, g, b, a).m_5752_();
        int segments = 32;
        // Using <= emits 33 rim vertices, with the last equal to the first, so the fan closes.
        // That is 34 vertices in all.
        for (int i = 0; i <= segments; i++) {
            double angle = (2.0 * Math.PI * i) / segments;
            float x = cx + (float) (Math.cos(angle) * radius);
            float y = cy + (float) (Math.sin(angle) * radius);
            buffer.m_252986_(matrix, x, y, 0.0F).m_85950_(r, g, b, a).m_5752_();
        }
        Tesselator.m_85913_().m_85914_();
    }

    /**
     * Draws an outlined circle (a thin annulus) as a TRIANGLE_STRIP connecting an inner
     * radius to an outer radius. The ring extends {@code thickness} pixels inside and
     * outside {@code radius}.
     */
    private static void drawRingOutline(GuiGraphics graphics, int cx, int cy, int radius,
                                        float thickness, int argb) {
        PoseStack pose = graphics.m_280168_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        float a = ((argb >>> 24) & 0xFF) / 255.0f;
        float r = ((argb >>> 16) & 0xFF) / 255.0f;
        float g = ((argb >>> 8) & 0xFF) / 255.0f;
        float b = (argb & 0xFF) / 255.0f;

        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f matrix = pose.m_85850_().m_252922_();

        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        int segments = 32;
        // 33 outer/inner pairs, with the last pair repeating the first to close the strip. With
        // thickness 1 the ring spans radius 31..33.
        for (int i = 0; i <= segments; i++) {
            double angle = (2.0 * Math.PI * i) / segments;
            float cosA = (float) Math.cos(angle);
            float sinA = (float) Math.sin(angle);
            float xOuter = cx + cosA * (radius + thickness);
            float yOuter = cy + sinA * (radius + thickness);
            float xInner = cx + cosA * (radius - thickness);
            float yInner = cy + sinA * (radius - thickness);
            buffer.m_252986_(matrix, xOuter, yOuter, 0.0F).m_85950_(r, g, b, a).m_5752_();
            buffer.m_252986_(matrix, xInner, yInner, 0.0F).m_85950_(r, g, b, a).m_5752_();
        }
        Tesselator.m_85913_().m_85914_();
    }
}
