/*
 * Renders statues in three parts, each inside its own pushed pose. The GeckoLib body, posed by
 * StatueModel, is drawn only when the entity is not hunting. A vanilla skeleton skull and vanilla
 * armor-stand armour models are then always drawn on top, turned by the entity's yaw. The skull
 * model and a placeholder ArmorStand are created lazily on first use and kept by the renderer. The
 * armour models are built in the constructor and posed against that stand before three texture
 * passes: outer body and arms, outer legs, then inner legs.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.model.StatueModel;
import com.valmeria.archivist.entity.type.StatueEntity;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.client.model.SkullModelBase;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.SkullBlock;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class StatueRenderer
    extends GeoEntityRenderer<StatueEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath(
            "archivist", "textures/entity/statue/statue.png");
    private static final ResourceLocation SKELETON_SKULL_TEXTURE =
        ResourceLocation.fromNamespaceAndPath(
            "minecraft",
            "textures/entity/skeleton/skeleton.png");
    private static final ResourceLocation ARMOR_LAYER_1 =
        ResourceLocation.fromNamespaceAndPath(
            "archivist", "textures/entity/statue/statuetop.png");
    private static final ResourceLocation ARMOR_LAYER_2 =
        ResourceLocation.fromNamespaceAndPath(
            "archivist", "textures/entity/statue/statuebottom.png");

    /** Height of the skull above the entity origin. */
    private static final float HEAD_TOP_Y = 1.875f;
    /** Skull render scale. */
    private static final float SKULL_SCALE = 1.2f;
    /** Base Y translation of the armour models. */
    private static final float ARMOR_STAND_Y_CORRECTION = 2.1f;
    /** Extra Y offset of the armour models. */
    private static final float ARMOR_POSITION_Y_OFFSET = 1.0f;
    /** Z offset (blocks) of the armour models. */
    private static final float ARMOR_POSITION_Z_OFFSET = -0.07f;
    /** Armour model scale. */
    private static final float ARMOR_SCALE = 2.0f;

    /** Skeleton skull model, loaded on first use. */
    private SkullModelBase skullModel;
    /** Vanilla armor-stand armour models. */
    private ArmorStandArmorModel outerArmorModel;
    /**
     * The second armour model, used only for the leg pass with the statuebottom texture.
     */
    private ArmorStandArmorModel innerArmorModel;
    /** Placeholder stand used to set up the armour model poses. */
    private ArmorStand dummyArmorStand;

    public StatueRenderer(EntityRendererProvider.Context context) {
        super(context, new StatueModel());
        this.f_114477_ = 0.6f;
        // Both armour models are baked from vanilla model layers once, at construction.
        this.outerArmorModel = new ArmorStandArmorModel(
            context.m_174023_(ModelLayers.f_171261_));
        this.innerArmorModel = new ArmorStandArmorModel(
            context.m_174023_(ModelLayers.f_171208_));
    }

    /**
     * Points at the same file as StatueModel's texture constant.
     */
    @Override
    public ResourceLocation m_5478_(StatueEntity animatable) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(
        StatueEntity entity,
        float entityYaw,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight
    ) {
        // A hunting statue skips only the GeckoLib body; the skull and armour below are still
        // drawn.
        if (!entity.isHunting()) {
            super.m_7392_(
                entity,
                entityYaw,
                partialTick,
                poseStack,
                bufferSource,
                packedLight);
        }

        poseStack.m_85836_();
        // Turning by the negated yaw makes the skull and armour face the same way as the body; the
        // matching push and pop keep this rotation from affecting anything drawn afterwards.
        poseStack.m_252781_(
            Axis.f_252436_.m_252977_(-entityYaw));
        renderSkeletonSkull(poseStack, bufferSource, packedLight);
        renderArmor(entity, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    // ── Skull ─────────────────────────────────────────────────────

    private void renderSkeletonSkull(
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight
    ) {
        // The skull model map is looked up from the client's entity model set on first use, and
        // only the skeleton entry is kept.
        if (this.skullModel == null) {
            Map<SkullBlock.Type, SkullModelBase> skullModels = SkullBlockRenderer.m_173661_(
                Minecraft.m_91087_().m_167973_());
            this.skullModel = skullModels.get(
                SkullBlock.Types.SKELETON);
        }
        // With no skeleton entry the skull is skipped; the field stays null, so the lookup is
        // tried again on the next frame.
        if (this.skullModel == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(
            0.0, HEAD_TOP_Y, 0.0);
        // A scale of (1.2, -1.2, -1.2) is a 1.2× enlargement plus a 180-degree turn about X,
        // because two negated axes keep handedness.
        poseStack.m_85841_(
            SKULL_SCALE, -SKULL_SCALE, -SKULL_SCALE);
        // This shift is applied in the scaled, flipped space. Local +0.25 Y moves the skull 0.3
        // blocks down in world terms, ending about 1.575 above the origin, and 0.07 Z becomes
        // -0.084.
        poseStack.m_85837_(0.0, 0.25, 0.07);
        // All-zero angles leave the skull facing straight ahead with no yaw or pitch.
        this.skullModel.m_6251_(0.0f, 0.0f, 0.0f);

        VertexConsumer vc = bufferSource.m_6299_(
            RenderType.m_110458_(SKELETON_SKULL_TEXTURE));
        // Drawn at the packed light with the default overlay and full white, opaque colour.
        this.skullModel.m_7695_(
            poseStack,
            vc,
            packedLight,
            OverlayTexture.f_118083_,
            1.0f,
            1.0f,
            1.0f,
            1.0f);

        poseStack.m_85849_();
    }

    // ── Armour ────────────────────────────────────────────────────

    /**
     * Renders the armour layers with the vanilla armor-stand armour models,
     * which GeckoLib animations don't affect.
     */
    private void renderArmor(
        StatueEntity entity,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight
    ) {
        poseStack.m_85836_();
        // Lifts the armour 2.1 + 1.0 = 3.1 blocks and moves it 0.07 blocks back along Z.
        poseStack.m_85837_(
            0.0,
            ARMOR_STAND_Y_CORRECTION + ARMOR_POSITION_Y_OFFSET,
            ARMOR_POSITION_Z_OFFSET);
        // Only Y is negated here, unlike the skull, so the armour model is mirrored vertically
        // while being doubled in size.
        poseStack.m_85841_(
            ARMOR_SCALE,
            -ARMOR_SCALE,
            ARMOR_SCALE);

        // Created once with the first rendered statue's level and reused for every later statue.
        if (this.dummyArmorStand == null) {
            this.dummyArmorStand = new ArmorStand(
                entity.m_9236_(), 0.0, 0.0, 0.0);
        }
        // Each frame, both armour models are posed against the placeholder stand with all-zero
        // arguments, so their part angles come from the stand rather than from the statue's stored
        // pose.
        this.outerArmorModel.m_6839_(
            this.dummyArmorStand, 0.0f, 0.0f, 0.0f);
        this.outerArmorModel.m_6973_(
            this.dummyArmorStand,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f);
        this.innerArmorModel.m_6839_(
            this.dummyArmorStand, 0.0f, 0.0f, 0.0f);
        this.innerArmorModel.m_6973_(
            this.dummyArmorStand,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f);

        // ── Outer layer: statuetop.png ────────────────────
        // Body + both arms (skip head and legs)
        setArmorVisibility(
            this.outerArmorModel,
            false,
            true,
            true,
            true,
            false);
        // First pass: outer model, body and both arms, with statuetop.png.
        renderArmorPass(poseStack, bufferSource, packedLight, this.outerArmorModel, ARMOR_LAYER_1);

        // ── Legs: same texture, rendered in a separate pass ──
        setArmorVisibility(
            this.outerArmorModel,
            false,
            false,
            false,
            false,
            true);
        // Second pass: outer model's legs only, same texture.
        renderArmorPass(poseStack, bufferSource, packedLight, this.outerArmorModel, ARMOR_LAYER_1);

        // ── Inner layer: statuebottom.png ───────────────────
        // Legs only; head, body and arms hidden
        setArmorVisibility(
            this.innerArmorModel,
            false,
            false,
            false,
            false,
            true);
        this.innerArmorModel.f_102813_.f_104207_ = true;
        this.innerArmorModel.f_102814_.f_104207_ = true;
        this.innerArmorModel.f_102808_.f_104207_ = false;
        this.innerArmorModel.f_102810_.f_104207_ = false;
        this.innerArmorModel.f_102811_.f_104207_ = false;
        this.innerArmorModel.f_102812_.f_104207_ = false;
        // Third pass: inner model's legs only, with statuebottom.png.
        renderArmorPass(poseStack, bufferSource, packedLight, this.innerArmorModel, ARMOR_LAYER_2);

        poseStack.m_85849_();
    }

    /**
     * Renders the model's visible parts with the given texture.
     */
    private void renderArmorPass(
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        ArmorStandArmorModel model,
        ResourceLocation texture
    ) {
        // Each pass gets a fresh vertex consumer for its texture, so passes with different
        // textures don't share a buffer.
        VertexConsumer vc = bufferSource.m_6299_(
            RenderType.m_110431_(texture));
        // Draws the visible parts at full white, opaque colour with no overlay tint.
        model.m_7695_(poseStack, vc, packedLight,
            OverlayTexture.f_118083_, 1, 1, 1, 1);
    }

    /**
     * Declaratively show / hide armor parts.
     */
    private void setArmorVisibility(
        ArmorStandArmorModel model,
        boolean showHead,
        boolean showBody,
        boolean showRightArm,
        boolean showLeftArm,
        boolean showLegs
    ) {
        // Both legs follow the single showLegs flag, so one leg cannot be shown without the other.
        model.f_102808_.f_104207_ = showHead;
        model.f_102809_.f_104207_ = false; // hat layer always hidden
        model.f_102810_.f_104207_ = showBody;
        model.f_102811_.f_104207_ = showRightArm;
        model.f_102812_.f_104207_ = showLeftArm;
        model.f_102813_.f_104207_ = showLegs;
        model.f_102814_.f_104207_ = showLegs;
    }

    /**
     * Casts to StatueEntity, so passing any other GeoAnimatable throws ClassCastException.
     */
    public ResourceLocation getTextureLocation(
        GeoAnimatable animatable) {
        return m_5478_((StatueEntity) animatable);
    }
}
