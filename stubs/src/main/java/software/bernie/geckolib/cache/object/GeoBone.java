// Stand-in for the host API type software.bernie.geckolib.cache.object.GeoBone: only the members the archivist mod calls.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final java.util.List<GeoBone> children = new java.util.ArrayList<>();
    private float rotX, rotY, rotZ;
    private float initialRotX, initialRotY, initialRotZ;
    private boolean hidden;
    /**
     * Nothing in this stub writes this matrix, so it stays as constructed; GeckoLib's renderer
     * updates it every frame.
     */
    private final org.joml.Matrix4f worldSpaceMatrix = new org.joml.Matrix4f();

    public GeoBone(GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() { return name; }
    public GeoBone getParent() { return parent; }
    public java.util.List<GeoBone> getChildBones() { return children; }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setRotX(float rotX) { this.rotX = rotX; }
    public void setRotY(float rotY) { this.rotY = rotY; }
    public void setRotZ(float rotZ) { this.rotZ = rotZ; }


    /**
     * The pivot is discarded here; GeckoLib's bone stores it for rendering.
     */
    public void updatePivot(float x, float y, float z) { }

    /** The rest rotation the model file gives the bone. */
    public void updateRotation(float x, float y, float z) {
        this.initialRotX = x; this.initialRotY = y; this.initialRotZ = z;
        this.rotX = x; this.rotY = y; this.rotZ = z;
    }

    /** Puts the bone back to its rest pose. */
    public void resetPose() {
        this.rotX = initialRotX; this.rotY = initialRotY; this.rotZ = initialRotZ;
    }

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    /**
     * Empty here; GeckoLib's bone records a flag that its children are hidden.
     */
    public void setChildrenHidden(boolean hideChildren) { }

    /** The bone's matrix in world space, as last set by the renderer. */
    public org.joml.Matrix4f getWorldSpaceMatrix() { return worldSpaceMatrix; }
}
