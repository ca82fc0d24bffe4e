// Stand-in for the host API type net.minecraftforge.client.event.ViewportEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    /** Fired before the fog is set up; cancel it to keep the fog range set by a listener. */
    public static class RenderFog extends ViewportEvent {
        private float nearPlaneDistance;
        private float farPlaneDistance;

        public void setNearPlaneDistance(float distance) { this.nearPlaneDistance = distance; }
        public void setFarPlaneDistance(float distance) { this.farPlaneDistance = distance; }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(float red, float green, float blue) {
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

        /**
         * The renderer, camera and partial tick are dropped here, while the real event keeps them
         * for its getters.
         */
        public ComputeCameraAngles(net.minecraft.client.renderer.GameRenderer renderer, net.minecraft.client.Camera camera, double renderPartialTicks, float yaw, float pitch, float roll) {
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
