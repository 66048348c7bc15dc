package me.jalnoro.prosperity.village;

import me.jalnoro.prosperity.core.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of the trash bin and street urn: the 27 bin slots, then the player's 27 inventory slots
 * and 9 hotbar slots, laid out as in a chest.
 */
public class TrashBinMenu extends AbstractContainerMenu {
    private final Container container;
    private final BlockPos pos;

    /**
     * Client-side constructor. It reads the bin position; the slots start empty and are filled by
     * the server's menu sync.
     */
    public TrashBinMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, new SimpleContainer(TrashBinBlockEntity.SIZE), extraData.readBlockPos());
    }

    public TrashBinMenu(int containerId, Inventory playerInventory, Container container, BlockPos pos) {
        super(ModMenuTypes.TRASH_BIN_MENU.get(), containerId);
        this.container = container;
        this.pos = pos;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // Inventory slots 9..35, then the hotbar 0..8 below them.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, 9 + col + row * 9, 8 + col * 18, 86 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 144));
        }
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Bin slots go to the player (hotbar end first), player slots go into the bin.
        boolean moved = index < TrashBinBlockEntity.SIZE
                ? moveItemStackTo(stack, TrashBinBlockEntity.SIZE, slots.size(), true)
                : moveItemStackTo(stack, 0, TrashBinBlockEntity.SIZE, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
