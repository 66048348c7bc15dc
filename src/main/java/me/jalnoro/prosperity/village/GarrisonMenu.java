package me.jalnoro.prosperity.village;

import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModMenuTypes;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Menu for the garrison desk. It has no slots and carries the desk position and troop counts to
 * the screen.
 */
public class GarrisonMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos pos;
    private int guardsCount;
    private int knightsCount;

    /**
     * Client-side constructor. The server writes position, guards, then knights.
     */
    public GarrisonMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL, extraData.readBlockPos());
        this.guardsCount = extraData.readVarInt();
        this.knightsCount = extraData.readVarInt();
    }

    public GarrisonMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access, BlockPos pos) {
        super(ModMenuTypes.GARRISON_MENU.get(), containerId);
        this.access = access;
        this.pos = pos;

        // Counted on the server only, in the same 64-block box the desk's orders reach. Knights
        // are guards too, so they are taken out of the guard count.
        Level level = playerInventory.player.level();
        if (!level.isClientSide()) {
            AABB area = new AABB(pos).inflate(64);
            this.knightsCount = level.getEntitiesOfClass(VillageKnightEntity.class, area).size();
            this.guardsCount = level.getEntitiesOfClass(VillageGuardEntity.class, area).size() - knightsCount;
        }
    }

    public BlockPos getPos() { return pos; }
    public int getGuardsCount() { return guardsCount; }
    public int getKnightsCount() { return knightsCount; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client the access is NULL, so this passes there.
        return stillValid(access, player, ModBlocks.GARRISON_DESK.get());
    }
}
