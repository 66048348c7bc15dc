/*
 * Places a one-block bin with no facing or chest-type state, backed by the trash bin's block
 * entity type. A right-click that no held item handles goes through TrashBinBlock.openBin, which
 * opens the shared menu on the server.
 */
package me.jalnoro.prosperity.village;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A one-block bin for the square. It shares the trash bin's block entity and menu.
 */
public class StreetUrnBlock extends Block implements EntityBlock {

    public StreetUrnBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrashBinBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The clicked position is passed through unchanged because an urn has no halves to pair.
        // getName() makes the urn's own name the menu title.
        return TrashBinBlock.openBin(level, pos, player, getName());
    }
}
