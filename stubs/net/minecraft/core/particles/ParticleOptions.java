// Stand-in for Minecraft's ParticleOptions (here the particle type itself, named by its id).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record ParticleOptions(ResourceLocation id) {
    @Override public String toString() { return id.toString(); }
}
