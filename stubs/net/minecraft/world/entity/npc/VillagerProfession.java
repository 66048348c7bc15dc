// Stand-in for Minecraft's VillagerProfession.
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableSet;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Here no profession asks for items, has a secondary point of interest or a work sound, and NONE
 * may acquire no job site; in Minecraft farmers take wheat and work farmland, and NONE may take
 * any site.
 */
public record VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite, Predicate<Holder<PoiType>> acquirableJobSite,
                                 ImmutableSet<Item> requestedItems, ImmutableSet<Block> secondaryPoi, SoundEvent workSound) {
    public static final VillagerProfession NONE = register("none", false);
    public static final VillagerProfession ARMORER = register("armorer", true);
    public static final VillagerProfession CLERIC = register("cleric", true);
    public static final VillagerProfession FARMER = register("farmer", true);
    public static final VillagerProfession FISHERMAN = register("fisherman", true);
    public static final VillagerProfession LIBRARIAN = register("librarian", true);
    public static final VillagerProfession MASON = register("mason", true);
    public static final VillagerProfession NITWIT = register("nitwit", false);
    public static final VillagerProfession TOOLSMITH = register("toolsmith", true);
    public static final VillagerProfession WEAPONSMITH = register("weaponsmith", true);

    /** A vanilla profession whose job site is the point of interest of the same name (none for NONE and NITWIT). */
    private static VillagerProfession register(String name, boolean hasJobSite) {
        ResourceKey<PoiType> poi = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace(name));
        Predicate<Holder<PoiType>> site = h -> hasJobSite && h.is(poi);
        return BuiltInRegistries.VILLAGER_PROFESSION.register(ResourceLocation.withDefaultNamespace(name),
                new VillagerProfession(name, site, site, ImmutableSet.of(), ImmutableSet.of(), null));
    }

    @Override public String toString() { return name; }
}
