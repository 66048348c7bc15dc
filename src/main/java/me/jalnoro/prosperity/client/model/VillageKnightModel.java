/*
 * Client-side model for the village knight: a plain humanoid model whose geometry comes from
 * MineColonies' mercenary mesh rather than a mesh of its own.
 */
package me.jalnoro.prosperity.client.model;

import com.minecolonies.core.client.model.MercenaryModel;

import me.jalnoro.prosperity.entity.VillageKnightEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Model reused from MineColonies {@link MercenaryModel}.
 */
public class VillageKnightModel extends HumanoidModel<VillageKnightEntity> {

    /**
     * Key the knight renderer uses to bake this model's parts.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
        new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("prosperity", "village_knight"), "main");

    public VillageKnightModel(final ModelPart root) {
        super(root);
    }

    /**
     * Hands back the mercenary mesh unchanged, so the knight has the same geometry as that model.
     */
    public static LayerDefinition createBodyLayer() {
        return MercenaryModel.createMesh();
    }
}
