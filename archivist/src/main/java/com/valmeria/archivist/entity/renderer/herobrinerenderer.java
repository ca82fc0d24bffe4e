/*
 * Renders the herobrine mob with the shared them model and a fixed texture, casts a shadow of
 * radius 0.5, hides its name tag, and adds one layer that draws a diamond sword in its right hand.
 * The layer runs after the body each frame and starts from the arm's current pose, so the sword
 * follows the arm's swing.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valmeria.archivist.entity.model.themmodel;
import com.valmeria.archivist.entity.type.herobrine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class herobrinerenderer extends MobRenderer<herobrine, themmodel<herobrine>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/herobrine.png");

    /**
     * One shared stack reused for every entity and frame; it is only read for drawing.
     */
    private static final ItemStack DIAMOND_SWORD = new ItemStack(Items.f_42388_);

    public herobrinerenderer(EntityRendererProvider.Context context) {
        // The model is baked from the them layer location, so that layer definition must already
        // be registered when this constructor runs.
        super(context, new themmodel<>(context.m_174023_(themmodel.LAYER_LOCATION)), 0.5f);
        this.m_115326_(new SwordLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(herobrine entity) {
        return TEXTURE;
    }

    /**
     * Returning false suppresses the floating name tag even when the entity has a custom name.
     */
    @Override
    protected boolean m_6512_(herobrine entity) {
        return false;
    }

    private static class SwordLayer extends RenderLayer<herobrine, themmodel<herobrine>> {

        public SwordLayer(MobRenderer<herobrine, themmodel<herobrine>> renderer) {
            super(renderer);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, herobrine entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            poseStack.m_85836_();

            // attach the sword to the right arm
            this.m_117386_().f_102811_.m_104299_(poseStack);
            // From the arm's pivot the grip is offset by -0.05, 0.6, -0.1, then turned -90 degrees
            // about X and tilted 10 degrees about Z, and finally shrunk to 70 percent.
            poseStack.m_85837_(-0.05D, 0.6D, -0.1D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(10f));
            poseStack.m_85841_(0.7f, 0.7f, 0.7f);

            // The entity's level and numeric id go along with the stack; the display context adds
            // the item's own third-person right-hand transform on top of the ones above.
            Minecraft.m_91087_().m_91291_().m_269128_(
                    DIAMOND_SWORD,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    packedLight,
                    OverlayTexture.f_118083_,
                    poseStack,
                    buffer,
                    entity.m_9236_(),
                    entity.m_19879_()
            );

            // Popping keeps the translation, rotations and scale from affecting any later layer.
            poseStack.m_85849_();
        }
    }

}
