// Stand-in for MineColonies' mercenary model (createMesh only).
package com.minecolonies.core.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The mercenary's mesh: a plain humanoid (head, hat, body, arms, legs) on a 64x64 texture. */
public class MercenaryModel {
    public static LayerDefinition createMesh() {
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE), 64, 64);
    }
}
