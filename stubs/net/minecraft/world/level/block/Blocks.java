// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod and the host name, registered under their vanilla ids and tagged. */
public final class Blocks {
    public static final Block AIR = block("air", p().air().noCollission().replaceable());
    public static final Block CAVE_AIR = block("cave_air", p().air().noCollission().replaceable());
    /**
     * WATER is a plain Block here with no level property, unlike Minecraft's LiquidBlock.
     */
    public static final Block WATER = block("water", p().liquid().noCollission().replaceable());
    /**
     * Every block built from plain p() with no strength call gets destroy time and explosion
     * resistance 0 here, where Minecraft gives stone, for one, 1.5 and 6.
     */
    public static final Block STONE = block("stone", p());
    public static final Block GRASS_BLOCK = block("grass_block", p());
    public static final Block DIRT = block("dirt", p());
    public static final Block COARSE_DIRT = block("coarse_dirt", p());
    public static final Block ROOTED_DIRT = block("rooted_dirt", p());
    public static final Block DIRT_PATH = block("dirt_path", p());
    public static final Block GRAVEL = block("gravel", p());
    public static final Block OAK_PLANKS = block("oak_planks", p().sound(SoundType.WOOD));
    public static final Block SPRUCE_PLANKS = block("spruce_planks", p().sound(SoundType.WOOD));
    public static final Block DARK_OAK_PLANKS = block("dark_oak_planks", p().sound(SoundType.WOOD));
    public static final Block ACACIA_PLANKS = block("acacia_planks", p().sound(SoundType.WOOD));
    /**
     * The log, slabs, fence, wall, bed and similar entries are plain Blocks with no state
     * properties, unlike Minecraft, where the log is a RotatedPillarBlock with an axis and slabs
     * are SlabBlocks with a type.
     */
    public static final Block OAK_LOG = block("oak_log", p().sound(SoundType.WOOD));
    public static final Block OAK_LEAVES = block("oak_leaves", p().noOcclusion());
    public static final Block COBBLESTONE = block("cobblestone", p());
    public static final Block MOSSY_COBBLESTONE = block("mossy_cobblestone", p());
    public static final Block STONE_BRICKS = block("stone_bricks", p());
    public static final Block CRACKED_STONE_BRICKS = block("cracked_stone_bricks", p());
    public static final Block SMOOTH_STONE = block("smooth_stone", p());
    public static final Block POLISHED_ANDESITE = block("polished_andesite", p());
    public static final Block POLISHED_DEEPSLATE = block("polished_deepslate", p());
    public static final Block SANDSTONE = block("sandstone", p());
    public static final Block SMOOTH_SANDSTONE = block("smooth_sandstone", p());
    public static final Block CHISELED_SANDSTONE = block("chiseled_sandstone", p());
    public static final Block CUT_SANDSTONE = block("cut_sandstone", p());
    public static final Block COBBLESTONE_SLAB = block("cobblestone_slab", p());
    public static final Block SPRUCE_SLAB = block("spruce_slab", p().sound(SoundType.WOOD));
    public static final Block STONE_BRICK_SLAB = block("stone_brick_slab", p());
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", new StairBlock(COBBLESTONE.defaultBlockState(), p()));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(STONE_BRICKS.defaultBlockState(), p()));
    public static final Block COBBLESTONE_WALL = block("cobblestone_wall", p());
    public static final Block OAK_FENCE = block("oak_fence", p().sound(SoundType.WOOD));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(p().sound(SoundType.WOOD).noOcclusion()));
    public static final Block WHITE_BED = block("white_bed", p().sound(SoundType.WOOD).noOcclusion().forceSolidOff());
    public static final Block IRON_BARS = block("iron_bars", p().sound(SoundType.METAL).noOcclusion());
    public static final Block GLASS = block("glass", p().noOcclusion());
    public static final Block WHITE_STAINED_GLASS = block("white_stained_glass", p().noOcclusion());
    public static final Block GLASS_PANE = block("glass_pane", p().noOcclusion());
    public static final Block WHITE_STAINED_GLASS_PANE = block("white_stained_glass_pane", p().noOcclusion());
    public static final Block COBWEB = block("cobweb", p().noCollission());
    public static final Block ICE = block("ice", p().noOcclusion());
    public static final Block PACKED_ICE = block("packed_ice", p());
    public static final Block BLUE_ICE = block("blue_ice", p());
    public static final Block FROSTED_ICE = block("frosted_ice", p().noOcclusion());
    public static final Block POWDER_SNOW = block("powder_snow", p().noCollission());
    public static final Block LADDER = block("ladder", p().noOcclusion().forceSolidOff());
    public static final Block TORCH = block("torch", p().noCollission());
    public static final Block LANTERN = block("lantern", p().sound(SoundType.METAL).noOcclusion().forceSolidOff());
    public static final Block POTTED_POPPY = block("potted_poppy", p().noOcclusion().forceSolidOff());
    public static final Block POTTED_DANDELION = block("potted_dandelion", p().noOcclusion().forceSolidOff());
    public static final Block POTTED_CORNFLOWER = block("potted_cornflower", p().noOcclusion().forceSolidOff());
    public static final Block POPPY = block("poppy", p().noCollission());
    public static final Block FLOWER_POT = block("flower_pot", p().noOcclusion().forceSolidOff());
    public static final Block TERRACOTTA = block("terracotta", p().strength(1.25f, 4.2f));
    public static final Block OBSIDIAN = block("obsidian", p().strength(50f, 1200f));
    public static final Block IRON_BLOCK = block("iron_block", p().strength(5f, 6f).sound(SoundType.METAL));
    public static final Block WHEAT = register("wheat", new CropBlock(p().noCollission()));
    public static final Block CRAFTING_TABLE = block("crafting_table", p().strength(2.5f).sound(SoundType.WOOD));
    public static final Block STONECUTTER = block("stonecutter", p().strength(3.5f).noOcclusion());
    public static final Block SMITHING_TABLE = block("smithing_table", p().strength(2.5f).sound(SoundType.WOOD));
    public static final Block BLAST_FURNACE = block("blast_furnace", p().strength(3.5f));
    public static final Block GRINDSTONE = block("grindstone", p().strength(2f, 6f).noOcclusion());
    public static final Block LECTERN = block("lectern", p().strength(2.5f).sound(SoundType.WOOD));
    public static final Block ENCHANTING_TABLE = block("enchanting_table", p().strength(5f, 1200f).noOcclusion());
    public static final Block BOOKSHELF = block("bookshelf", p().strength(1.5f).sound(SoundType.WOOD));
    public static final Block ANVIL = block("anvil", p().strength(5f, 1200f).sound(SoundType.METAL).noOcclusion());
    public static final Block BELL = block("bell", p().strength(5f).sound(SoundType.METAL).noOcclusion().forceSolidOff());

    static {
        // Each tag holds only the blocks bound at class load, where Minecraft fills tags from data
        // packs with many more blocks.
        tag(BlockTags.PLANKS, OAK_PLANKS, SPRUCE_PLANKS, DARK_OAK_PLANKS, ACACIA_PLANKS);
        tag(BlockTags.LOGS, OAK_LOG);
        tag(BlockTags.LEAVES, OAK_LEAVES);
        tag(BlockTags.DIRT, DIRT, GRASS_BLOCK, COARSE_DIRT, ROOTED_DIRT);
        tag(BlockTags.SLABS, COBBLESTONE_SLAB, SPRUCE_SLAB, STONE_BRICK_SLAB);
        tag(BlockTags.STAIRS, COBBLESTONE_STAIRS, STONE_BRICK_STAIRS);
        tag(BlockTags.WALLS, COBBLESTONE_WALL);
        tag(BlockTags.FENCES, OAK_FENCE);
        tag(BlockTags.DOORS, OAK_DOOR);
        tag(BlockTags.BEDS, WHITE_BED);
    }

    private Blocks() {}

    private static Properties p() { return Properties.of(); }

    private static Block block(String id, Properties properties) { return register(id, new Block(properties)); }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        BuiltInRegistries.BLOCK.bindTag(tag, blocks);
    }
}
