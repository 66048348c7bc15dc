// Stand-in for Minecraft's TagKey.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * No public create factory, unlike the game's.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String path) {
        return new TagKey<>(registry, ResourceLocation.withDefaultNamespace(path));
    }
}
