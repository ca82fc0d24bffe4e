/*
 * Draws the nether reactor core each frame from its block entity as a hand-built textured cube.
 * The render method reads STATE from the block state and picks one of three textures and a light
 * value from it. It then emits the six unit-cube faces through quad into a cutout buffer. Nothing
 * is kept between frames, so a block-state change shows on the next frame with no extra
 * notification.
 */
package com.valmeria.archivist.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.blocks.NetherReactorCoreBlock;
import com.valmeria.archivist.events.old_nether.NetherReactorCoreBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * NetherReactorCoreBlock renders as RenderShape.INVISIBLE, so this draws the whole block: a full
 * cube whose texture follows the block's STATE (block, initialized, finished). While the fight
 * runs (INITIALIZED) the core glows at full brightness.
 */
@OnlyIn(Dist.CLIENT)
public class NetherReactorCoreRenderer implements BlockEntityRenderer<NetherReactorCoreBlockEntity> {

    /**
     * One texture per ReactorState value; TEX_BLOCK is also the default for any state the switch
     * does not name.
     */
    private static final ResourceLocation TEX_BLOCK = ResourceLocation.fromNamespaceAndPath("archivist", "textures/block/nether_reactor_core.png");
    private static final ResourceLocation TEX_INITIALIZED = ResourceLocation.fromNamespaceAndPath("archivist", "textures/block/nether_reactor_core_initialized.png");
    private static final ResourceLocation TEX_FINISHED = ResourceLocation.fromNamespaceAndPath("archivist", "textures/block/nether_reactor_core_finished.png");
    /**
     * Packs block light 15 and sky light 15, so while INITIALIZED the core ignores how dark its
     * surroundings are.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Nothing is taken from the context; textures are looked up through the buffer source at draw
     * time.
     */
    public NetherReactorCoreRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(NetherReactorCoreBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.m_58900_();
        // Checks for the property first, so a block state without STATE yields BLOCK instead of
        // reading a property it does not have; the switch therefore never sees null.
        NetherReactorCoreBlock.ReactorState reactorState = state.m_61138_(NetherReactorCoreBlock.STATE)
                ? state.m_61143_(NetherReactorCoreBlock.STATE)
                : NetherReactorCoreBlock.ReactorState.BLOCK;
        ResourceLocation texture = switch (reactorState) {
            case INITIALIZED -> TEX_INITIALIZED;
            case FINISHED -> TEX_FINISHED;
            default -> TEX_BLOCK;
        };
        // Only INITIALIZED overrides the world light. BLOCK and FINISHED use packedLight, so they
        // darken in shade like ordinary blocks.
        int light = reactorState == NetherReactorCoreBlock.ReactorState.INITIALIZED ? FULL_BRIGHT : packedLight;

        // Each of the three textures gets its own cutout render type, so switching state switches
        // buffers; fully transparent texels are cut out.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110452_(texture));
        // The pose is read after whatever transforms the caller applied, so the cube spans 0 to 1
        // on each axis from the block's origin corner.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f mat = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();

        // The six faces of the unit cube, each with its outward normal, corners counter-clockwise
        // seen from outside.
        quad(vc, mat, normal, packedOverlay, light, 0, 0, 1,  0, 0, 1,  1, 0, 1,  1, 1, 1,  0, 1, 1); // south
        quad(vc, mat, normal, packedOverlay, light, 0, 0, -1, 1, 0, 0,  0, 0, 0,  0, 1, 0,  1, 1, 0); // north
        quad(vc, mat, normal, packedOverlay, light, 1, 0, 0,  1, 0, 1,  1, 0, 0,  1, 1, 0,  1, 1, 1); // east
        quad(vc, mat, normal, packedOverlay, light, -1, 0, 0, 0, 0, 0,  0, 0, 1,  0, 1, 1,  0, 1, 0); // west
        quad(vc, mat, normal, packedOverlay, light, 0, 1, 0,  0, 1, 1,  1, 1, 1,  1, 1, 0,  0, 1, 0); // up
        quad(vc, mat, normal, packedOverlay, light, 0, -1, 0, 0, 0, 0,  1, 0, 0,  1, 0, 1,  0, 0, 1); // down
    }

    /**
     * Emits one face as four vertices in the order given, each white and fully opaque, so the
     * texture colour shows unchanged. Corner 0 gets UV (0,1), the texture's bottom-left, then
     * (1,1), (1,0) and (0,0). A face whose corners are listed bottom-left first, going
     * counter-clockwise, therefore shows the whole texture upright. The normal is passed through
     * the pose's normal matrix for every vertex.
     */
    private static void quad(VertexConsumer vc, Matrix4f mat, Matrix3f normal, int overlay, int light,
                             float nx, float ny, float nz,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3) {
        vc.m_252986_(mat, x0, y0, z0).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_86008_(overlay).m_85969_(light).m_252939_(normal, nx, ny, nz).m_5752_();
        vc.m_252986_(mat, x1, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_86008_(overlay).m_85969_(light).m_252939_(normal, nx, ny, nz).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_86008_(overlay).m_85969_(light).m_252939_(normal, nx, ny, nz).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_86008_(overlay).m_85969_(light).m_252939_(normal, nx, ny, nz).m_5752_();
    }
}
