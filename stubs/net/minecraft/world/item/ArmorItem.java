// Stand-in for Minecraft's ArmorItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final ArmorMaterials material;
    private final Type type;

    public ArmorItem(ArmorMaterials material, Type type, Properties properties) {
        // Durability is set here as base times multiplier (iron chestplate: 16 * 15 = 240);
        // Minecraft takes it from the given Properties.
        super(properties.durability(type.baseDurability * material.durabilityMultiplier));
        this.material = material;
        this.type = type;
    }

    public EquipmentSlot getEquipmentSlot() { return type.slot; }
    public int getDefense() { return material.getDefense(type); }

    public enum Type {
        BOOTS(EquipmentSlot.FEET, 13), LEGGINGS(EquipmentSlot.LEGS, 15), CHESTPLATE(EquipmentSlot.CHEST, 16), HELMET(EquipmentSlot.HEAD, 11);

        final EquipmentSlot slot;
        final int baseDurability;

        Type(EquipmentSlot slot, int baseDurability) {
            this.slot = slot;
            this.baseDurability = baseDurability;
        }
    }
}
