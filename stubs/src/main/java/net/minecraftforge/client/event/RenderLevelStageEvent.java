// Stand-in for the host API type net.minecraftforge.client.event.RenderLevelStageEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final com.mojang.blaze3d.vertex.PoseStack poseStack;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, com.mojang.blaze3d.vertex.PoseStack poseStack, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public Stage getStage() { return stage; }
    public com.mojang.blaze3d.vertex.PoseStack getPoseStack() { return poseStack; }
    public float getPartialTick() { return partialTick; }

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
