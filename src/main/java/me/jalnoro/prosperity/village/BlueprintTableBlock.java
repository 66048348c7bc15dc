package me.jalnoro.prosperity.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The engineer's workstation. Right-click opens the village projects menu.
 */
public class BlueprintTableBlock extends Block {

    public BlueprintTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // The menu is built before the extra data is written, so the buffer carries the
            // workers and score the server menu counted, in the order the client constructor
            // reads them: position, workers, score.
            VillageProjectsMenu[] opened = new VillageProjectsMenu[1];
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> opened[0] =
                            new VillageProjectsMenu(containerId, playerInventory, ContainerLevelAccess.create(level, pos), pos),
                    getName()
            ), buf -> {
                buf.writeBlockPos(pos);
                buf.writeVarInt(opened[0].getAvailableWorkers());
                buf.writeVarInt(opened[0].getProsperityScore());
            });
        }
        return InteractionResult.CONSUME;
    }
}
