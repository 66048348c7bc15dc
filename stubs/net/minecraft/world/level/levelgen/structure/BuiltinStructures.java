// Stand-in for Minecraft's BuiltinStructures (the village structures only).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.StructureTags;

public final class BuiltinStructures {
    public static final ResourceKey<Structure> VILLAGE_PLAINS = key("village_plains");
    public static final ResourceKey<Structure> VILLAGE_DESERT = key("village_desert");
    public static final ResourceKey<Structure> VILLAGE_SAVANNA = key("village_savanna");
    public static final ResourceKey<Structure> VILLAGE_SNOWY = key("village_snowy");
    public static final ResourceKey<Structure> VILLAGE_TAIGA = key("village_taiga");

    private BuiltinStructures() {}

    private static ResourceKey<Structure> key(String name) {
        return ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
    }

    /** A structure registry holding the five villages (jigsaw structures), tagged VILLAGE. */
    public static Registry<Structure> bootstrap() {
        Registry<Structure> registry = new Registry<>(Registries.STRUCTURE);
        for (ResourceKey<Structure> k : List.of(VILLAGE_PLAINS, VILLAGE_DESERT, VILLAGE_SAVANNA, VILLAGE_SNOWY, VILLAGE_TAIGA)) {
            // Each Structure here holds only its type; Minecraft's jigsaw structures also carry
            // pools, biomes and spawn settings.
            registry.bindTag(StructureTags.VILLAGE, registry.register(k.location(), new Structure(StructureType.JIGSAW)));
        }
        return registry;
    }
}
