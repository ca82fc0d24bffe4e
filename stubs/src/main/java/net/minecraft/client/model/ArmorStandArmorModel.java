// Stand-in for the host API type net.minecraft.client.model.ArmorStandArmorModel: only the members the archivist mod calls.
package net.minecraft.client.model;

public class ArmorStandArmorModel extends net.minecraft.client.model.HumanoidModel<net.minecraft.world.entity.decoration.ArmorStand> {
    public ArmorStandArmorModel(net.minecraft.client.model.geom.ModelPart root) {
        super(root);
    }

    /** setupAnim: an armour stand holds its parts still */
    @Override
    public void m_6973_(net.minecraft.world.entity.decoration.ArmorStand entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Rotations are zeroed here; the game reads them from the stand's stored poses.
        for (net.minecraft.client.model.geom.ModelPart part : java.util.List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_)) {
            part.m_171327_(0.0F, 0.0F, 0.0F);
        }
        f_102809_.m_104315_(f_102808_);
    }
}
