// Stand-in for Minecraft's HumanoidModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;
import net.minecraft.world.entity.LivingEntity;

/** A two-armed, two-legged model whose parts are looked up by name in the baked root. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** Head 8x8x8, body 8x12x4, limbs 4x12x4, all grown by g (the hat by half a pixel more). */
    public static MeshDefinition createMesh(CubeDeformation g) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, g), PartPose.ZERO);
        root.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, g.extend(0.5F)), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, g), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3, -2, -2, 4, 12, 4, g), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, 4, 12, 4, g), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, g), PartPose.offset(-2, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, g), PartPose.offset(2, 12, 0));
        return mesh;
    }

    private List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        // Arms and legs swing against each other with the walk.
        float swing = (float) Math.cos(limbSwing * 0.6F) * limbSwingAmount;
        for (ModelPart limb : List.of(rightArm, leftArm, rightLeg, leftLeg)) limb.yRot = limb.zRot = 0;
        rightArm.xRot = leftLeg.xRot = swing;
        leftArm.xRot = rightLeg.xRot = -swing;
        poseArm(leftArm, leftArmPose, true);
        poseArm(rightArm, rightArmPose, false);
        hat.copyFrom(head);
    }

    private void poseArm(ModelPart arm, ArmPose pose, boolean left) {
        switch (pose) {
            case EMPTY -> { }
            // A held item lifts the arm a little forward.
            case ITEM -> arm.xRot = arm.xRot / 2 - 0.3F;
            // A shield is raised across the chest.
            case BLOCK -> {
                arm.xRot = -0.9F;
                arm.yRot = left ? 0.5F : -0.5F;
            }
            // A bow is drawn with both arms held out along the look direction.
            case BOW_AND_ARROW -> {
                rightArm.xRot = leftArm.xRot = head.xRot - (float) Math.PI / 2;
                rightArm.yRot = head.yRot - 0.1F;
                leftArm.yRot = head.yRot + 0.4F;
            }
        }
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int colour) {
        for (ModelPart part : parts()) part.render(pose, consumer, light, overlay, colour);
    }

    /** Gives another humanoid model (an armour model) this one's arm poses and part poses. */
    public void copyPropertiesTo(HumanoidModel<T> other) {
        other.leftArmPose = leftArmPose;
        other.rightArmPose = rightArmPose;
        List<ModelPart> mine = parts(), theirs = other.parts();
        for (int i = 0; i < mine.size(); i++) theirs.get(i).copyFrom(mine.get(i));
    }

    /** Sets every part's visibility at once. */
    public void setAllVisible(boolean visible) {
        for (ModelPart part : parts()) part.visible = visible;
    }

    public enum ArmPose {
        EMPTY, ITEM, BLOCK, BOW_AND_ARROW
    }
}
