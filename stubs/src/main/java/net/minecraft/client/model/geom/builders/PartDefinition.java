// Stand-in for the host API type net.minecraft.client.model.geom.builders.PartDefinition: only the members the archivist mod calls.
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
    private final java.util.List<CubeDefinition> cubes;
    private final net.minecraft.client.model.geom.PartPose partPose;
    private final java.util.Map<String, PartDefinition> children = new java.util.LinkedHashMap<>();

    PartDefinition(java.util.List<CubeDefinition> cubes, net.minecraft.client.model.geom.PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, net.minecraft.client.model.geom.PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.m_171557_(), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) child.children.putAll(old.children);
        return child;
    }


    /** bake */
    public net.minecraft.client.model.geom.ModelPart m_171583_(int texWidth, int texHeight) {
        java.util.Map<String, net.minecraft.client.model.geom.ModelPart> baked = new java.util.LinkedHashMap<>();
        for (java.util.Map.Entry<String, PartDefinition> e : children.entrySet()) {
            baked.put(e.getKey(), e.getValue().m_171583_(texWidth, texHeight));
        }
        java.util.List<net.minecraft.client.model.geom.ModelPart.Cube> bakedCubes = new java.util.ArrayList<>();
        for (CubeDefinition c : cubes) bakedCubes.add(c.m_171455_(texWidth, texHeight));
        net.minecraft.client.model.geom.ModelPart part = new net.minecraft.client.model.geom.ModelPart(bakedCubes, baked);
        part.m_233560_(partPose);
        part.m_171322_(partPose);
        return part;
    }
}
