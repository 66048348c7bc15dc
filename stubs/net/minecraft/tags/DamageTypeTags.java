// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.vanilla(Registries.DAMAGE_TYPE, "bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_SHIELD = TagKey.vanilla(Registries.DAMAGE_TYPE, "bypasses_shield");
}
