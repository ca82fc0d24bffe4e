// Stand-in for the host API type net.minecraft.client.model.VillagerModel: only the members the archivist mod calls.
package net.minecraft.client.model;

public class VillagerModel<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.HierarchicalModel<T> {
    private final net.minecraft.client.model.geom.ModelPart root;
    private final net.minecraft.client.model.geom.ModelPart head;

    public VillagerModel(net.minecraft.client.model.geom.ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
    }

    @Override
    public net.minecraft.client.model.geom.ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the head turns; the game also swings legs and shakes an unhappy villager's head.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
    }
}
