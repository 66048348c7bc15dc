/*
 * Sets up the mod when the loader constructs it. The constructor hands each deferred registry to
 * the mod event bus and adds mod-bus listeners for network payloads, entity attributes and common
 * setup. It then subscribes four handler classes to the game event bus. Those handlers fire in the
 * order they are registered, so that order decides which handler sees a shared event first.
 */
package me.jalnoro.prosperity;

import com.mojang.logging.LogUtils;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlockEntities;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.core.ModMenuTypes;
import me.jalnoro.prosperity.core.ModMobEffects;
import me.jalnoro.prosperity.core.ModPoi;
import me.jalnoro.prosperity.core.ModProfessions;
import me.jalnoro.prosperity.core.ModTabs;
import me.jalnoro.prosperity.enchanter.EnchanterServices;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;
import me.jalnoro.prosperity.network.ModNetwork;
import me.jalnoro.prosperity.reforge.EquipmentReforger;
import me.jalnoro.prosperity.stats.VillagerStatsHandler;
import me.jalnoro.prosperity.village.VillageProsperity;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import org.slf4j.Logger;

@Mod(Prosperity.MODID)
public class Prosperity {
    public static final String MODID = "prosperity";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registries have to be attached to the mod bus here, during construction, so that the bus can
     * fire their registration events before the game starts using their entries.
     */
    public Prosperity(IEventBus modEventBus) {
        // Реестры
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModMobEffects.MOB_EFFECTS.register(modEventBus);
        ModTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModPoi.POI_TYPES.register(modEventBus);
        ModProfessions.PROFESSIONS.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);

        // Пакеты
        modEventBus.addListener(ModNetwork::register);

        // Атрибуты энтити
        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(this::commonSetup);

        // Подписка на события игры
        // Enchanter first: VillagerStatsHandler cancels every sneak-click on a villager (hiring).
        NeoForge.EVENT_BUS.register(EnchanterServices.class);
        NeoForge.EVENT_BUS.register(VillagerStatsHandler.class);
        NeoForge.EVENT_BUS.register(VillageProsperity.class);
        NeoForge.EVENT_BUS.register(EquipmentReforger.class);
        LOGGER.info("Prosperity initialized successfully for Minecraft 1.21.1 NeoForge.");
    }

    /**
     * Each custom living entity type needs an attribute set put here. Without one, that entity
     * type has no attributes to spawn with. Both entries build the supplier that the entity
     * class's createAttributes returns.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.VILLAGE_GUARD.get(), VillageGuardEntity.createAttributes().build());
        event.put(ModEntities.VILLAGE_KNIGHT.get(), VillageKnightEntity.createAttributes().build());
    }


    /**
     * Runs once after registration finishes and only logs.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Prosperity Common Setup complete.");
    }


}
