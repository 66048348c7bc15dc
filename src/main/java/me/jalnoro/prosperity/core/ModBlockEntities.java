/*
 * Registers the block entity types for the restoration bench and the trash containers, and binds
 * each type to the ModBlocks entries that may host it.
 */
package me.jalnoro.prosperity.core;

import java.util.function.Supplier;

import me.jalnoro.prosperity.village.HouseRestorationBlockEntity;
import me.jalnoro.prosperity.village.TrashBinBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "prosperity");

    /**
     * The blocks are fetched inside the supplier, so get() runs only when block entity types are
     * registered, by which point the blocks exist; build(null) gives the type no data-fixer type.
     */
    public static final Supplier<BlockEntityType<HouseRestorationBlockEntity>> HOUSE_RESTORATION =
            BLOCK_ENTITY_TYPES.register("house_restoration",
                    () -> BlockEntityType.Builder.of(HouseRestorationBlockEntity::new, ModBlocks.HOUSE_RESTORATION_BENCH.get()).build(null));

    /**
     * The trash bin and the street urn share this one type, so both blocks get a
     * TrashBinBlockEntity.
     */
    public static final Supplier<BlockEntityType<TrashBinBlockEntity>> TRASH_BIN =
            BLOCK_ENTITY_TYPES.register("trash_bin",
                    () -> BlockEntityType.Builder.of(TrashBinBlockEntity::new,
                            ModBlocks.TRASH_BIN.get(), ModBlocks.STREET_URN.get()).build(null));
}
