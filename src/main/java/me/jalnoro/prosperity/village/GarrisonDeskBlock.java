/*
 * Makes the garrison desk open the garrison menu when it is used without an item. On the server,
 * the provider builds a GarrisonMenu that counts the nearby guards and knights. The buffer writer
 * then copies that menu's counts after the position, so the client menu, which does not count them
 * itself, shows the same numbers.
 */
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
 * Command desk of the garrison. Right-click opens the garrison menu with the troop counts.
 */
public class GarrisonDeskBlock extends Block {

    public GarrisonDeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            // The client does not open anything here; it waits for the server's open-menu packet.
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Counts are taken by the server menu, which exists before the buffer is written.
            GarrisonMenu[] opened = new GarrisonMenu[1];
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> opened[0] =
                            new GarrisonMenu(containerId, playerInventory, ContainerLevelAccess.create(level, pos), pos),
                    getName()
            ), buf -> {
                // These are written in the order GarrisonMenu's client constructor reads them:
                // position, guards, then knights. Changing only one side breaks the read.
                buf.writeBlockPos(pos);
                buf.writeVarInt(opened[0].getGuardsCount());
                buf.writeVarInt(opened[0].getKnightsCount());
            });
        }
        return InteractionResult.CONSUME;
    }
}
