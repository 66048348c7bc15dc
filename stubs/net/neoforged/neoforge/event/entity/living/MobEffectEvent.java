// Stand-in for NeoForge's MobEffectEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class MobEffectEvent extends LivingEvent {
    protected MobEffectEvent(LivingEntity entity) {
        super(entity);
    }

    // Posted before an effect is removed; canceling keeps it.
    public static class Remove extends MobEffectEvent implements ICancellableEvent {
        private final Holder<MobEffect> effect;

        public Remove(LivingEntity entity, MobEffectInstance instance) {
            super(entity);
            // Keeps the effect but not the instance; NeoForge also gives the instance through
            // getEffectInstance.
            this.effect = instance.getEffect();
        }

        public Holder<MobEffect> getEffect() {
            return effect;
        }
    }
}
