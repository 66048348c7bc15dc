// Stand-in for Minecraft's ArmorMaterials (defense per piece, durability multiplier).
package net.minecraft.world.item;

public enum ArmorMaterials {
    /**
     * No toughness, knockback resistance or sounds here, unlike Minecraft's materials.
     */
    IRON(15, 2, 5, 6, 2), DIAMOND(33, 3, 6, 8, 3), NETHERITE(37, 3, 6, 8, 3);

    final int durabilityMultiplier;
    private final int[] defense;

    ArmorMaterials(int durabilityMultiplier, int boots, int leggings, int chestplate, int helmet) {
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = new int[] {boots, leggings, chestplate, helmet};
    }

    public int getDefense(ArmorItem.Type type) { return defense[type.ordinal()]; }
}
