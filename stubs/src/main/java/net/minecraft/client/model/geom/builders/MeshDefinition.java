// Stand-in for the host API type net.minecraft.client.model.geom.builders.MeshDefinition: only the members the archivist mod calls.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(java.util.List.of(), net.minecraft.client.model.geom.PartPose.f_171404_);

    public MeshDefinition() {}

    /** getRoot */
    public PartDefinition m_171576_() { return root; }
}
