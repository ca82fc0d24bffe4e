/*
 * Draws the archivist dragon with GeckoLib, then adds glow effects once the model is done.
 * getRenderColor tints the whole model: purple faded in by riseAlpha in normal play, and grey
 * going to white then fading out during an explosion. postRender reads the same explosion progress
 * to pick the extra effect, a three-layer burst while it runs or two pulsing orbs on the head
 * bone's horns otherwise. Both effects write quads through drawQuad into one glow buffer and wrap
 * their pose changes in push/pop pairs.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.entity.type.archivistdragon;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@OnlyIn(Dist.CLIENT)
public class archivistdragonrenderer extends GeoEntityRenderer<archivistdragon> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/archivistdragon.png");

    // ─── Orb / horn parameters ────────────────────────────────────────────────
    private static final float ORB_SIZE = 0.35F;
    // Orb offsets in the head bone's local space.
    private static final float HORN_L_OFF_X = -1.85F, HORN_L_OFF_Y = 1.55F, HORN_L_OFF_Z = -1.20F;
    /**
     * The horns are not mirrored: the right orb sits 0.1 further out on x and 0.45 lower on y than
     * the left.
     */
    private static final float HORN_R_OFF_X =  1.95F, HORN_R_OFF_Y = 1.10F, HORN_R_OFF_Z = -1.20F;

    private static final int ORB_R = 255, ORB_G = 255, ORB_B = 255;

    // ─── Explosion ────────────────────────────────────────────────────────────
    private static final float EXPLOSION_MAX_SIZE = 14.0F;

    public archivistdragonrenderer(EntityRendererProvider.Context context) {
        super(context, new archivistdragon.Model());
    }

    /**
     * Strips scale out of the rotation matrix so orb quads stay at world-space size.
     * Without this, the head bone scale would shrink or squash the orbs.
     */
    private static Matrix3f normalizeRotation(Matrix3f m) {
        // Each column is made unit length on its own; a bone scaled by 2 on x turns column (2,0,0)
        // into (1,0,0), so rotated offsets keep their length.
        Vector3f col0 = m.getColumn(0, new Vector3f()).normalize();
        Vector3f col1 = m.getColumn(1, new Vector3f()).normalize();
        Vector3f col2 = m.getColumn(2, new Vector3f()).normalize();
        Matrix3f result = new Matrix3f();
        result.setColumn(0, col0);
        result.setColumn(1, col1);
        result.setColumn(2, col2);
        return result;
    }

    @Override
    public ResourceLocation m_5478_(archivistdragon entity) {
        return TEXTURE;
    }

    @Override
    public RenderType getRenderType(archivistdragon entity, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // Translucent entity rendering; the glowing orbs are drawn separately in postRender.
        return RenderType.m_110473_(texture);
    }

    @Override
    public Color getRenderColor(archivistdragon entity, float partialTick, int packedLight) {
        // Any negative progress takes the normal path below; zero and above mean an explosion is
        // under way.
        float explosionProgress = entity.getExplosionProgress();
        if (explosionProgress >= 0.0F) {
            float toWhite = Mth.m_14036_(explosionProgress / 0.4F, 0.0F, 1.0F);
            // The white blend uses progress/0.4 like the burst's expand term, so colour and burst
            // size change together.
            int channel = Math.round(Mth.m_14179_(toWhite, 190.0F, 255.0F));
            // Opacity starts falling only after progress 0.5: at 0.75 the term is (0.75-0.5)/0.5 =
            // 0.5 and alpha is 128, and at 1.0 the term is 1 and alpha is 0.
            int alpha = Math.round(255.0F * (1.0F - Mth.m_14036_((explosionProgress - 0.5F) / 0.5F, 0.0F, 1.0F)));
            return Color.ofRGBA(channel, channel, channel, alpha);
        }

        int alpha = Math.round(Mth.m_14036_(entity.riseAlpha, 0.0F, 1.0F) * 255.0F);
        return Color.ofRGBA(190, 60, 255, alpha);
    }

    @Override
    public void postRender(PoseStack poseStack, archivistdragon entity, BakedGeoModel model,
                           MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                           float partialTick, int packedLight, int packedOverlay,
                           float red, float green, float blue, float alpha) {
        super.postRender(poseStack, entity, model, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        // Glow is added only on the primary pass, so re-renders of the model do not draw it again.
        if (isReRender) return;

        float explosionProgress = entity.getExplosionProgress();
        // The burst replaces the horn orbs; this return keeps both from being drawn in one frame.
        if (explosionProgress >= 0.0F) {
            renderExplosionBurst(poseStack, entity, bufferSource, explosionProgress);
            return;
        }

        float riseAmount = Mth.m_14036_(entity.riseAlpha, 0.0F, 1.0F);
        if (riseAmount <= 0.0F) return;

        renderHornOrbs(poseStack, entity, model, bufferSource, partialTick, riseAmount);
    }

    private void renderExplosionBurst(PoseStack poseStack, archivistdragon entity,
                                      MultiBufferSource bufferSource, float progress) {
        VertexConsumer glowBuffer = bufferSource.m_6299_(RenderType.m_110502_());

        // expand is keyed to progress/0.4 and fade to (progress-0.4)/0.6. At progress 0.2 expand
        // is 0.5, so size = 14 × (0.15 + 0.425) = 8.05; at zero the burst already starts at 0.15
        // of full size.
        float expand = Mth.m_14036_(progress / 0.4F, 0.0F, 1.0F);
        float fade = 1.0F - Mth.m_14036_((progress - 0.4F) / 0.6F, 0.0F, 1.0F);
        float size = EXPLOSION_MAX_SIZE * (0.15F + 0.85F * expand);
        int alpha = Math.round(255.0F * fade);
        // At progress 1.0 fade works out to 0 and alpha to 0, so nothing is queued and the pose
        // stack is never pushed.
        if (alpha <= 0) return;

        poseStack.m_85836_();
        // Centres the burst at half of entity.m_20206_() above the pose origin.
        poseStack.m_85837_(0.0, entity.m_20206_() * 0.5, 0.0);

        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        poseStack.m_252781_(camera.m_253121_());
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // drawQuad takes a half-extent, so these layers span size, 2 × size and 3.6 × size, with
        // 100%, 60% and 30% of alpha.
        drawQuad(glowBuffer, mat, size * 0.5F, 255, 255, 255, alpha);
        drawQuad(glowBuffer, mat, size * 1.0F, 255, 255, 255, Math.round(alpha * 0.6F));
        drawQuad(glowBuffer, mat, size * 1.8F, 255, 255, 255, Math.round(alpha * 0.3F));

        poseStack.m_85849_();
    }

    private void renderHornOrbs(PoseStack poseStack, archivistdragon entity, BakedGeoModel model,
                                MultiBufferSource bufferSource, float partialTick, float alpha) {
        // A model without a bone named exactly "head" gets no orbs.
        GeoBone head = model.getBone("head").orElse(null);
        if (head == null) return;

        VertexConsumer glowBuffer = bufferSource.m_6299_(RenderType.m_110502_());
        long time = entity.m_9236_().m_46467_();
        // Adding partialTick to the tick count keeps the pulse smooth between ticks; 0.12 sets how
        // far size strays from ORB_SIZE.
        float pulse = 1.0F + 0.12F * Mth.m_14031_((time + partialTick) * 0.15F);
        float size = ORB_SIZE * pulse;
        // alpha here is the rise amount, so orbAlpha tops out at 220; at rise 0.5 it is 110.
        int orbAlpha = Math.round(alpha * 220.0F);

        // World-space transform of the head bone.
        Matrix4f worldMat = head.getWorldSpaceMatrix();
        Vec3 entityPos = entity.m_20182_();

        // Position: strip entity world origin so we start from (0,0,0) in entity-local space.
        float headX = worldMat.m30() - (float) entityPos.f_82479_;
        float headY = worldMat.m31() - (float) entityPos.f_82480_;
        float headZ = worldMat.m32() - (float) entityPos.f_82481_;

        poseStack.m_85836_();
        // Example: a head bone at world x 100.8 on an entity at x 100.0 gives headX 0.8, the
        // head's offset from the entity origin.
        poseStack.m_252880_(headX, headY, headZ);

        // Rotation: strip the bone scale from the rotation part so it does not
        // change the size of the orb quads.
        Matrix3f headRot = normalizeRotation(new Matrix3f(worldMat));
        // The scale-free rotation turns each horn offset, leaving the pose unrotated for the quads.
        Vector3f hornL = headRot.transform(new Vector3f(HORN_L_OFF_X, HORN_L_OFF_Y, HORN_L_OFF_Z));
        Vector3f hornR = headRot.transform(new Vector3f(HORN_R_OFF_X, HORN_R_OFF_Y, HORN_R_OFF_Z));

        // One orb per horn, inheriting the head's position/orientation each frame.
        renderOrbAt(poseStack, glowBuffer, hornL.x, hornL.y, hornL.z, size, orbAlpha);
        renderOrbAt(poseStack, glowBuffer, hornR.x, hornR.y, hornR.z, size, orbAlpha);

        poseStack.m_85849_();
    }

    /**
     * Draws one 3-ring billboard orb at (ox, oy, oz) inside the already translated pose stack.
     */
    private void renderOrbAt(PoseStack poseStack, VertexConsumer glowBuffer,
                             float ox, float oy, float oz, float size, int orbAlpha) {
        // Each orb has its own push and pop, so the left orb's offset and camera rotation do not
        // carry over to the right one.
        poseStack.m_85836_();
        // The offset is already turned by the head rotation and applied before the camera rotation,
        // so the orb position follows the head while the camera rotation only turns the quads.
        poseStack.m_252880_(ox, oy, oz);

        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        poseStack.m_252781_(camera.m_253121_());
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // At orbAlpha 220 the three layers get alpha 220, 121 and 55, with half-extents 0.6, 1.2
        // and 2.0 times size.
        drawQuad(glowBuffer, mat, size * 0.6F, ORB_R, ORB_G, ORB_B, Math.min(255, orbAlpha));
        drawQuad(glowBuffer, mat, size * 1.2F, ORB_R, ORB_G, ORB_B, Math.round(orbAlpha * 0.55F));
        drawQuad(glowBuffer, mat, size * 2.0F, ORB_R, ORB_G, ORB_B, Math.round(orbAlpha * 0.25F));

        poseStack.m_85849_();
    }

    /**
     * Writes one square in the local z = 0 plane, centred on the pose origin and spanning -size to
     * +size, with its corners in order around the edge. Every vertex gets the given colour and a
     * fixed light constant instead of the entity's packedLight.
     */
    private void drawQuad(VertexConsumer buffer, Matrix4f mat, float size,
                          int red, int green, int blue, int alpha) {
        buffer.m_252986_(mat, -size, -size, 0.0F).m_6122_(red, green, blue, alpha).m_85969_(0xF000F0).m_5752_();
        buffer.m_252986_(mat,  size, -size, 0.0F).m_6122_(red, green, blue, alpha).m_85969_(0xF000F0).m_5752_();
        buffer.m_252986_(mat,  size,  size, 0.0F).m_6122_(red, green, blue, alpha).m_85969_(0xF000F0).m_5752_();
        buffer.m_252986_(mat, -size,  size, 0.0F).m_6122_(red, green, blue, alpha).m_85969_(0xF000F0).m_5752_();
    }

    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        // The cast assumes an archivistdragon; any other animatable throws ClassCastException.
        return m_5478_((archivistdragon) animatable);
    }
}
