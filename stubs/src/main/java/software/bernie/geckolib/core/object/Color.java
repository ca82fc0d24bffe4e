// Stand-in for the host API type software.bernie.geckolib.core.object.Color: only the members the archivist mod calls.
package software.bernie.geckolib.core.object;

public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    /** ofRGBA */
    public static Color ofRGBA(int red, int green, int blue, int alpha) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    public int getColor() { return argbInt; }
    public int getAlpha() { return argbInt >> 24 & 0xFF; }
    public int getRed() { return argbInt >> 16 & 0xFF; }
    public int getGreen() { return argbInt >> 8 & 0xFF; }
    public int getBlue() { return argbInt & 0xFF; }
    public float getAlphaFloat() { return getAlpha() / 255.0F; }
    public float getRedFloat() { return getRed() / 255.0F; }
    public float getGreenFloat() { return getGreen() / 255.0F; }
    public float getBlueFloat() { return getBlue() / 255.0F; }
}
