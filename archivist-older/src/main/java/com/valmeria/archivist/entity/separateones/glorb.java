/*
 * A floating orb owned by one player that drifts toward its owner and is passed to gloworbhandler
 * when close, together with a camera-facing renderer. On the server, each tick looks the owner up
 * by UUID and nudges a stored base position horizontally toward them. The speed depends on whether
 * the level is dimensionreg.XOR_WORLD and on the homing flag, and collection is reported below a
 * distance of 1.2. The orb is then placed at the base plus a sine bob, and m_146870_ is called
 * once collected is set. Index and owner are synced data, while the base, counter and flags are
 * plain fields saved under fixed tag keys.
 */
package com.valmeria.archivist.entity.separateones;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.events.gloworbhandler;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class glorb extends Entity {

    private static final EntityDataAccessor<Integer> ORB_INDEX =
            SynchedEntityData.m_135353_(glorb.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(glorb.class, EntityDataSerializers.f_135041_);

    /**
     * Set only by markCollected. Once true, the tick skips all owner logic and ends with
     * m_146870_.
     */
    private boolean collected = false;
    private boolean homing = false;

    /**
     * Anchor the orb moves from. Pulling changes only X and Z, and the bob is added on top of
     * baseY each tick. The level-only constructor leaves these at 0 until a tag is loaded.
     */
    private double baseX, baseY, baseZ;
    private int orbTick = 0;

    public glorb(EntityType<? extends glorb> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_146915_(true);
    }

    /**
     * Both the real position and the anchor start at the spawn point, so the first bob is centred
     * there.
     */
    public glorb(Level level, double x, double y, double z, int orbIndex, UUID ownerUUID) {
        this(entitiesreg.GLOW_ORB.get(), level);
        this.m_6034_(x, y, z);
        this.baseX = x;
        this.baseY = y;
        this.baseZ = z;
        this.f_19804_.m_135381_(ORB_INDEX, orbIndex);
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(ownerUUID));
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(ORB_INDEX, 0);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
    }

    public int getOrbIndex() {
        return this.f_19804_.m_135370_(ORB_INDEX);
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    public boolean isOwnedBy(ServerPlayer player) {
        // Yields false when no owner is recorded.
        return getOwnerUUID().map(uuid -> uuid.equals(player.m_20148_())).orElse(false);
    }

    public boolean isCollected() {
        return collected;
    }

    public void markCollected() {
        this.collected = true;
    }

    public void setHoming(boolean h) {
        this.homing = h;
    }

    public boolean isHoming() {
        return homing;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().m_5776_()) {
            spawnGlowParticles();
            return;
        }

        orbTick++;

        if (!collected) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            boolean isXor = serverLevel.m_46472_().equals(dimensionreg.XOR_WORLD);

            getOwnerUUID().ifPresent(ownerID -> {
                // Looks the owner up in the server's player list; a null result skips pulling and
                // collection, so the orb just bobs in place.
                ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerID);
                if (owner == null) return;

                double dist = this.m_20270_(owner);

                // In XOR_WORLD there is no upper range. At distance 5 the anchor moves 0.025 per
                // tick toward the owner, and at 10 only 0.008, so orbs within 8 close in faster.
                if (isXor) {
                    if (dist > 1.2) {
                        double speed = dist < 8.0 ? 0.025 : 0.008;
                        Vec3 dir = owner.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                        baseX += dir.f_82479_ * speed;
                        baseZ += dir.f_82481_ * speed;
                    }
                } else {
                    // Elsewhere the orb moves only inside the pull range. At distance 25 a
                    // non-homing orb stays still, while a homing one moves 0.012 per tick.
                    double pullRange = homing ? 200.0 : 20.0;
                    double pullSpeed = homing ? 0.012 : 0.003;
                    if (dist > 1.2 && dist < pullRange) {
                        Vec3 dir = owner.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                        baseX += dir.f_82479_ * pullSpeed;
                        baseZ += dir.f_82481_ * pullSpeed;
                    }
                }

                // A distance of exactly 1.2 neither pulls nor collects. Below it the handler is
                // called on every tick until collected becomes true.
                if (dist < 1.2) {
                    gloworbhandler.onOrbCollected(owner, this);
                }
            });
        }

        // gentle vertical bobbing around the base height
        double newY = baseY + Math.sin(orbTick * 0.05) * 0.25;
        this.m_6034_(baseX, newY, baseZ);

        // This check comes after positioning, so an orb marked collected during this tick's
        // handler call reaches m_146870_ in the same tick.
        if (collected) {
            this.m_146870_();
        }
    }

    private void spawnGlowParticles() {}

    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(ORB_INDEX, tag.m_128451_("OrbIndex"));
        this.collected = tag.m_128471_("Collected");
        this.homing = tag.m_128471_("Homing");
        this.baseX = tag.m_128459_("BaseX");
        this.baseY = tag.m_128459_("BaseY");
        this.baseZ = tag.m_128459_("BaseZ");
        this.orbTick = tag.m_128451_("TickCount");
        // The owner is restored only if the tag holds OwnerUUID; otherwise the empty default from
        // m_8097_ stays.
        if (tag.m_128403_("OwnerUUID")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("OwnerUUID")));
        }
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("OrbIndex", getOrbIndex());
        tag.m_128379_("Collected", collected);
        tag.m_128379_("Homing", homing);
        tag.m_128347_("BaseX", baseX);
        tag.m_128347_("BaseY", baseY);
        tag.m_128347_("BaseZ", baseZ);
        tag.m_128405_("TickCount", orbTick);
        getOwnerUUID().ifPresent(uuid -> tag.m_128362_("OwnerUUID", uuid));
    }

    public boolean m_20147_() { return true; }

    public boolean m_6094_() { return false; }

    public boolean m_6087_() { return false; }

    public static class Renderer extends EntityRenderer<glorb> {
        private static final ResourceLocation TEXTURE =
                ResourceLocation.fromNamespaceAndPath("archivist", "textures/entity/glow_orb.png");

        public Renderer(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0;
        }

        @Override
        public void m_7392_(glorb entity, float entityYaw, float partialTick,
                           PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
            // The push and pop bracket the camera rotation, so it does not carry into
            // super.m_7392_, which runs after the pop.
            poseStack.m_85836_();

            // billboard: rotate the quad to face the camera
            PoseStack.Pose pose = poseStack.m_85850_();
            Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
            poseStack.m_252781_(camera.m_253121_());

            float size = 0.5f;
            VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
            int fullBright = 0xF000F0;

            // Vertices go bottom-left, bottom-right, top-right, top-left, with V set to 1 at the
            // bottom so the texture stands upright. Each side spans 2 × size = 1.0.
            buffer.m_252986_(pose.m_252922_(), -size, -size, 0)
                    .m_6122_(255, 255, 255, 255).m_7421_(0, 1)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright)
                    .m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();

            buffer.m_252986_(pose.m_252922_(), size, -size, 0)
                    .m_6122_(255, 255, 255, 255).m_7421_(1, 1)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright)
                    .m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();

            buffer.m_252986_(pose.m_252922_(), size, size, 0)
                    .m_6122_(255, 255, 255, 255).m_7421_(1, 0)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright)
                    .m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();

            buffer.m_252986_(pose.m_252922_(), -size, size, 0)
                    .m_6122_(255, 255, 255, 255).m_7421_(0, 0)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(fullBright)
                    .m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();

            poseStack.m_85849_();
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }

        @Override
        public ResourceLocation m_5478_(glorb entity) {
            return TEXTURE;
        }
    }
}
