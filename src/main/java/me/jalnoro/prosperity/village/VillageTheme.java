/*
 * Maps a biome to one of four building themes and checks and spends a player's materials for it.
 * Each theme holds display names and required counts for three materials, three icon stacks and a
 * repair block. getTheme chooses a theme by matching substrings in the biome key path. The
 * countMat methods add up matching stacks across the inventory. consumeMaterials compares those
 * totals with the required counts and only then removes items through the private consume methods.
 * The accepted items are wider than the icons suggest: for example, every non-desert theme takes
 * any plank for material 1.
 */
package me.jalnoro.prosperity.village;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public enum VillageTheme {

    /**
     * Every theme asks for 8, 4 and 2 of its three materials, and every theme uses glass panes for
     * the third icon.
     */
    DESERT("Песчаник", 8, "Глад. песчаник", 4, "Стекло", 2, new ItemStack(Items.SANDSTONE), new ItemStack(Items.SMOOTH_SANDSTONE), new ItemStack(Items.GLASS_PANE), Blocks.SANDSTONE),
    SAVANNA("Доски акации", 8, "Терракота", 4, "Стекло", 2, new ItemStack(Items.ACACIA_PLANKS), new ItemStack(Items.TERRACOTTA), new ItemStack(Items.GLASS_PANE), Blocks.ACACIA_PLANKS),
    TAIGA_SNOW("Еловые доски", 8, "Булыжник", 4, "Стекло", 2, new ItemStack(Items.SPRUCE_PLANKS), new ItemStack(Items.COBBLESTONE), new ItemStack(Items.GLASS_PANE), Blocks.SPRUCE_PLANKS),
    PLAINS("Дубовые доски", 8, "Булыжник", 4, "Стекло", 2, new ItemStack(Items.OAK_PLANKS), new ItemStack(Items.COBBLESTONE), new ItemStack(Items.GLASS_PANE), Blocks.OAK_PLANKS);

    /**
     * The names are display text only; the counts are the amounts consumeMaterials checks and
     * removes.
     */
    private final String mat1Name; private final int mat1Count;
    private final String mat2Name; private final int mat2Count;
    private final String mat3Name; private final int mat3Count;
    private final ItemStack icon1; private final ItemStack icon2; private final ItemStack icon3;
    private final Block repairBlock;

    VillageTheme(String mat1Name, int mat1Count, String mat2Name, int mat2Count, String mat3Name, int mat3Count, ItemStack icon1, ItemStack icon2, ItemStack icon3, Block repairBlock) {
        this.mat1Name = mat1Name; this.mat1Count = mat1Count; this.mat2Name = mat2Name; this.mat2Count = mat2Count; this.mat3Name = mat3Name; this.mat3Count = mat3Count;
        this.icon1 = icon1; this.icon2 = icon2; this.icon3 = icon3; this.repairBlock = repairBlock;
    }

    public String getMat1Name() { return mat1Name; }
    public int getMat1Count() { return mat1Count; }
    public String getMat2Name() { return mat2Name; }
    public int getMat2Count() { return mat2Count; }
    public String getMat3Name() { return mat3Name; }
    public int getMat3Count() { return mat3Count; }
    public ItemStack getIcon1() { return icon1; }
    public ItemStack getIcon2() { return icon2; }
    public ItemStack getIcon3() { return icon3; }
    public Block getRepairBlock() { return repairBlock; }

    /**
     * Checks run top to bottom and the first match wins. A path such as "snowy_plains" gives
     * TAIGA_SNOW rather than PLAINS, "badlands" gives DESERT, and a biome with no key falls
     * through to PLAINS.
     */
    public static VillageTheme getTheme(Level level, BlockPos pos) {
        if (level == null || pos == null) return PLAINS;
        Holder<Biome> biome = level.getBiome(pos);
        // A biome holder without a registry key yields an empty path, which matches no test.
        String path = biome.unwrapKey().map(k -> k.location().getPath().toLowerCase()).orElse("");
        if (path.contains("desert") || path.contains("badlands")) return DESERT;
        if (path.contains("savanna")) return SAVANNA;
        if (path.contains("snow") || path.contains("ice") || path.contains("taiga") || path.contains("grove")) return TAIGA_SNOW;
        return PLAINS;
    }

    /** Counts every slot, the off hand too, as the consume methods take from them all. */
    public int countMat1(Player player) {
        // A null player counts as zero. For DESERT, three sandstone variants count; every other
        // theme accepts any item in the planks tag, whatever wood the icon shows.
        if (player == null) return 0; int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) { ItemStack s = player.getInventory().getItem(i);
            if (this == DESERT) { if (s.is(Items.SANDSTONE) || s.is(Items.CUT_SANDSTONE) || s.is(Items.SMOOTH_SANDSTONE)) count += s.getCount(); }
            else { if (s.is(ItemTags.PLANKS)) count += s.getCount(); }
        }
        return count;
    }

    /**
     * For DESERT, smooth and cut sandstone are also counted by countMat1, so the same stack can
     * appear in both totals. consumeMaterials subtracts that overlap.
     */
    public int countMat2(Player player) {
        if (player == null) return 0; int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) { ItemStack s = player.getInventory().getItem(i);
            if (this == DESERT) { if (s.is(Items.SMOOTH_SANDSTONE) || s.is(Items.CUT_SANDSTONE) || s.is(Items.COBBLESTONE) || s.is(Items.STONE)) count += s.getCount(); }
            else if (this == SAVANNA) { if (s.is(Items.TERRACOTTA) || s.is(Items.COBBLESTONE) || s.is(Items.STONE) || s.is(Items.STONE_BRICKS)) count += s.getCount(); }
            else { if (s.is(Items.COBBLESTONE) || s.is(Items.STONE) || s.is(Items.STONE_BRICKS)) count += s.getCount(); }
        }
        return count;
    }

    /**
     * The same four glass items count for every theme.
     */
    public int countMat3(Player player) {
        if (player == null) return 0; int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) { ItemStack s = player.getInventory().getItem(i);
            if (s.is(Items.GLASS) || s.is(Items.GLASS_PANE) || s.is(Items.WHITE_STAINED_GLASS) || s.is(Items.WHITE_STAINED_GLASS_PANE)) count += s.getCount();
        }
        return count;
    }

    public boolean consumeMaterials(Player player) {
        // All three totals are checked before anything is removed, so a shortfall in any one
        // leaves the inventory untouched and returns false. Removal runs mat1, then mat2, then
        // mat3. For DESERT, smooth and cut sandstone count for both mat1 and mat2: mat1 takes
        // plain sandstone first, and what it still needs is not left for mat2.
        int shared = this == DESERT ? Math.max(0, mat1Count - player.getInventory().countItem(Items.SANDSTONE)) : 0;
        // Example for DESERT with 5 sandstone and 6 smooth sandstone: shared is max(0, 8 - 5) = 3,
        // and countMat1 is 11, which passes. countMat2 gives 6 - 3 = 3, which is under 4, so the
        // call fails. With 7 smooth sandstone it passes: mat1 takes 5 sandstone and 3 smooth,
        // leaving 4 smooth for mat2.
        if (countMat1(player) >= mat1Count && countMat2(player) - shared >= mat2Count && countMat3(player) >= mat3Count) {
            consumeMat1(player, mat1Count); consumeMat2(player, mat2Count); consumeMat3(player, mat3Count); return true;
        }
        return false;
    }

    private void consumeMat1(Player player, int amount) {
        // For DESERT the first pass takes plain sandstone only, the second the cut and smooth kinds.
        int remaining = amount; for (int pass = 0; pass < 2; pass++) for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // For non-desert themes both passes use the planks test. Because the early return
            // fires once remaining reaches zero, the second pass runs only when the first came up
            // short.
            ItemStack s = player.getInventory().getItem(i); boolean matches = (this == DESERT) ? (s.is(Items.SANDSTONE) || pass == 1 && (s.is(Items.CUT_SANDSTONE) || s.is(Items.SMOOTH_SANDSTONE))) : s.is(ItemTags.PLANKS);
            // shrink changes the slot's stack in place. The return leaves both loops at once, so
            // later slots are left untouched.
            if (matches) { int taken = Math.min(remaining, s.getCount()); s.shrink(taken); remaining -= taken; if (remaining <= 0) return; }
        }
    }

    private void consumeMat2(Player player, int amount) {
        int remaining = amount; for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i); boolean matches;
            if (this == DESERT) matches = s.is(Items.SMOOTH_SANDSTONE) || s.is(Items.CUT_SANDSTONE) || s.is(Items.COBBLESTONE) || s.is(Items.STONE);
            else if (this == SAVANNA) matches = s.is(Items.TERRACOTTA) || s.is(Items.COBBLESTONE) || s.is(Items.STONE) || s.is(Items.STONE_BRICKS);
            else matches = s.is(Items.COBBLESTONE) || s.is(Items.STONE) || s.is(Items.STONE_BRICKS);
            // Stacks are drained in slot order. For example, with 4 needed, a stack of 3 gives all
            // 3 and the next matching stack gives 1.
            if (matches) { int taken = Math.min(remaining, s.getCount()); s.shrink(taken); remaining -= taken; if (remaining <= 0) break; }
        }
    }

    private void consumeMat3(Player player, int amount) {
        // No total is checked here. If too few items exist, the loop takes what it finds and ends
        // at the last slot, so callers rely on the check in consumeMaterials.
        int remaining = amount; for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(Items.GLASS) || s.is(Items.GLASS_PANE) || s.is(Items.WHITE_STAINED_GLASS) || s.is(Items.WHITE_STAINED_GLASS_PANE)) {
                int taken = Math.min(remaining, s.getCount()); s.shrink(taken); remaining -= taken; if (remaining <= 0) break;
            }
        }
    }
}
