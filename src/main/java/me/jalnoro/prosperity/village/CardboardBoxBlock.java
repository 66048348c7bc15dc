package me.jalnoro.prosperity.village;

import java.util.List;

import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.entity.CardboardSeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Cardboard mat of the homeless camps. Right-click sits the player down in it on a
 * CardboardSeatEntity, which removes itself once the box is gone or stays empty.
 */
public class CardboardBoxBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public CardboardBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player.isPassenger()) {
            return InteractionResult.PASS;
        }
        // A seat already in the box is reused, so a homeless villager's seat is not doubled. An
        // occupied one leaves the player standing.
        List<CardboardSeatEntity> seats = level.getEntitiesOfClass(CardboardSeatEntity.class, new AABB(pos));
        CardboardSeatEntity seat = seats.isEmpty() ? null : seats.get(0);
        if (seat == null) {
            seat = new CardboardSeatEntity(ModEntities.CARDBOARD_SEAT.get(), level);
            // Just above the box's floor, so the seat's block position is the box itself.
            seat.setPos(pos.getX() + 0.5D, pos.getY() + 0.05D, pos.getZ() + 0.5D);
            level.addFreshEntity(seat);
        }
        if (seat.getPassengers().isEmpty()) {
            player.startRiding(seat, true);
        }
        return InteractionResult.CONSUME;
    }
}
