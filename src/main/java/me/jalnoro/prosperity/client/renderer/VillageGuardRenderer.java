/*
 * Draws village guards with the mercenary-shaped model, one fixed MineColonies citizen skin, held
 * items and worn armor. Each render call first sets hat visibility and arm poses on the renderer's
 * single model instance from the guard's helmet slot, main-hand item and aggression. It then
 * passes control to MobRenderer, whose body pass and added layers all read those values. Because
 * every guard shares that one model, these fields must be set again on each call.
 */
package me.jalnoro.prosperity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import me.jalnoro.prosperity.client.model.VillageGuardModel;
import me.jalnoro.prosperity.entity.VillageGuardEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

public class VillageGuardRenderer extends MobRenderer<VillageGuardEntity, VillageGuardModel> {

    /**
     * The same skin is returned for every guard, whatever its state.
     */
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("minecolonies", "textures/entity/citizen/default/settlermale1_b.png");

    public VillageGuardRenderer(final EntityRendererProvider.Context context) {
        // The 0.5F argument is the shadow radius.
        super(context, new VillageGuardModel(context.bakeLayer(VillageGuardModel.LAYER_LOCATION)), 0.5F);
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
        // Armor is drawn on the player's inner and outer armor meshes, which fit the humanoid
        // proportions of this model.
        this.addLayer(new HumanoidArmorLayer<>(this,
            new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
            new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
            context.getModelManager()));
    }

    @Override
    public void render(final VillageGuardEntity entity,
                       final float entityYaw,
                       final float partialTicks,
                       final PoseStack poseStack,
                       final MultiBufferSource buffer,
                       final int packedLight) {
        VillageGuardModel model = this.getModel();
        // The hat part is hidden whenever a helmet is worn, so it cannot poke through the armor.
        model.hat.visible = entity.getItemBySlot(EquipmentSlot.HEAD).isEmpty();

        final ItemStack mainHand = entity.getMainHandItem();
        // Examples: an empty hand gives EMPTY, a bow held while aggressive gives BOW_AND_ARROW,
        // and a bow held while idle or a sword gives ITEM.
        if (mainHand.isEmpty()) {
            model.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        } else if (mainHand.getItem() instanceof BowItem && entity.isAggressive()) {
            model.rightArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        } else {
            model.rightArmPose = HumanoidModel.ArmPose.ITEM;
        }
        // The left arm is reset on every call so that a pose from another entity drawn with the
        // shared model cannot carry over.
        model.leftArmPose = HumanoidModel.ArmPose.EMPTY;

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(final VillageGuardEntity entity) {
        return TEXTURE;
    }
}
