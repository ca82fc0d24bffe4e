/*
 * Animates the "him" entity. On each frame with non-negative stretch progress, it leans the body
 * and head forward by an eased, randomly jittered amount and adds small random twitches to the
 * four limbs. Rotations are added to what the GeckoLib animation has already set. Angles are
 * worked out in degrees and converted to radians before they reach the bones.
 */
package com.valmeria.archivist.entity.model;

import com.valmeria.archivist.entity.type.himentity;

import java.util.Optional;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for {@link himentity}. Applies per-limb and body/head
 * bone rotations whose magnitudes scale with the entity's stretch progress.
 */
public class himmodel extends GeoModel<himentity> {
    private static final ResourceLocation MODEL =
        ResourceLocation.fromNamespaceAndPath("archivist",
            "geo/entity/him.geo.json");
    private static final ResourceLocation ANIMATION =
        ResourceLocation.fromNamespaceAndPath("archivist",
            "animations/entity/him.animation.json");
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("archivist",
            "textures/entity/him.png");

    /**
     * One shared generator feeds both the envelope jitter and every per-bone jitter, so the pose
     * changes from frame to frame even at constant progress.
     */
    private static final Random RANDOM = new Random();

    /** Maximum forward lean at full envelope (degrees). */
    private static final float MAX_FORWARD_LEAN_DEG = 100.0f;
    /** Half-range of the random per-bone jitter (degrees). */
    private static final float JITTER_ROTATION_DEG = 2.0f;

    private static final String BONE_BODY = "body";
    private static final String BONE_HEAD = "head";
    private static final String BONE_LEFT_ARM = "leftArm";
    private static final String BONE_RIGHT_ARM = "rightArm";
    private static final String BONE_LEFT_LEG = "leftLeg";
    private static final String BONE_RIGHT_LEG = "rightLeg";

    @Override
    public ResourceLocation getModelResource(himentity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getAnimationResource(himentity animatable) {
        return ANIMATION;
    }

    @Override
    public ResourceLocation getTextureResource(himentity animatable) {
        return TEXTURE;
    }

    @Override
    public void setCustomAnimations(
        himentity entity, long instanceId,
        AnimationState<himentity> state
    ) {
        super.setCustomAnimations(entity, instanceId, state);

        float progress = entity.getStretchProgress();
        // Only negative progress skips the pose; progress above 1 is not capped and gives a lean
        // beyond MAX_FORWARD_LEAN_DEG.
        if (progress < 0f) {
            return; // negative progress: no stretch pose
        }

        BakedGeoModel baked =
            getBakedModel(getModelResource(entity));
        // Nothing is applied if the baked model is not available.
        if (baked == null) return;

        applyStretchPose(baked, progress);
    }

    /**
     * Rotates body/head forward by the envelope and jitters the four limbs.
     */
    private void applyStretchPose(
        BakedGeoModel model, float progress) {
        float envelope = computeEnvelope(progress);
        // Progress 0.5 gives an envelope from 0.21 to 0.29, so the lean is 21 to 29 degrees, about
        // 0.37 to 0.51 radians. Progress 1 gives 96 to 104 degrees.
        float forwardLeanRad = (float) Math.toRadians(
            MAX_FORWARD_LEAN_DEG * envelope);

        // The body gets the full lean, and the head gets 40 percent of it with half a jitter, so
        // the head tilts less than the torso.
        addRot(model, BONE_BODY, forwardLeanRad + jitterRot(), 0f, 0f);
        addRot(model, BONE_HEAD,
            forwardLeanRad * 0.4f + jitterRot() * 0.5f, 0f, 0f);

        distortLimb(model, BONE_LEFT_ARM);
        distortLimb(model, BONE_RIGHT_ARM);
        distortLimb(model, BONE_LEFT_LEG);
        distortLimb(model, BONE_RIGHT_LEG);
    }

    /** Small random twitch on a limb. */
    private void distortLimb(BakedGeoModel model, String boneName) {
        // X twitch is within ±2 degrees and Z within ±1.2 degrees; Y is left unchanged.
        addRot(model, boneName, jitterRot(), 0f, jitterRot() * 0.6f);
    }

    private void addRot(
        BakedGeoModel model, String boneName,
        float dRotX, float dRotY, float dRotZ) {
        // Adds to the bone's current rotation, so these deltas stack on the animation's rotation;
        // a missing bone is skipped.
        Optional<GeoBone> opt = model.getBone(boneName);
        opt.ifPresent(b -> {
            b.setRotX(b.getRotX() + dRotX);
            b.setRotY(b.getRotY() + dRotY);
            b.setRotZ(b.getRotZ() + dRotZ);
        });
    }

    /**
     * Squared progress plus a small random jitter, clamped at zero.
     */
    private float computeEnvelope(float progress) {
        float eased = progress * progress;
        // nextFloat is in [0, 1), so the jitter is in [-0.04, 0.04).
        float jitter = (RANDOM.nextFloat() - 0.5f) * 0.08f;
        // The clamp stops progress 0 with negative jitter from giving a backward lean: 0 + (-0.03)
        // becomes 0.
        return Math.max(0f, eased + jitter);
    }

    /** Random radian rotation within ±jitter degrees. */
    private float jitterRot() {
        // nextFloat minus 0.5 is in [-0.5, 0.5); times 2 times 2 degrees gives [-2, 2) degrees,
        // about ±0.0349 radians.
        return (float) Math.toRadians(
            (RANDOM.nextFloat() - 0.5f) * 2 * JITTER_ROTATION_DEG);
    }
}
