package me.jalnoro.prosperity.village;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Trash bin. As with a chest, a LEFT and a RIGHT half side by side make one two-block bin, whose
 * contents live in the LEFT half.
 */
public class TrashBinBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    public TrashBinBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TYPE);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrashBinBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        BlockPos binPos = pos;
        if (state.getValue(TYPE) == ChestType.RIGHT) {
            // The LEFT half stands counter-clockwise of facing from the RIGHT one. Its contents
            // serve the pair; a RIGHT half left alone uses its own.
            BlockPos left = pos.relative(state.getValue(FACING).getCounterClockWise());
            if (level.getBlockEntity(left) instanceof TrashBinBlockEntity) binPos = left;
        }
        return openBin(level, binPos, player, getName());
    }

    /**
     * Opens the bin menu for the block entity at pos. The bin and the urn both use it; the extra
     * data is the position, which the screen's «Очистить» button sends back.
     */
    static InteractionResult openBin(Level level, BlockPos pos, Player player, Component title) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof TrashBinBlockEntity bin) {
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> new TrashBinMenu(containerId, playerInventory, bin.getContainer(), pos),
                    title
            ), buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }
}
