/*
 * Registers the mod's two custom status effects.
 */
package me.jalnoro.prosperity.core;

import me.jalnoro.prosperity.effect.CrimeCurseEffect;
import me.jalnoro.prosperity.effect.StenchEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMobEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "prosperity");

    /**
     * Typed as Holder<MobEffect> because register returns a DeferredHolder, which can be passed
     * directly wherever the game expects an effect holder, such as when building a
     * MobEffectInstance.
     */
    public static final Holder<MobEffect> CRIME_CURSE =
            MOB_EFFECTS.register("crime_curse", CrimeCurseEffect::new);

    public static final Holder<MobEffect> STENCH =
            MOB_EFFECTS.register("stench", StenchEffect::new);
}
