/*
 * Registers the mod's three entity types, and each builder runs lazily inside its supplier when
 * entity types are registered.
 */
package me.jalnoro.prosperity.core;

import java.util.function.Supplier;

import me.jalnoro.prosperity.entity.CardboardSeatEntity;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "prosperity");

    /**
     * MISC keeps the guard out of natural spawning categories. 0.6 by 1.95 blocks is the vanilla
     * villager hitbox, and clientTrackingRange(10) sends its updates to clients within 10 chunks.
     */
    public static final Supplier<EntityType<VillageGuardEntity>> VILLAGE_GUARD =
            ENTITY_TYPES.register("village_guard", () -> EntityType.Builder
                    .of(VillageGuardEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .clientTrackingRange(10)
                    .build("village_guard"));

    /**
     * Same category, size and tracking range as the guard, so only the factory and the id differ.
     */
    public static final Supplier<EntityType<VillageKnightEntity>> VILLAGE_KNIGHT =
            ENTITY_TYPES.register("village_knight", () -> EntityType.Builder
                    .of(VillageKnightEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f)
                    .clientTrackingRange(10)
                    .build("village_knight"));

    /**
     * Same width as the guard and the knight but only 0.2 blocks tall, a flat box.
     */
    public static final Supplier<EntityType<CardboardSeatEntity>> CARDBOARD_SEAT =
            ENTITY_TYPES.register("cardboard_seat", () -> EntityType.Builder
                    .of(CardboardSeatEntity::new, MobCategory.MISC)
                    .sized(0.6f, 0.2f)
                    .clientTrackingRange(10)
                    .build("cardboard_seat"));
}
