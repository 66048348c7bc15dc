// Stand-in for Minecraft's ItemInHandLayer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Draws the main-hand item in the right hand and the off-hand item in the left. */
public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The main-hand item always goes to the right hand here, unlike the game, which follows
        // the entity's main arm so a left-handed mob holds it in the left.
        renderHand(entity, entity.getMainHandItem(), false, poseStack, buffer, packedLight);
        renderHand(entity, entity.getOffhandItem(), true, poseStack, buffer, packedLight);
    }

    private void renderHand(T entity, ItemStack stack, boolean left, PoseStack poseStack, MultiBufferSource buffer, int light) {
        if (stack.isEmpty()) return;
        poseStack.pushPose();
        // The hand is the far end of the arm, 10 px below its shoulder pivot.
        if (getParentModel() instanceof HumanoidModel<?> model) {
            ModelPart arm = left ? model.leftArm : model.rightArm;
            poseStack.translate(arm.x / 16, (arm.y + 10) / 16, arm.z / 16);
        }
        itemInHandRenderer.renderItem(entity, stack, left, poseStack, buffer, light);
        poseStack.popPose();
    }
}
