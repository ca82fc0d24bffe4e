package com.valmeria.archivist.mixin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.dimension.DimensionType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels food exhaustion for players in any dimension tagged
 * {@code #archivist:no_hunger}. Uses {@code Player.causeFoodExhaustion} as the
 * seam.
 *
 * Tag-driven so additional dimensions can opt out by editing
 * {@code data/archivist/tags/dimension_type/no_hunger.json} without a code change.
 */
@Mixin(Player.class)
public class NoHungerMixin {

    /**
     * Tag in the dimension type registry, read as #archivist:no_hunger.
     */
    private static final TagKey<DimensionType> NO_HUNGER_TAG = TagKey.m_203882_(
            Registries.f_256787_,
            ResourceLocation.fromNamespaceAndPath("archivist", "no_hunger")
    );

    @Inject(method = "causeFoodExhaustion", at = @At("HEAD"), cancellable = true)
    private void archivist$cancelHungerInTaggedDims(float exhaustion, CallbackInfo ci) {
        // At runtime this mixin's instance is a Player, so the double cast is valid.
        Player self = (Player) (Object) this;
        // A dimension type holder without a registry key yields null, and hunger then stays
        // untouched.
        ResourceKey<DimensionType> dimType = self.m_9236_().m_204156_().m_203543_().orElse(null);
        if (dimType == null) return;
        // The tag is checked on the registry's holder for that key, so edits to the tag data take
        // effect without code changes.
        if (self.m_9236_().m_9598_()
                .m_175515_(Registries.f_256787_)
                .m_246971_(dimType)
                .m_203656_(NO_HUNGER_TAG)) {
            // Cancelled at HEAD, so none of the exhaustion amount is applied.
            ci.cancel();
        }
    }
}
