/*
 * Registers the mod's client-only bindings on the mod event bus. It pairs four menu types with
 * their screens, gives the guard, knight and seat entities their renderers, registers the baked
 * model layers for the guard and knight, and adds an extra layer to the vanilla villager renderer.
 * Each static handler runs when NeoForge fires its event, so the class holds no state of its own.
 */
package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.client.model.VillageGuardModel;
import me.jalnoro.prosperity.client.model.VillageKnightModel;
import me.jalnoro.prosperity.client.renderer.HomelessVillagerLayer;
import me.jalnoro.prosperity.client.renderer.VillageGuardRenderer;
import me.jalnoro.prosperity.client.renderer.VillageKnightRenderer;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModMenuTypes;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps a dedicated server from registering this subscriber, because the screens and
 * renderers it references exist only on the client.
 */
@EventBusSubscriber(modid = "prosperity", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /** Without a screen bound here, opening the menu on the server shows nothing on the client. */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // The screen constructor must accept the menu class that this menu type creates, or the
        // pairing will not compile.
        event.register(ModMenuTypes.VILLAGE_PROJECTS.get(), VillageProjectsScreen::new);
        event.register(ModMenuTypes.GARRISON_MENU.get(), GarrisonScreen::new);
        event.register(ModMenuTypes.HOUSE_RESTORATION_MENU.get(), HouseRestorationScreen::new);
        event.register(ModMenuTypes.TRASH_BIN_MENU.get(), TrashBinScreen::new);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The guard and knight renderers build their models from the layers registered in
        // onRegisterLayers.
        event.registerEntityRenderer(ModEntities.VILLAGE_GUARD.get(), VillageGuardRenderer::new);
        event.registerEntityRenderer(ModEntities.VILLAGE_KNIGHT.get(), VillageKnightRenderer::new);
        // The seat is invisible; it only carries its rider.
        event.registerEntityRenderer(ModEntities.CARDBOARD_SEAT.get(), NoopRenderer::new);
    }

    /** The renderers bake these layers, so they must be registered before any renderer is built. */
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(VillageGuardModel.LAYER_LOCATION, VillageGuardModel::createBodyLayer);
        event.registerLayerDefinition(VillageKnightModel.LAYER_LOCATION, VillageKnightModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // getRenderer returns null when no villager renderer was built, and the check then skips
        // the layer instead of throwing.
        VillagerRenderer villagerRenderer = event.getRenderer(EntityType.VILLAGER);
        if (villagerRenderer != null) {
            villagerRenderer.addLayer(new HomelessVillagerLayer(villagerRenderer));
        }
    }
}
