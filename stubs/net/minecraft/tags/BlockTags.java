// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> PLANKS = TagKey.vanilla(Registries.BLOCK, "planks");
    public static final TagKey<Block> STAIRS = TagKey.vanilla(Registries.BLOCK, "stairs");
    public static final TagKey<Block> SLABS = TagKey.vanilla(Registries.BLOCK, "slabs");
    public static final TagKey<Block> DOORS = TagKey.vanilla(Registries.BLOCK, "doors");
    public static final TagKey<Block> LOGS = TagKey.vanilla(Registries.BLOCK, "logs");
    public static final TagKey<Block> FENCES = TagKey.vanilla(Registries.BLOCK, "fences");
    public static final TagKey<Block> WALLS = TagKey.vanilla(Registries.BLOCK, "walls");
    public static final TagKey<Block> BEDS = TagKey.vanilla(Registries.BLOCK, "beds");
    public static final TagKey<Block> LEAVES = TagKey.vanilla(Registries.BLOCK, "leaves");
    public static final TagKey<Block> DIRT = TagKey.vanilla(Registries.BLOCK, "dirt");
}
