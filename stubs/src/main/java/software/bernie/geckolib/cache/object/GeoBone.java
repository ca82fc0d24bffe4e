// Stand-in for the host API type software.bernie.geckolib.cache.object.GeoBone: only the members the archivist mod calls.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final java.util.List<GeoBone> children = new java.util.ArrayList<>();
    private float pivotX, pivotY, pivotZ;
    private float posX, posY, posZ;
    private float rotX, rotY, rotZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private float initialRotX, initialRotY, initialRotZ;
    private boolean hidden;
    private boolean childrenHidden;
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

    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public float getPosZ() { return posZ; }


    public void updatePivot(float x, float y, float z) { this.pivotX = x; this.pivotY = y; this.pivotZ = z; }

    /** The rest rotation the model file gives the bone. */
    public void updateRotation(float x, float y, float z) {
        this.initialRotX = x; this.initialRotY = y; this.initialRotZ = z;
        this.rotX = x; this.rotY = y; this.rotZ = z;
    }

    /** Puts the bone back to its rest pose. */
    public void resetPose() {
        this.rotX = initialRotX; this.rotY = initialRotY; this.rotZ = initialRotZ;
        this.posX = 0; this.posY = 0; this.posZ = 0;
        this.scaleX = 1; this.scaleY = 1; this.scaleZ = 1;
    }

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public void setChildrenHidden(boolean hideChildren) { this.childrenHidden = hideChildren; }

    /** The bone's matrix in world space, as last set by the renderer. */
    public org.joml.Matrix4f getWorldSpaceMatrix() { return worldSpaceMatrix; }
}
