// Stand-in for Minecraft's VillagerModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;
import net.minecraft.world.entity.Entity;

/** The villager: a head with nose and hat, a robed body, folded arms and two legs. */
public class VillagerModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root;
    private final ModelPart head;

    public VillagerModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
    }

    public static MeshDefinition createBodyModel() {
        CubeDeformation n = CubeDeformation.NONE;
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -10, -4, 8, 10, 8, n), PartPose.ZERO);
        head.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-4, -10, -4, 8, 10, 8, n.extend(0.5F)), PartPose.ZERO);
        head.addOrReplaceChild("nose", CubeListBuilder.create().addBox(-1, -1, -6, 2, 4, 2, n), PartPose.offset(0, -2, 0));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -3, 8, 18, 6, n), PartPose.ZERO);
        root.addOrReplaceChild("arms", CubeListBuilder.create().addBox(-8, -2, -2, 16, 4, 4, n), PartPose.offset(0, 3, -1));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, n), PartPose.offset(-2, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, n), PartPose.offset(2, 12, 0));
        return mesh;
    }

    public ModelPart getHead() {
        return head;
    }

    /**
     * Legs swing by cos(limbSwing * 0.6) times limbSwingAmount, where the game's model uses 0.6662
     * and a further 0.7 factor; the head also never shakes here, while the game's model shakes it
     * for an unhappy villager.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        float swing = (float) Math.cos(limbSwing * 0.6F) * limbSwingAmount;
        root.getChild("right_leg").xRot = swing;
        root.getChild("left_leg").xRot = -swing;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int colour) {
        root.render(pose, consumer, light, overlay, colour);
    }
}
