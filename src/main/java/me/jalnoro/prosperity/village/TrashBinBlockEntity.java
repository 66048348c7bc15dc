package me.jalnoro.prosperity.village;

import me.jalnoro.prosperity.core.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Contents of a trash bin or street urn: 27 slots, saved with the block.
 */
public class TrashBinBlockEntity extends BlockEntity {
    public static final int SIZE = 27;

    private final SimpleContainer items = new SimpleContainer(SIZE) {
        @Override
        public void setChanged() {
            // Any change through the menu marks the block entity for saving.
            super.setChanged();
            TrashBinBlockEntity.this.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            // Closes the menu once the bin is gone or the player walks away.
            return Container.stillValidBlockEntity(TrashBinBlockEntity.this, player);
        }
    };

    public TrashBinBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRASH_BIN.get(), pos, state);
    }

    public Container getContainer() {
        return items;
    }

    public void clearContent() {
        items.clearContent();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.createTag(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // 10 is the compound tag type of each saved stack.
        items.fromTag(tag.getList("Items", Tag.TAG_COMPOUND), registries);
    }
}
