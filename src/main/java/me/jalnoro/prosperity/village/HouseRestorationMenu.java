/*
 * Provides a slotless container menu tied to one bench position. The server builds it from the
 * position, and the client builds it from the same position read off the open-menu buffer.
 */
package me.jalnoro.prosperity.village;

import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

public class HouseRestorationMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos pos;

    /**
     * Client-side constructor: the buffer must begin with the bench position, which the server
     * writes when opening the menu.
     */
    public HouseRestorationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, extraData.readBlockPos());
    }

    public HouseRestorationMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        super(ModMenuTypes.HOUSE_RESTORATION_MENU.get(), containerId);
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), pos);
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * There are no slots, so shift-click moves nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Closes the menu once the block at the position is no longer the restoration bench or the
     * player moves out of range.
     */
    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.HOUSE_RESTORATION_BENCH.get());
    }
}
