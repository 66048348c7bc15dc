/*
 * Registers the engineer's job-site point of interest and a separate key with the same id, which
 * ModProfessions uses to match it.
 */
package me.jalnoro.prosperity.core;

import com.google.common.collect.ImmutableSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModPoi {

    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "prosperity");

    public static final ResourceKey<PoiType> ENGINEER_POI_KEY =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE,
                    ResourceLocation.fromNamespaceAndPath("prosperity", "engineer_poi"));

    /**
     * Every possible state of the blueprint table counts, so any orientation qualifies. The first
     * 1 lets one villager claim the site at a time, and the second 1 is its valid range in blocks.
     */
    public static final DeferredHolder<PoiType, PoiType> ENGINEER_POI =
            POI_TYPES.register("engineer_poi", () -> new PoiType(
                    ImmutableSet.copyOf(ModBlocks.BLUEPRINT_TABLE.get().getStateDefinition().getPossibleStates()),
                    1, 1));
}
