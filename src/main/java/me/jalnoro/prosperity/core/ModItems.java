/*
 * Declares the mod's items: a BlockItem for each block in ModBlocks, plus standalone items, two
 * spawn eggs and three tome variants. Entries are created during item registration, and ModTabs
 * lists all of them in its creative tab.
 */
package me.jalnoro.prosperity.core;

import me.jalnoro.prosperity.items.AncientTomeItem;
import me.jalnoro.prosperity.items.VillageHornItem;
import me.jalnoro.prosperity.items.VillageJournalItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("prosperity");

    /**
     * registerSimpleBlockItem builds a BlockItem with default properties for the given
     * DeferredBlock, under the same path as the block, so using the item places that block.
     */
    public static final DeferredItem<BlockItem> BLUEPRINT_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("blueprint_table", ModBlocks.BLUEPRINT_TABLE);

    public static final DeferredItem<BlockItem> GARRISON_DESK_ITEM =
            ITEMS.registerSimpleBlockItem("garrison_desk", ModBlocks.GARRISON_DESK);

    public static final DeferredItem<BlockItem> HOUSE_RESTORATION_BENCH_ITEM =
            ITEMS.registerSimpleBlockItem("house_restoration_bench", ModBlocks.HOUSE_RESTORATION_BENCH);

    public static final DeferredItem<BlockItem> HAZARD_TAPE_ITEM =
            ITEMS.registerSimpleBlockItem("hazard_tape", ModBlocks.HAZARD_TAPE);

    public static final DeferredItem<BlockItem> DANGER_ZONE_SIGN_ITEM =
            ITEMS.registerSimpleBlockItem("danger_zone_sign", ModBlocks.DANGER_ZONE_SIGN);

    public static final DeferredItem<BlockItem> TRASH_BIN_ITEM =
            ITEMS.registerSimpleBlockItem("trash_bin", ModBlocks.TRASH_BIN);

    public static final DeferredItem<BlockItem> STREET_URN_ITEM =
            ITEMS.registerSimpleBlockItem("street_urn", ModBlocks.STREET_URN);

    public static final DeferredItem<BlockItem> CARDBOARD_BOX_ITEM =
            ITEMS.registerSimpleBlockItem("cardboard_box", ModBlocks.CARDBOARD_BOX);

    public static final DeferredItem<VillageJournalItem> VILLAGE_JOURNAL =
            ITEMS.register("village_journal", VillageJournalItem::new);

    /**
     * A plain Item with no custom class; RARE rarity colours its name, and stacks are capped at
     * 16.
     */
    public static final DeferredItem<Item> ARCHITECT_BLUEPRINT =
            ITEMS.registerSimpleItem("architect_blueprint", new Item.Properties()
                    .rarity(Rarity.RARE)
                    .stacksTo(16));

    /**
     * DeferredSpawnEggItem takes the entity type supplier rather than the type, so the egg can be
     * built before the entity type is available. The two hex values are the egg's base and spot
     * colours.
     */
    public static final DeferredItem<SpawnEggItem> VILLAGE_GUARD_SPAWN_EGG =
            ITEMS.register("village_guard_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.VILLAGE_GUARD, 0x2D5A27, 0xBD8B72,
                    new Item.Properties()));

    /**
     * Built the same way as the guard egg, but it points at the knight entity type and has its own
     * colours.
     */
    public static final DeferredItem<SpawnEggItem> VILLAGE_KNIGHT_SPAWN_EGG =
            ITEMS.register("village_knight_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntities.VILLAGE_KNIGHT, 0x1E3A5F, 0xD4AF37,
                    new Item.Properties()));

    public static final DeferredItem<VillageHornItem> VILLAGE_HORN =
            ITEMS.register("village_horn", VillageHornItem::new);

    /**
     * The three tomes share AncientTomeItem and differ only in the TomeType passed to the
     * constructor.
     */
    public static final DeferredItem<AncientTomeItem> TOME_ARCHITECTURE =
            ITEMS.register("tome_architecture", () -> new AncientTomeItem(AncientTomeItem.TomeType.ARCHITECTURE));
    public static final DeferredItem<AncientTomeItem> TOME_WARFARE =
            ITEMS.register("tome_warfare", () -> new AncientTomeItem(AncientTomeItem.TomeType.WARFARE));
    public static final DeferredItem<AncientTomeItem> TOME_ARCANA =
            ITEMS.register("tome_arcana", () -> new AncientTomeItem(AncientTomeItem.TomeType.ARCANA));
}
