package me.jalnoro.prosperity.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Registered as HARMFUL, so the game treats it as a negative effect.
 */
public class StenchEffect extends MobEffect {
    public StenchEffect() {
        // Зелёный (болотный) цвет для иконки эффекта
        super(MobEffectCategory.HARMFUL, 0x556B2F);
    }
}
