// Stand-in for Minecraft's VillagerType.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * Minecraft maps a fixed list of biome keys; here words in the biome's path pick the type.
 */
public record VillagerType(String name) {
    public static final VillagerType DESERT = new VillagerType("desert"), JUNGLE = new VillagerType("jungle"),
            PLAINS = new VillagerType("plains"), SAVANNA = new VillagerType("savanna"), SNOW = new VillagerType("snow"),
            SWAMP = new VillagerType("swamp"), TAIGA = new VillagerType("taiga");

    /** The type for a biome, from its id (plains for biomes of no special type). */
    public static VillagerType byBiome(Holder<Biome> biome) {
        String p = biome.unwrapKey().map(k -> k.location().getPath()).orElse("");
        if (p.contains("desert") || p.contains("badlands")) return DESERT;
        if (p.contains("jungle")) return JUNGLE;
        if (p.contains("savanna")) return SAVANNA;
        if (p.contains("snowy") || p.contains("frozen") || p.contains("ice")) return SNOW;
        if (p.contains("swamp")) return SWAMP;
        if (p.contains("taiga")) return TAIGA;
        return PLAINS;
    }

    @Override public String toString() { return name; }
}
