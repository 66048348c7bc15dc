// Stand-in for Minecraft's ItemCost.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemCost(Item item, int count) {
    /**
     * A new stack each call, unlike the game's stored one.
     */
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }
}
