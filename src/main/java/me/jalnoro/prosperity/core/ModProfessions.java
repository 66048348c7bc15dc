/*
 * Registers the engineer villager profession and ties it to the blueprint table POI.
 */
package me.jalnoro.prosperity.core;

import com.google.common.collect.ImmutableSet;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModProfessions {

    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, "prosperity");

    /**
     * Both predicates accept only the ENGINEER_POI_KEY holder, one for the site a villager holds
     * and one for the site it may acquire. The empty sets mean no requested items and no secondary
     * POI, and the work sound reuses the toolsmith's.
     */
    public static final Supplier<VillagerProfession> ENGINEER =
            PROFESSIONS.register("engineer", () -> new VillagerProfession(
                    "engineer",
                    holder -> holder.is(ModPoi.ENGINEER_POI_KEY),
                    holder -> holder.is(ModPoi.ENGINEER_POI_KEY),
                    ImmutableSet.of(),
                    ImmutableSet.of(),
                    SoundEvents.VILLAGER_WORK_TOOLSMITH));
}
