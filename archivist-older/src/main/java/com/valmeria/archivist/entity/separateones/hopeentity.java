/*
 * Defines a floating, glowing entity that hands players onward to dimensionreg.CHILDHOOD_HOME
 * through TeleportHandler. Every tick it advances three phase counters and, on the server only,
 * drifts by a sine-based vertical motion; every tenth tick it scans for players within 3 blocks
 * who carry the "found_secret_exit" story flag. For each such player it sends particles and a
 * "goodbye" message, then schedules a teleport 40 server ticks later. The per-instance UUID set
 * means each player fires this at most once per entity instance. The nested Renderer draws the
 * GeckoLib model at full brightness, then stacks five pulsing translucent quads using the same
 * texture.
 */
package com.valmeria.archivist.entity.separateones;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.events.gapportals.TeleportHandler;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class hopeentity extends PathfinderMob implements GeoEntity {
    /**
     * Per-instance GeckoLib animation state, built once and handed back unchanged by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * These accumulators grow before the side check in the tick method, so they advance wherever
     * the tick method runs; the public helpers at the end of the class read them.
     */
    public float floatTick = 0.0f, rotateTick = 0.0f, glowPulseTick = 0.0f;

    public hopeentity(EntityType<? extends hopeentity> type, Level level) {
        super(type, level);
        // Sets inherited flag f_19794_ and passes true to m_20242_ at construction, so these hold
        // from the first tick.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Four attribute defaults: 2.0, 0.0, 0.1 and 32.0, in the order chained below.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 2.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22280_, 0.1D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    // ============================================================================
    // TICK — float, spin animation, then check for completion events
    // ============================================================================

    private final Set<UUID> teleportedPlayers = new HashSet<>();

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.floatTick    += 0.03f;
        this.rotateTick   += 0.008f;
        this.glowPulseTick += 0.05f;

        // The block runs only when the level's f_46443_ flag is false, and the cast to ServerLevel
        // in checkForOrbCompletedPlayers relies on this guard.
        if (!this.m_9236_().f_46443_) {
            // floatTick rises 0.03 per tick, so this motion completes one sine period in about 209
            // ticks (2π / 0.03) and never exceeds 0.015 in magnitude.
            double offsetY = Math.sin(this.floatTick) * 0.015;
            this.m_20334_(0, offsetY, 0);

            // Every 10 ticks: look for nearby players who found the secret exit
            if (this.f_19797_ % 10 == 0) {
                checkForOrbCompletedPlayers();
            }
        }
    }

    /**
     * Sends every player within 3 blocks who has the "found_secret_exit"
     * story flag to the Childhood Home, once per player.
     */
    private void checkForOrbCompletedPlayers() {
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // The set is checked first, so a player who has already triggered is skipped even if
            // they later return within range.
            if (teleportedPlayers.contains(player.m_20148_())) continue;
            if (this.m_20270_(player) > 3.0) continue;

            archivistplayerdata data = archivistplayerdata.get(player);

            // Players without the flag are not recorded, so they are checked again on the next
            // ten-tick pass.
            if (!data.getStoryFlag("found_secret_exit")) continue;

            // Mark the player, then show particles and the goodbye message
            teleportedPlayers.add(player.m_20148_());
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 40, 0.4, 0.4, 0.4, 0.1);
            player.m_5661_(Component.m_237113_("goodbye")
                    .m_130940_(ChatFormatting.WHITE), false);

            // Teleport 40 ticks later if the player is still alive
            MinecraftServer srv = serverLevel.m_7654_();
            srv.m_6937_(new TickTask(srv.m_129921_() + 40, () -> {
                // If this check fails, no teleport happens, yet the UUID stays in the set, so this
                // entity never retries that player.
                if (player.m_6084_()) {
                    TeleportHandler
                            .teleportTo(player,
                                    dimensionreg.CHILDHOOD_HOME);
                }
            }));
        }
    }

    // ============================================================================
    // ANIMATIONS
    // ============================================================================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller's predicate always returns CONTINUE and names no animation, so it just
        // keeps running; 10 is its transition length.
        controllers.add(new AnimationController<>(this, "main", 10, state -> PlayState.CONTINUE));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    // ============================================================================
    // MODEL
    // ============================================================================

    public static class Model extends DefaultedEntityGeoModel<hopeentity> {
        public Model() { super(ResourceLocation.fromNamespaceAndPath("archivist", "hope")); }
    }

    // ============================================================================
    // RENDERER
    // ============================================================================

    public static class Renderer extends GeoEntityRenderer<hopeentity> {
        // Layers: { width_scale, height_scale, alpha }
        // Each sprite: width = width_scale * SPRITE_W, height = height_scale * SPRITE_H
        private static final float[][] GLOW_LAYERS = {
            { 5.0f,  4.5f, 12.0f },
            { 3.5f,  3.2f, 25.0f },
            { 2.5f,  2.5f, 45.0f },
            { 1.6f,  1.8f, 70.0f },
            { 1.1f,  1.2f, 90.0f },
        };

        // Tall slim sprite — width:height ratio 1:2
        private static final float SPRITE_W = 1.0f;
        private static final float SPRITE_H = 2.0f;

        public Renderer(EntityRendererProvider.Context context) {
            // The model resolves its resources from the "archivist" namespace and the "hope" path
            // given in Model.
            super(context, new Model());
            // Zeroes the inherited field f_114477_ for every instance of this renderer.
            this.f_114477_ = 0.0F;
        }

        @Override
        public void m_7392_(hopeentity entity, float entityYaw, float partialTick,
                           PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {

            // ── 1. Base GeckoLib model, always full-bright (15728880) ─────────
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);

            // The push here and the pop at the end keep the rotation applied next from leaking
            // into anything rendered after this entity.
            poseStack.m_85836_();
            poseStack.m_252781_(this.f_114476_.m_253208_());

            // ── 2. Soft volumetric glow — tall slim sprite ──────────────────
            float time = entity.f_19797_ + partialTick;
            // When the Mth value is 1, pulse is 1.0; when it is -1, pulse is 0.3. That sets each
            // layer's brightness range.
            float pulse = 0.65f + 0.35f * Mth.m_14031_(time * 0.06f);

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc(); // standard alpha blend

            // The glow uses the entity's own texture from m_5478_, so the quads sample the same
            // image as the model.
            VertexConsumer glow = bufferSource
                    .m_6299_(RenderType.m_234338_(this.m_5478_(entity)));

            // Current pose matrix for the vertex transforms
            Matrix4f mat = poseStack.m_85850_().m_252922_();

            // Outer layers come first, so the widest, faintest quad is emitted before the small
            // bright core.
            for (float[] layer : GLOW_LAYERS) {
                float hw = SPRITE_W * 0.5f * layer[0]; // half-width
                float lh = SPRITE_H * layer[1];         // full height
                // For the outer layer, alpha runs from round(12 × 0.3) = 4 to 12. For the
                // innermost layer, it runs from 27 to 90.
                int alpha = Math.round(layer[2] * pulse);

                // Center the sprite vertically around y = 1.0
                float yMin = 1.0f - lh / 2.0f; // entity is ~2 blocks tall, center at 1.0
                // First layer: hw = 0.5 × 5.0 = 2.5 and lh = 2 × 4.5 = 9, giving y from -3.5 to
                // 5.5. Last layer: hw = 0.55 and y from -0.2 to 2.2.
                float yMax = 1.0f + lh / 2.0f;
                // First layer sits at z = -0.1 and last at -0.022, so wider layers lie further
                // back.
                float z = -0.02f * layer[0]; // slight z offset per layer to avoid z-fighting

                // Bottom vertices get v=1, top vertices get v=0.

                glow.m_252986_(mat, -hw, yMin, z)
                    .m_6122_(255, 255, 255, alpha).m_7421_(0.0f, 1.0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)               // full-bright lightmap
                    .m_5601_(0, 0, 1).m_5752_();

                // The four vertices go bottom-left, bottom-right, top-right, top-left, forming one
                // quad per layer.
                glow.m_252986_(mat, hw, yMin, z)
                    .m_6122_(255, 255, 255, alpha).m_7421_(1.0f, 1.0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)               // full-bright lightmap
                    .m_5601_(0, 0, 1).m_5752_();

                glow.m_252986_(mat, hw, yMax, z)
                    .m_6122_(255, 255, 255, alpha).m_7421_(1.0f, 0.0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)               // full-bright lightmap
                    .m_5601_(0, 0, 1).m_5752_();

                glow.m_252986_(mat, -hw, yMax, z)
                    .m_6122_(255, 255, 255, alpha).m_7421_(0.0f, 0.0f)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)               // full-bright lightmap
                    .m_5601_(0, 0, 1).m_5752_();
            }

            poseStack.m_85849_();
        }

        /**
         * This path is also the glow texture, so changing it changes both the model and the halo.
         */
        @Override public ResourceLocation m_5478_(hopeentity entity) {
            return ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/hope.png");
        }
    }

    // ============================================================================
    // FLAGS / NBT
    // ============================================================================

    @Override public boolean m_20068_() { return true; }

    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6087_() { return true; }

    /**
     * Both methods only delegate, so the phase counters and teleportedPlayers are not stored in
     * the tag and start empty or at zero for a reloaded entity.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); }

    // ============================================================================
    // PUBLIC HELPERS
    // ============================================================================

    public float getGlowIntensity(float partialTick) {
        // Ranges from 0.2 to 1.0. partialTick × 0.05 adds the fraction of the next tick's
        // increment, so the value interpolates smoothly between ticks.
        return (float)(0.6 + 0.4 * Math.sin(this.glowPulseTick + partialTick * 0.05f));
    }

    public float getFloatOffset(float partialTick) {
        // Uses the same phase as the server drift but with amplitude 0.25, so the returned offset
        // spans -0.25 to 0.25 blocks.
        return (float)(Math.sin(this.floatTick + partialTick * 0.03f) * 0.25);
    }

    public float getSpinAngle(float partialTick) {
        // Converts radians to degrees. At 0.008 rad per tick, that is about 0.46° per tick, or one
        // full turn in roughly 785 ticks.
        return (this.rotateTick + partialTick * 0.008f) * (180f / (float)Math.PI);
    }
}
