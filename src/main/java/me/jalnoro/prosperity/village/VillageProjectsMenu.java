/*
 * Backs a blueprint-table screen that shows two numbers for one block position: the count of hired
 * villagers nearby and the village prosperity score. On the server both are computed when the menu
 * is built; on the client they arrive in the opening buffer. The menu adds no slots, so it carries
 * only these values and the validity check.
 */
package me.jalnoro.prosperity.village;

import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class VillageProjectsMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos pos;
    private int availableWorkers;
    private int prosperityScore;

    public VillageProjectsMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // The position is read first because the delegated constructor needs it; the two ints that
        // follow overwrite what that constructor computed.
        this(containerId, playerInventory, ContainerLevelAccess.NULL, extraData.readBlockPos());
        this.availableWorkers = extraData.readVarInt();
        this.prosperityScore = extraData.readVarInt();
    }

    public VillageProjectsMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access, BlockPos pos) {
        super(ModMenuTypes.VILLAGE_PROJECTS.get(), containerId);
        this.access = access;
        this.pos = pos;

        // Считаем нанятых жителей в радиусе деревни для отображения
        this.availableWorkers = calculateAvailableWorkers(playerInventory.player, pos);
        this.prosperityScore = VillageProsperity.calculateScore(playerInventory.player.level(), pos);
    }

    public int getAvailableWorkers() { return availableWorkers; }
    public int getProsperityScore() { return prosperityScore; }
    public BlockPos getPos() { return pos; }

    private int calculateAvailableWorkers(Player player, BlockPos center) {
        // Client instances get 0 here; the buffer constructor supplies the real count.
        if (player.level().isClientSide()) return 0;
        // A one-block box grown by 48 on every side, narrower than the 64-block reach used for the
        // score.
        AABB area = new AABB(center).inflate(48.0);
        List<Villager> villagers = player.level().getEntitiesOfClass(Villager.class, area);
        int count = 0;
        for (Villager v : villagers) {
            if (v.getData(ModAttachments.VILLAGER_STATS).isHired()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, shift-click has nothing to move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.BLUEPRINT_TABLE.get());
    }
}
