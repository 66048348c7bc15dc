// Stand-in for Minecraft's Biomes (the keys of the biomes the host can give a level).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> SAVANNA = key("savanna");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> TAIGA = key("taiga");

    private Biomes() {}

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills a biome registry with one biome per key. */
    public static Registry<Biome> bootstrap() {
        Registry<Biome> registry = new Registry<>(Registries.BIOME);
        for (ResourceKey<Biome> k : List.of(PLAINS, DESERT, SAVANNA, SNOWY_PLAINS, TAIGA)) registry.register(k.location(), new Biome());
        return registry;
    }
}
