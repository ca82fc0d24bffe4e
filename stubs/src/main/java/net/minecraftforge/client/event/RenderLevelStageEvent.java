// Stand-in for the host API type net.minecraftforge.client.event.RenderLevelStageEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final net.minecraft.client.renderer.LevelRenderer levelRenderer;
    private final com.mojang.blaze3d.vertex.PoseStack poseStack;
    private final org.joml.Matrix4f projectionMatrix;
    private final int renderTick;
    private final float partialTick;
    private final net.minecraft.client.Camera camera;

    public RenderLevelStageEvent(Stage stage, net.minecraft.client.renderer.LevelRenderer levelRenderer, com.mojang.blaze3d.vertex.PoseStack poseStack, org.joml.Matrix4f projectionMatrix, int renderTick, float partialTick, net.minecraft.client.Camera camera) {
        this.stage = stage;
        this.levelRenderer = levelRenderer;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public com.mojang.blaze3d.vertex.PoseStack getPoseStack() { return poseStack; }
    public float getPartialTick() { return partialTick; }
    public net.minecraft.client.Camera getCamera() { return camera; }

    public static class Stage {
        private static final java.util.Map<String, Stage> STAGES = new java.util.LinkedHashMap<>();
        public static final Stage AFTER_SKY = register("after_sky");
        public static final Stage AFTER_PARTICLES = register("after_particles");

        private final String name;

        private Stage(String name) {
            this.name = name;
        }

        private static Stage register(String name) {
            Stage stage = new Stage(name);
            STAGES.put(name, stage);
            return stage;
        }

        @Override
        public String toString() { return name; }
    }
}
