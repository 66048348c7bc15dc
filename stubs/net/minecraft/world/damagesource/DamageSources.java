// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of the damage types the game uses; the types and their tags live in one registry. */
public class DamageSources {
    private static final Registry<DamageType> TYPES = new Registry<>(Registries.DAMAGE_TYPE);
    private static final Holder<DamageType> GENERIC = type("generic"),
            MOB_ATTACK = type("mob_attack"), PLAYER_ATTACK = type("player_attack"), THROWN = type("thrown");

    static {
        TYPES.bindTag(DamageTypeTags.BYPASSES_ARMOR, GENERIC.value());
        TYPES.bindTag(DamageTypeTags.BYPASSES_SHIELD, GENERIC.value());
    }

    private static Holder<DamageType> type(String id) {
        return TYPES.registerForHolder(ResourceLocation.withDefaultNamespace(id), new DamageType(id));
    }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    /** A projectile hit: the projectile is the direct entity, its shooter the cause. */
    public DamageSource thrown(Entity projectile, Entity thrower) { return new DamageSource(THROWN, projectile, thrower); }
}
