/*
 * Declares a harmful mob effect type with a fixed colour and no custom behaviour.
 */
package me.jalnoro.prosperity.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CrimeCurseEffect extends MobEffect {
    public CrimeCurseEffect() {
        super(MobEffectCategory.HARMFUL, 0x780005);
    }
}
