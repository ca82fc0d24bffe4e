// Stand-in for the host API type net.minecraftforge.client.event.ViewportEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.renderer.GameRenderer renderer;
    private final net.minecraft.client.Camera camera;
    private final double partialTick;

    protected ViewportEvent(net.minecraft.client.renderer.GameRenderer renderer, net.minecraft.client.Camera camera, double partialTick) {
        this.renderer = renderer;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public net.minecraft.client.renderer.GameRenderer getRenderer() { return renderer; }
    public net.minecraft.client.Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    /** Fired before the fog is set up; cancel it to keep the fog range set by a listener. */
    public static class RenderFog extends ViewportEvent {
        private final net.minecraft.client.renderer.FogRenderer.FogMode mode;
        private float farPlaneDistance;
        private float nearPlaneDistance;

        public RenderFog(net.minecraft.client.renderer.FogRenderer.FogMode mode, net.minecraft.client.Camera camera, float partialTick, float nearPlaneDistance, float farPlaneDistance) {
            super(null, camera, partialTick);
            this.mode = mode;
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }


        @Override
        public boolean isCancelable() { return true; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(net.minecraft.client.Camera camera, float partialTick, float red, float green, float blue) {
            super(null, camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public void setRed(float red) { this.red = red; }
        public float getGreen() { return green; }
        public void setGreen(float green) { this.green = green; }
        public float getBlue() { return blue; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(net.minecraft.client.renderer.GameRenderer renderer, net.minecraft.client.Camera camera, double renderPartialTicks, float yaw, float pitch, float roll) {
            super(renderer, camera, renderPartialTicks);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
    }
}
