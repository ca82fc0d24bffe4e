// Stand-in for the host API type net.minecraft.client.model.geom.LayerDefinitions: only the members the archivist mod calls.
// Plain part trees for the vanilla layers the mod bakes: the part names the vanilla models read,
// with simple boxes.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class LayerDefinitions {
    /** createRoots */
    public static java.util.Map<ModelLayerLocation, LayerDefinition> m_171110_() {
        java.util.Map<ModelLayerLocation, LayerDefinition> map = new java.util.HashMap<>();
        map.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(player(false), 64, 64));
        map.put(ModelLayers.f_171166_, LayerDefinition.m_171565_(player(true), 64, 64));
        map.put(ModelLayers.f_171208_, LayerDefinition.m_171565_(humanoid(0.5F), 64, 32));
        map.put(ModelLayers.f_171261_, LayerDefinition.m_171565_(humanoid(1.0F), 64, 32));
        map.put(ModelLayers.f_171210_, LayerDefinition.m_171565_(villager(), 64, 64));
        map.put(ModelLayers.f_171221_, LayerDefinition.m_171565_(wolf(), 64, 32));
        map.put(ModelLayers.f_171270_, LayerDefinition.m_171565_(skull(), 64, 32));
        return map;
    }

    private static CubeListBuilder box(float x, float y, float z, float w, float h, float d) {
        return CubeListBuilder.m_171558_().m_171481_(x, y, z, w, h, d);
    }

    static MeshDefinition humanoid(float grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The grow is folded into each box's size here; the game keeps the base box and passes
        // grow as a deformation.
        root.m_171599_("head", box(-4 - grow, -8 - grow, -4 - grow, 8 + 2 * grow, 8 + 2 * grow, 8 + 2 * grow), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("hat", box(-4.5F - grow, -8.5F - grow, -4.5F - grow, 9 + 2 * grow, 9 + 2 * grow, 9 + 2 * grow), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("body", box(-4 - grow, 0 - grow, -2 - grow, 8 + 2 * grow, 12 + 2 * grow, 4 + 2 * grow), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("right_arm", box(-3 - grow, -2 - grow, -2 - grow, 4 + 2 * grow, 12 + 2 * grow, 4 + 2 * grow), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", box(-1 - grow, -2 - grow, -2 - grow, 4 + 2 * grow, 12 + 2 * grow, 4 + 2 * grow), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", box(-2 - grow, 0 - grow, -2 - grow, 4 + 2 * grow, 12 + 2 * grow, 4 + 2 * grow), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_leg", box(-2 - grow, 0 - grow, -2 - grow, 4 + 2 * grow, 12 + 2 * grow, 4 + 2 * grow), PartPose.m_171419_(1.9F, 12, 0));
        return mesh;
    }

    static MeshDefinition player(boolean slim) {
        MeshDefinition mesh = humanoid(0.0F);
        PartDefinition root = mesh.m_171576_();
        // arm narrows only the sleeves; the game's slim mesh also narrows the base arms, lowers
        // their pivot to 2.5 and grows the overlays by 0.25.
        float arm = slim ? 3 : 4;
        root.m_171599_("ear", box(-3, -6, -1, 6, 6, 1), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("cloak", box(-5, 0, -1, 10, 16, 1), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("left_sleeve", box(-1, -2, -2, arm, 12, 4), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_sleeve", box(-arm + 1, -2, -2, arm, 12, 4), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_pants", box(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("right_pants", box(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("jacket", box(-4, 0, -2, 8, 12, 4), PartPose.m_171419_(0, 0, 0));
        return mesh;
    }

    static MeshDefinition villager() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head", box(-4, -10, -4, 8, 10, 8), PartPose.m_171419_(0, 0, 0));
        PartDefinition hat = head.m_171599_("hat", box(-4, -10, -4, 8, 10, 8), PartPose.m_171419_(0, 0, 0));
        // Rim and arms carry no rotation here; the game turns the rim a quarter turn about x and
        // tilts the arms by -0.75.
        hat.m_171599_("hat_rim", box(-8, -8, -6, 16, 16, 1), PartPose.m_171419_(0, 0, 0));
        head.m_171599_("nose", box(-1, -1, -6, 2, 4, 2), PartPose.m_171419_(0, -2, 0));
        PartDefinition body = root.m_171599_("body", box(-4, 0, -3, 8, 12, 6), PartPose.m_171419_(0, 0, 0));
        body.m_171599_("jacket", box(-4, 0, -3, 8, 18, 6), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("arms", box(-4, 2, -2, 8, 4, 4), PartPose.m_171419_(0, 3, -1));
        root.m_171599_("right_leg", box(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-2, 12, 0));
        root.m_171599_("left_leg", box(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(2, 12, 0));
        return mesh;
    }

    static MeshDefinition wolf() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1, 13.5F, -7));
        head.m_171599_("real_head", box(-2, -3, -2, 6, 6, 4), PartPose.m_171419_(0, 0, 0));
        // Body, upper body and tail are unrotated here; the game tips both body parts a quarter
        // turn about x and angles the tail.
        root.m_171599_("body", box(-3, -2, -3, 6, 9, 6), PartPose.m_171419_(0, 14, 2));
        root.m_171599_("upper_body", box(-3, -3, -3, 8, 6, 7), PartPose.m_171419_(-1, 14, -3));
        root.m_171599_("right_hind_leg", box(0, 0, -1, 2, 8, 2), PartPose.m_171419_(-2.5F, 16, 7));
        root.m_171599_("left_hind_leg", box(0, 0, -1, 2, 8, 2), PartPose.m_171419_(0.5F, 16, 7));
        root.m_171599_("right_front_leg", box(0, 0, -1, 2, 8, 2), PartPose.m_171419_(-2.5F, 16, -4));
        root.m_171599_("left_front_leg", box(0, 0, -1, 2, 8, 2), PartPose.m_171419_(0.5F, 16, -4));
        PartDefinition tail = root.m_171599_("tail", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1, 12, 8));
        tail.m_171599_("real_tail", box(0, 0, -1, 2, 8, 2), PartPose.m_171419_(0, 0, 0));
        return mesh;
    }

    static MeshDefinition skull() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("head", box(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        return mesh;
    }
}
