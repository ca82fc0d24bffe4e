/*
 * Gives the archivist:neverforgetyou dimension its client-side look: a constant sky colour, a
 * fixed purple fog colour, a pulsing moon drawn after the sky, and a ground glow, layered fog and
 * rising dust drawn after particles. Each handler first checks that a level is loaded and that it
 * is this dimension, and the render handlers also check their stage. The dust pass uses static
 * particle arrays that are seeded on its first run and then changed every frame. Both render
 * passes wrap their drawing in matching m_85836_/m_85849_ calls on the pose stack and model-view
 * stack, and they restore the blend and depth state they change.
 */
package com.valmeria.archivist.client.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class neverforgetyou {

    // ── Custom sky effects ───────────────────────────────────────────────────
    public static class Effects extends DimensionSpecialEffects {
        public Effects() {
            super(Float.NaN, true, SkyType.NONE, false, false);
        }

        @Override
        public Vec3 m_5927_(Vec3 biomeSkyColor, float brightness) {
            // Returns one fixed dark purple colour, whatever biome colour and brightness are
            // passed in.
            return new Vec3(0.18, 0.04, 0.28);
        }

        @Override
        public boolean m_5781_(int x, int y) {
            // Answers true for every x and y.
            return true;
        }
    }

    /**
     * Number of dust quads drawn each frame; the six arrays below are all indexed by particle.
     */
    private static final int PARTICLE_COUNT = 200;
    /**
     * PX and PZ are offsets from the camera, so the dust field follows the player sideways, while
     * PY holds an absolute world Y that rises over time.
     */
    private static final float[] PX     = new float[PARTICLE_COUNT];
    private static final float[] PY     = new float[PARTICLE_COUNT];
    private static final float[] PZ     = new float[PARTICLE_COUNT];
    private static final float[] PSPEED = new float[PARTICLE_COUNT];
    private static final float[] PALPHA = new float[PARTICLE_COUNT];
    private static final float[] PSIZE  = new float[PARTICLE_COUNT];
    /**
     * Set once initParticles has run and never cleared, so the arrays keep their state across
     * later visits to the dimension.
     */
    private static boolean particlesInit = false;

    private static void initParticles() {
        // A fixed seed gives the same layout and per-particle values on every launch.
        Random rng = new Random(0xDEADL);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Offsets span -24 to 24 blocks; for example, nextFloat 0.75 gives 0.25 * 48 = 12.
            PX[i]     = (rng.nextFloat() - 0.5f) * 48f;
            PY[i]     = rng.nextFloat() * 12f + 0.5f;
            PZ[i]     = (rng.nextFloat() - 0.5f) * 48f;
            // Starting heights run from 0.5 to 12.5, speeds from 0.002 to 0.006 per frame, alpha
            // from 0.3 to 0.7 and half-size from 0.03 to 0.08.
            PSPEED[i] = 0.002f + rng.nextFloat() * 0.004f;
            PALPHA[i] = 0.3f + rng.nextFloat() * 0.4f;
            PSIZE[i]  = 0.03f + rng.nextFloat() * 0.05f;
        }
        particlesInit = true;
    }

    // PASS 1 — Moon
    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
        // The same event fires for every stage, so everything but the after-sky stage is ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        if (!level.m_46472_().m_135782_().equals(ResourceLocation.parse("archivist:neverforgetyou"))) return;

        // Adding the partial tick makes the moon pulse advance smoothly between ticks instead of
        // in steps.
        float gameTime = (float) level.m_46467_() + event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        // The pose stack already holds the camera view rotation, so this extra rotation is the
        // identity. No translation is applied, so the moon keeps a fixed direction however the
        // player moves.
        Quaternionf skyRotation = new Quaternionf();
        poseStack.m_85836_();
        poseStack.m_252781_(skyRotation);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        // With depth testing and depth writes off, the moon draws over the sky already present and
        // writes no depth that could hide later geometry; both are restored right after, in
        // reverse order.
        RenderSystem.disableDepthTest();
        renderMoon(poseStack, gameTime);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    // Pulsing moon built from stacked translucent quads
    private static void renderMoon(PoseStack poseStack, float gameTime) {
        // Pulse runs from 0.70 to 1.00, with a period of about 785 ticks (2π / 0.008).
        float pulse = 0.85f + 0.15f * (float) Math.sin(gameTime * 0.008f);
        poseStack.m_85836_();
        // Two fixed tilts of 30 and 20 degrees move the moon off the straight-up direction.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(30f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(20f));
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.getModelViewStack().m_85836_();
        // The pose matrix is loaded into the model-view stack and applied, because the vertices
        // below use an identity matrix and take all their transform from model-view.
        RenderSystem.getModelViewStack().m_252931_(poseStack.m_85850_().m_252922_());
        RenderSystem.applyModelViewMatrix();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        Matrix4f mat = new Matrix4f();
        // Each quad lies flat at 180 units along the tilted up axis.
        float dist = 180f;

        // Half-widths shrink from 18 to 3 while alpha rises, so layers drawn largest first build a
        // bright core inside a faint halo; the core alpha is 0.8 at pulse 1 and 0.56 at pulse 0.7.
        float[][] moonLayers = {
            {18f, 0.06f * pulse}, {12f, 0.12f * pulse}, {8f, 0.22f * pulse}, {5f, 0.5f * pulse}, {3f, 0.8f * pulse}
        };
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (float[] layer : moonLayers) {
            float s = layer[0]; float a = layer[1];
            buf.m_252986_(mat, -s, dist, -s).m_85950_(0.85f, 0.75f, 1.0f, a).m_5752_();
            buf.m_252986_(mat,  s, dist, -s).m_85950_(0.85f, 0.75f, 1.0f, a).m_5752_();
            buf.m_252986_(mat,  s, dist,  s).m_85950_(0.85f, 0.75f, 1.0f, a).m_5752_();
            buf.m_252986_(mat, -s, dist,  s).m_85950_(0.85f, 0.75f, 1.0f, a).m_5752_();
        }
        tess.m_85914_();
        // The model-view stack is restored and reapplied before the pose stack, undoing setup in
        // reverse order.
        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();
        poseStack.m_85849_();
    }

    // PASS 2 — Ground glow + Ground fog + Dust particles
    @SubscribeEvent
    public static void onRenderParticlesAndGlow(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        if (!level.m_46472_().m_135782_().equals(ResourceLocation.parse("archivist:neverforgetyou"))) return;

        // Seeded on the first frame drawn in this dimension; the arrays then persist for the
        // session.
        if (!particlesInit) initParticles();

        Camera camera = mc.f_91063_.m_109153_();
        float camX = (float) camera.m_90583_().f_82479_;
        float camY = (float) camera.m_90583_().f_82480_;
        float camZ = (float) camera.m_90583_().f_82481_;
        // No partial tick is used here, so the glow pulse and dust flicker change once per tick.
        float gameTime = (float) level.m_46467_();
        // Glow pulse spans 0.35 to 0.75, with a period of about 157 ticks.
        float pulse = 0.55f + 0.2f * (float) Math.sin(gameTime * 0.04f);

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        // Translating by the negated camera position makes the following coordinates world
        // positions, which is why every vertex adds camX and camZ.
        poseStack.m_252880_(-camX, -camY, -camZ);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes are off but depth testing stays on, so terrain still hides these
        // translucent layers while the layers do not hide each other.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.getModelViewStack().m_85836_();
        RenderSystem.getModelViewStack().m_252931_(poseStack.m_85850_().m_252922_());
        RenderSystem.applyModelViewMatrix();
        Matrix4f mat = new Matrix4f();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        // Ground is taken as 1.5 below the camera, floored to a whole block: camY 65.62 gives
        // floor(64.12) = 64.
        double groundY = Math.floor(camY - 1.5f);
        float gy = (float) groundY;

        // ── Ground glow — purple light beneath feet, drawn first ──
        float[][] glowLayers = {
            {48f, 0.04f * pulse},
            {28f, 0.07f * pulse},
            {14f, 0.10f * pulse},
            {6f,  0.14f * pulse},
        };
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (float[] gl : glowLayers) {
            // The 0.02 lift keeps the glow just off the block-top plane.
            float s = gl[0]; float a = gl[1]; float y = gy + 0.02f;
            buf.m_252986_(mat, camX - s, y, camZ - s).m_85950_(0.72f, 0.45f, 1.0f, a).m_5752_();
            buf.m_252986_(mat, camX + s, y, camZ - s).m_85950_(0.72f, 0.45f, 1.0f, a).m_5752_();
            buf.m_252986_(mat, camX + s, y, camZ + s).m_85950_(0.72f, 0.45f, 1.0f, a).m_5752_();
            buf.m_252986_(mat, camX - s, y, camZ + s).m_85950_(0.72f, 0.45f, 1.0f, a).m_5752_();
        }
        tess.m_85914_();

        // ── Ground fog ──
        // Wide horizontal quads stacked above ground level
        float[][] fogLayers = {
            // radius, yOffset, alpha
            {60f, 0.5f, 0.06f},
            {60f, 1.2f, 0.04f},
            {60f, 2.0f, 0.03f},
            {80f, 4.0f, 0.02f},
            {90f, 7.0f, 0.015f},
        };
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (float[] fl : fogLayers) {
            // Fog layers widen and thin out with height, from alpha 0.06 at 0.5 above ground to
            // 0.015 at 7.
            float s = fl[0]; float y = gy + fl[1]; float a = fl[2];
            buf.m_252986_(mat, camX - s, y, camZ - s).m_85950_(0.30f, 0.08f, 0.45f, a).m_5752_();
            buf.m_252986_(mat, camX + s, y, camZ - s).m_85950_(0.30f, 0.08f, 0.45f, a).m_5752_();
            buf.m_252986_(mat, camX + s, y, camZ + s).m_85950_(0.30f, 0.08f, 0.45f, a).m_5752_();
            buf.m_252986_(mat, camX - s, y, camZ + s).m_85950_(0.30f, 0.08f, 0.45f, a).m_5752_();
        }
        tess.m_85914_();

        // ── Floating dust particles ──
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // The rise is applied per rendered frame, so dust climbs faster at higher frame rates.
            PY[i] += PSPEED[i];
            // A particle more than 10 above the camera wraps back to 0.2 above the computed
            // ground, so the column recycles endlessly.
            if (PY[i] > camY + 10f) PY[i] = gy + 0.2f;
            float px = camX + PX[i]; float py = PY[i]; float pz = camZ + PZ[i];
            float ps = PSIZE[i];
            // The flicker factor ranges from 0.2 to 1.0, and using i as the phase puts particles
            // out of step; a PALPHA of 0.5 gives 0.1 to 0.5.
            float alpha = PALPHA[i] * (0.6f + 0.4f * (float) Math.sin(gameTime * 0.05f + i));
            // Every fifth particle (40 of 200) is near-white; the rest are purple.
            boolean white = (i % 5 == 0);
            float r = white ? 0.90f : 0.65f;
            float g = white ? 0.90f : 0.35f;
            float b = white ? 1.00f : 0.85f;
            buf.m_252986_(mat, px-ps, py, pz-ps).m_85950_(r,g,b,alpha).m_5752_();
            buf.m_252986_(mat, px+ps, py, pz-ps).m_85950_(r,g,b,alpha).m_5752_();
            buf.m_252986_(mat, px+ps, py, pz+ps).m_85950_(r,g,b,alpha).m_5752_();
            buf.m_252986_(mat, px-ps, py, pz+ps).m_85950_(r,g,b,alpha).m_5752_();
        }
        tess.m_85914_();

        // State is restored in reverse of setup: first the model-view stack, then depth writes and
        // blend, then the pose stack.
        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    // ── Fog color override ───────────────────────────────────────────────────
    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        if (!level.m_46472_().m_135782_().equals(ResourceLocation.parse("archivist:neverforgetyou"))) return;
        // Sets a fixed dark purple fog colour in this dimension only; other dimensions return
        // early and keep their fog.
        event.setRed(0.18f);
        event.setGreen(0.05f);
        event.setBlue(0.22f);
    }
}
