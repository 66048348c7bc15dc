// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered in BuiltInRegistries.ITEM under their vanilla ids. */
public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR, "air");
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE, "cobblestone");
    public static final Item GLASS_PANE = registerBlock(Blocks.GLASS_PANE, "glass_pane");
    public static final Item STONE_BRICKS = registerBlock(Blocks.STONE_BRICKS, "stone_bricks");
    public static final Item STONE = registerBlock(Blocks.STONE, "stone");
    public static final Item SMOOTH_SANDSTONE = registerBlock(Blocks.SMOOTH_SANDSTONE, "smooth_sandstone");
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL, "gravel");
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS, "oak_planks");
    public static final Item SPRUCE_PLANKS = registerBlock(Blocks.SPRUCE_PLANKS, "spruce_planks");
    public static final Item ACACIA_PLANKS = registerBlock(Blocks.ACACIA_PLANKS, "acacia_planks");
    public static final Item LANTERN = registerBlock(Blocks.LANTERN, "lantern");
    public static final Item FLOWER_POT = registerBlock(Blocks.FLOWER_POT, "flower_pot");
    public static final Item CUT_SANDSTONE = registerBlock(Blocks.CUT_SANDSTONE, "cut_sandstone");
    public static final Item TERRACOTTA = registerBlock(Blocks.TERRACOTTA, "terracotta");
    public static final Item SANDSTONE = registerBlock(Blocks.SANDSTONE, "sandstone");
    public static final Item WHITE_STAINED_GLASS_PANE = registerBlock(Blocks.WHITE_STAINED_GLASS_PANE, "white_stained_glass_pane");
    public static final Item WHITE_STAINED_GLASS = registerBlock(Blocks.WHITE_STAINED_GLASS, "white_stained_glass");
    public static final Item GLASS = registerBlock(Blocks.GLASS, "glass");
    public static final Item TORCH = registerBlock(Blocks.TORCH, "torch");
    public static final Item SMOOTH_STONE = registerBlock(Blocks.SMOOTH_STONE, "smooth_stone");
    public static final Item POPPY = registerBlock(Blocks.POPPY, "poppy");
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN, "obsidian");
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG, "oak_log");
    public static final Item IRON_BLOCK = registerBlock(Blocks.IRON_BLOCK, "iron_block");
    public static final Item IRON_BARS = registerBlock(Blocks.IRON_BARS, "iron_bars");
    public static final Item BOOKSHELF = registerBlock(Blocks.BOOKSHELF, "bookshelf");
    public static final Item BELL = registerBlock(Blocks.BELL, "bell");
    public static final Item ANVIL = registerBlock(Blocks.ANVIL, "anvil");
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    /**
     * Bread, spider eye, rotten flesh, golden apple and carrot get no food component here, so none
     * can be eaten as in Minecraft, and carrots cannot be planted.
     */
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    /**
     * A plain item here, not Minecraft's arrow item, so it creates no arrow entity.
     */
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = register("spider_eye", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item INK_SAC = register("ink_sac", new Item(new Item.Properties()));
    /**
     * Common rarity here, where Minecraft marks the golden apple rare.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    /**
     * A plain item: Minecraft's glass bottle fills with water when used on it.
     */
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item FLINT = register("flint", new Item(new Item.Properties()));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * Plain items here: unlike Minecraft's bucket items, neither picks up nor places fluid, and
     * the water bucket has no bucket crafting remainder.
     */
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    /**
     * No bucket crafting remainder here, unlike Minecraft's milk bucket.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().stacksTo(1)));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));

    static {
        // ItemTags the mod reads.
        BuiltInRegistries.ITEM.bindTag(ItemTags.PLANKS, OAK_PLANKS, SPRUCE_PLANKS, ACACIA_PLANKS);
    }

    private Items() {
    }

    private static Item registerBlock(Block block, String id) {
        return register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }
}
