package me.jalnoro.prosperity.village;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * «Опасная зона» sign set on a fence post at the entrance of a taped-off collapse. It has no
 * behaviour of its own; tape joins to it.
 */
public class DangerZoneSignBlock extends Block {

    public DangerZoneSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
