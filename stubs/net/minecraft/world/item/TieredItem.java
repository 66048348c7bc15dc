// Stand-in for Minecraft's TieredItem.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Properties properties) {
        // The tier is not kept, unlike the game's getTier.
        super(properties.durability(tier.getUses()));
    }
}
