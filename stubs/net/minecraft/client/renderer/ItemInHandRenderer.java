// Stand-in for Minecraft's ItemInHandRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Draws a held item: asks the buffers for the item's texture, where the pose puts the hand. */
public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, boolean leftHand, PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        float[] at = pose.apply(0, 0, 0);
        buffers.getBuffer(RenderType.entityCutout(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png")))
            .addVertex(at[0], at[1], at[2]);
    }
}
