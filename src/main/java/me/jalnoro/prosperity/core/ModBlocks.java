/*
 * Declares the mod's blocks in a deferred register, so nothing is built until block registration
 * runs; after that each DeferredBlock resolves to its instance. Each entry pairs a block class
 * constructor with a Properties object, and registerBlock passes that object into the constructor.
 * ModItems wraps each of these blocks in a BlockItem, and ModBlockEntities binds three of them to
 * block entity types.
 */
package me.jalnoro.prosperity.core;

import me.jalnoro.prosperity.village.BlueprintTableBlock;
import me.jalnoro.prosperity.village.CardboardBoxBlock;
import me.jalnoro.prosperity.village.DangerZoneSignBlock;
import me.jalnoro.prosperity.village.GarrisonDeskBlock;
import me.jalnoro.prosperity.village.HazardTapeBlock;
import me.jalnoro.prosperity.village.HouseRestorationBenchBlock;
import me.jalnoro.prosperity.village.StreetUrnBlock;
import me.jalnoro.prosperity.village.TrashBinBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("prosperity");

    /**
     * ofFullCopy takes every property of the vanilla crafting table, so hardness, sound and tool
     * behaviour match it.
     */
    public static final DeferredBlock<Block> BLUEPRINT_TABLE =
            BLOCKS.registerBlock("blueprint_table", BlueprintTableBlock::new,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.CRAFTING_TABLE));

    /**
     * Copies all of the stonecutter's properties instead of the crafting table's.
     */
    public static final DeferredBlock<Block> GARRISON_DESK =
            BLOCKS.registerBlock("garrison_desk", GarrisonDeskBlock::new,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.STONECUTTER));

    public static final DeferredBlock<Block> HOUSE_RESTORATION_BENCH =
            BLOCKS.registerBlock("house_restoration_bench", HouseRestorationBenchBlock::new,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.CRAFTING_TABLE));

    /**
     * strength(0.4f) sets both destroy time and explosion resistance to 0.4, and noOcclusion stops
     * the block from hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<Block> HAZARD_TAPE =
            BLOCKS.registerBlock("hazard_tape", HazardTapeBlock::new,
                    BlockBehaviour.Properties.of()
                            .strength(0.4f)
                            .sound(SoundType.WOOL)
                            .noOcclusion());

    /**
     * Wood sound with strength 0.8, which is twice the tape's 0.4 for both destroy time and
     * resistance.
     */
    public static final DeferredBlock<Block> DANGER_ZONE_SIGN =
            BLOCKS.registerBlock("danger_zone_sign", DangerZoneSignBlock::new,
                    BlockBehaviour.Properties.of()
                            .strength(0.8f)
                            .sound(SoundType.WOOD)
                            .noOcclusion());

    /**
     * At 2.0 the bin has the highest strength of the blocks with hand-set properties, five times
     * the tape's 0.4.
     */
    public static final DeferredBlock<Block> TRASH_BIN =
            BLOCKS.registerBlock("trash_bin", TrashBinBlock::new,
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .sound(SoundType.METAL)
                            .noOcclusion());

    /**
     * The street urn has its own block class but uses the same block entity type as the trash bin.
     */
    public static final DeferredBlock<Block> STREET_URN =
            BLOCKS.registerBlock("street_urn", StreetUrnBlock::new,
                    BlockBehaviour.Properties.of()
                            .strength(1.5f)
                            .sound(SoundType.WOOD)
                            .noOcclusion());

    /**
     * Uses the wool sound like the hazard tape, with 0.5 destroy time and resistance.
     */
    public static final DeferredBlock<Block> CARDBOARD_BOX =
            BLOCKS.registerBlock("cardboard_box", CardboardBoxBlock::new,
                    BlockBehaviour.Properties.of()
                            .strength(0.5f)
                            .sound(SoundType.WOOL)
                            .noOcclusion());
}
