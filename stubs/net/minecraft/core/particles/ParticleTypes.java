// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Only ten of the game's particle types are defined here, each as a bare id.
 */
public final class ParticleTypes {
    public static final ParticleOptions CAMPFIRE_COSY_SMOKE = make("campfire_cosy_smoke");
    public static final ParticleOptions CRIT = make("crit");
    public static final ParticleOptions ENCHANT = make("enchant");
    public static final ParticleOptions ENCHANTED_HIT = make("enchanted_hit");
    public static final ParticleOptions EXPLOSION = make("explosion");
    public static final ParticleOptions FIREWORK = make("firework");
    public static final ParticleOptions GLOW = make("glow");
    public static final ParticleOptions HAPPY_VILLAGER = make("happy_villager");
    public static final ParticleOptions SOUL_FIRE_FLAME = make("soul_fire_flame");
    public static final ParticleOptions TOTEM_OF_UNDYING = make("totem_of_undying");

    private static ParticleOptions make(String id) { return new ParticleOptions(ResourceLocation.withDefaultNamespace(id)); }
}
