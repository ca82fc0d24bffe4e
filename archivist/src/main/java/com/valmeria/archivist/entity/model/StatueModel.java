/*
 * Gives statue entities fixed model, animation and texture paths. Each frame, after GeckoLib's own
 * animation step, it sets the head, arm and leg bones to angles read from the entity. This lets
 * each statue hold a stored pose.
 */
package com.valmeria.archivist.entity.model;

import com.valmeria.archivist.entity.type.StatueEntity;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class StatueModel extends GeoModel<StatueEntity> {
    private static final ResourceLocation MODEL =
        ResourceLocation.fromNamespaceAndPath(
            "archivist", "geo/entity/statue.geo.json");
    private static final ResourceLocation ANIMATION =
        ResourceLocation.fromNamespaceAndPath(
            "archivist",
            "animations/entity/statue.animation.json");
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath(
            "archivist", "textures/entity/statue/statue.png");

    @Override
    public ResourceLocation getModelResource(StatueEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getAnimationResource(StatueEntity animatable) {
        return ANIMATION;
    }

    @Override
    public ResourceLocation getTextureResource(StatueEntity animatable) {
        return TEXTURE;
    }

    @Override
    public void setCustomAnimations(
        StatueEntity entity, long instanceId,
        AnimationState<StatueEntity> state) {
        // The superclass step runs first, so the pose set below replaces any rotation the
        // animation gave these bones.
        super.setCustomAnimations(entity, instanceId, state);
        // The baked model is fetched by the same path getModelResource returns; if it is null, no
        // pose is applied this frame.
        BakedGeoModel baked = getBakedModel(getModelResource(entity));
        if (baked == null) return;

        // The head takes X and Y, the arms X and Z, and the legs X only; every other axis is
        // forced to 0. The values are passed to the bone without unit conversion.
        applyPose(baked, "head",
            entity.getPoseHeadX(), entity.getPoseHeadY(), 0f);
        applyPose(baked, "right_arm",
            entity.getPoseRightArmX(), 0f, entity.getPoseRightArmZ());
        applyPose(baked, "left_arm",
            entity.getPoseLeftArmX(), 0f, entity.getPoseLeftArmZ());
        applyPose(baked, "right_leg",
            entity.getPoseRightLegX(), 0f, 0f);
        applyPose(baked, "left_leg",
            entity.getPoseLeftLegX(), 0f, 0f);
    }

    /**
     * Sets each rotation outright rather than adding to it. A bone name absent from the model is
     * ignored.
     */
    private void applyPose(
        BakedGeoModel model, String boneName, float rx, float ry, float rz) {
        Optional<GeoBone> bone = model.getBone(boneName);
        bone.ifPresent(b -> {
            b.setRotX(rx);
            b.setRotY(ry);
            b.setRotZ(rz);
        });
    }
}
