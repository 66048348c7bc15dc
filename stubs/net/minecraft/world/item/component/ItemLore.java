// Stand-in for Minecraft's ItemLore.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

/** The extra tooltip lines an item carries. */
public record ItemLore(List<Component> lines) { }
