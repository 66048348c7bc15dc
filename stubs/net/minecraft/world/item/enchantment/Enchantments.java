// Stand-in for Minecraft's Enchantments.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla enchantments the host gives out; bootstrap makes the server's Registries.ENCHANTMENT registry. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Each enchantment gets only its description here, while the game's bootstrap registers full
     * definitions through a bootstrap context.
     */
    public static Registry<Enchantment> bootstrap() {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT);
        for (ResourceKey<Enchantment> k : List.of(BINDING_CURSE, SHARPNESS)) {
            registry.register(k.location(), new Enchantment(Component.translatable("enchantment.minecraft." + k.location().getPath())));
        }
        return registry;
    }
}
