/*
 * Extra render layer for vanilla villagers that draws a translucent overlay texture over villagers
 * whose attached stats mark them homeless. It redraws the parent villager model, so the overlay
 * takes the pose the parent renderer has already set for that frame. The stats are read fresh on
 * each call and nothing is cached.
 */
package me.jalnoro.prosperity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class HomelessVillagerLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    private static final ResourceLocation HOMELESS_TEXTURE =
        ResourceLocation.fromNamespaceAndPath("prosperity", "textures/entity/homeless_overlay.png");

    public HomelessVillagerLayer(final RenderLayerParent<Villager, VillagerModel<Villager>> renderer) {
        super(renderer);
    }

    @Override
    public void render(final PoseStack poseStack,
                       final MultiBufferSource buffer,
                       final int packedLight,
                       final Villager entity,
                       final float limbSwing,
                       final float limbSwingAmount,
                       final float partialTick,
                       final float ageInTicks,
                       final float netHeadYaw,
                       final float headPitch) {
        VillagerStats stats = entity.getData(ModAttachments.VILLAGER_STATS);
        // Villagers without stats, or with stats that are not homeless, get no overlay and cost
        // only this lookup.
        if (stats == null || !stats.isHomeless()) return;

        // A translucent render type lets the see-through pixels of the overlay texture show the
        // villager skin underneath.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(HOMELESS_TEXTURE));
        // The packed colour 0xFFFFFFFF leaves the texture's colours and alpha untouched, and
        // NO_OVERLAY skips the hurt and white-flash tint.
        this.getParentModel().renderToBuffer(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }
}
