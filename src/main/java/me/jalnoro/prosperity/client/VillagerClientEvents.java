/*
 * Shrinks the nose of villagers that VillagerBiography.isFemale reports as female to 45% for the
 * duration of their render. The post-render handler sets the nose back to full scale for every
 * villager. The renderer's model parts are reused for each villager drawn, so without this reset a
 * shrunken nose would carry over to the next villager.
 */
package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.village.VillagerBiography;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

@EventBusSubscriber(modid = "prosperity", value = Dist.CLIENT)
public class VillagerClientEvents {

    @SubscribeEvent
    public static void onRenderVillagerPre(RenderLivingEvent.Pre<?, ?> event) {
        if (event.getEntity() instanceof Villager villager) {
            var model = event.getRenderer().getModel();
            if (model instanceof VillagerModel<?> villagerModel && VillagerBiography.isFemale(villager)) {
                ModelPart head = villagerModel.getHead();
                // Checked before getChild so a villager model without a "nose" part is left
                // unchanged.
                if (head != null && head.hasChild("nose")) {
                    ModelPart nose = head.getChild("nose");
                    nose.xScale = 0.45F;
                    nose.yScale = 0.45F;
                    nose.zScale = 0.45F;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderVillagerPost(RenderLivingEvent.Post<?, ?> event) {
        // Resets regardless of isFemale, so the shared nose part always returns to full scale
        // after any villager is drawn.
        if (event.getEntity() instanceof Villager) {
            var model = event.getRenderer().getModel();
            if (model instanceof VillagerModel<?> villagerModel) {
                ModelPart head = villagerModel.getHead();
                if (head != null && head.hasChild("nose")) {
                    ModelPart nose = head.getChild("nose");
                    nose.xScale = 1.0F;
                    nose.yScale = 1.0F;
                    nose.zScale = 1.0F;
                }
            }
        }
    }
}
