/*
 * Supplies GeckoLib models for the player-copy entities. A generic base gives the shared geo file
 * and a texture taken from the skin of the loaded player whose UUID the entity carries, falling
 * back to the default wide Steve skin. Each subclass sets its own animation file, and all but
 * Friendly also set their own geo file. Arrow and Zombie also change which layer bones are
 * visible, but only the first time a given instance ID reaches setCustomAnimations, using a set of
 * seen IDs held by each model object.
 */
package com.valmeria.archivist.entity.model;

import com.valmeria.archivist.entity.type.copyentityarrow;
import com.valmeria.archivist.entity.type.copyentitybase;
import com.valmeria.archivist.entity.type.copyentitycobweb;
import com.valmeria.archivist.entity.type.copyentityzombie;
import com.valmeria.archivist.entity.type.copyfriendly;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Shared GeckoLib models for the player-copy entity family. Each nested
 * model picks its own resources; the texture is the target player's skin.
 */
public class CopyEntityModels {
    /** Common copy model; uses copy.geo.json unless overridden. */
    public static abstract class Base<T extends copyentitybase & GeoAnimatable>
        extends GeoModel<T> {
        /**
         * Instance IDs whose layer visibility has already been set. The set is a concurrent key
         * set, and nothing here removes from it, so it grows by one entry for each distinct
         * instance ID.
         */
        private final Set<Long> boneVisibilityApplied =
            ConcurrentHashMap.newKeySet();

        /**
         * Set.add returns false for an ID already present, so this is true only on the first call
         * per ID: first call with 7 gives true, every later call with 7 gives false.
         */
        protected boolean shouldApplyBoneVisibility(long instanceId) {
            return boneVisibilityApplied.add(instanceId);
        }

        @Override
        public ResourceLocation getModelResource(T entity) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist", "geo/entity/copy.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T entity) {
            UUID uuid = entity.getTargetPlayerUUID();
            // A skin lookup needs both a target UUID and a loaded client level; if either is
            // missing, the method goes straight to the fallback.
            if (uuid != null
                && Minecraft.m_91087_().f_91073_ != null) {
                for (Player player : Minecraft.m_91087_().f_91073_
                    .m_6907_()) {
                    // A player must match the UUID and also be an AbstractClientPlayer, because
                    // only that type can supply the skin texture returned here.
                    if (player.m_20148_().equals(uuid)
                        && player instanceof AbstractClientPlayer cp) {
                        return cp.m_108560_();
                    }
                }
            }
            // Reached when there is no UUID, no level, or the target is not among the level's
            // players.
            return ResourceLocation.fromNamespaceAndPath(
                "minecraft",
                "textures/entity/player/wide/steve.png");
        }
    }

    /** Arrow copy; shows only the arrows layer. */
    public static class Arrow
        extends Base<copyentityarrow> {
        @Override
        public ResourceLocation getModelResource(copyentityarrow e) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist", "geo/entity/copyarrow.geo.json");
        }
        @Override
        public ResourceLocation getAnimationResource(copyentityarrow e) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist", "animations/entity/copyarrow.animation.json");
        }
        @Override
        public void setCustomAnimations(
            copyentityarrow animatable, long instanceId,
            AnimationState<copyentityarrow> animationState) {
            super.setCustomAnimations(
                animatable, instanceId, animationState);
            // Runs after the superclass step and skips the work for any instance ID already
            // handled, so the bone changes below happen once per ID.
            if (!shouldApplyBoneVisibility(instanceId)) {
                return;
            }
            // Each of the other three layers is hidden along with its children; getBone returns an
            // Optional, so a layer missing from the geo file is skipped without error.
            for (String layer : new String[] {
                "cobweb_layer", "zombie_layer", "friendly_layer"
            }) {
                getBone(layer).ifPresent(b -> {
                    b.setHidden(true);
                    b.setChildrenHidden(true);
                });
            }
            // Makes the arrows layer and its children visible.
            getBone("arrows_layer").ifPresent(b -> {
                b.setHidden(false);
                b.setChildrenHidden(false);
            });
        }
    }

    /** Cobweb copy. */
    public static class Cobweb
        extends Base<copyentitycobweb> {
        @Override
        public ResourceLocation getModelResource(
            copyentitycobweb entity) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist", "geo/entity/copycobweb.geo.json");
        }
        @Override
        public ResourceLocation getAnimationResource(
            copyentitycobweb entity) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist",
                "animations/entity/copycobweb.animation.json");
        }
    }

    /** Zombie copy; shows the zombie layer and hides arrows and cobweb. */
    public static class Zombie
        extends Base<copyentityzombie> {
        @Override
        public ResourceLocation getModelResource(
            copyentityzombie entity) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist", "geo/entity/copyzombie.geo.json");
        }
        @Override
        public ResourceLocation getAnimationResource(
            copyentityzombie entity) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist",
                "animations/entity/copyzombie.animation.json");
        }
        @Override
        public void setCustomAnimations(
            copyentityzombie animatable, long instanceId,
            AnimationState<copyentityzombie> animationState) {
            super.setCustomAnimations(
                animatable, instanceId, animationState);
            // The same once-per-ID guard as in Arrow.
            if (!shouldApplyBoneVisibility(instanceId)) {
                return;
            }
            // Only the arrows and cobweb layers are hidden here; friendly_layer is left in
            // whatever state the geo file gives it.
            for (String layer : new String[] {
                "arrows_layer", "cobweb_layer"
            }) {
                getBone(layer).ifPresent(b -> {
                    b.setHidden(true);
                    b.setChildrenHidden(true);
                });
            }
            getBone("zombie_layer").ifPresent(b -> {
                b.setHidden(false);
                b.setChildrenHidden(false);
            });
        }
    }

    /** Friendly copy; uses the shared copy model. */
    public static class Friendly
        extends Base<copyfriendly> {
        /**
         * No getModelResource override, so Base's copy.geo.json is used with this animation file.
         */
        @Override
        public ResourceLocation getAnimationResource(
            copyfriendly entity) {
            return ResourceLocation.fromNamespaceAndPath(
                "archivist", "animations/entity/copyfriendly.animation.json");
        }
    }
}
