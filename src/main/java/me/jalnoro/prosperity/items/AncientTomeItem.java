/*
 * Consumable tomes of three kinds, each with a chat title, a tooltip line and a primary effect.
 * Using one on the server grants that effect, extras for its kind and 25 experience points. It
 * also uses up one copy outside creative mode and starts a cooldown; the sound is requested on
 * both sides.
 */
package me.jalnoro.prosperity.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AncientTomeItem extends Item {
    private final TomeType type;

    /**
     * Each constant's title appears in the study message and its description in the tooltip, and
     * its effect is given at amplifier 1, which is level II.
     */
    public enum TomeType {
        ARCHITECTURE("Трактат об Архитектуре", "§eДарует опыт зодчего и благословение скорости стройки.", MobEffects.DIG_SPEED),
        WARFARE("Трактат о Воинском Искусстве", "§cДарует силу берсерка и железную стойкость в бою.", MobEffects.DAMAGE_BOOST),
        ARCANA("Трактат о Тайнах Магии", "§dСнимает дурные эффекты, дарует регенерацию и поглощение.", MobEffects.REGENERATION);

        private final String title;
        private final String description;
        private final Holder<MobEffect> primaryEffect;

        TomeType(String title, String description, Holder<MobEffect> primaryEffect) {
            this.title = title;
            this.description = description;
            this.primaryEffect = primaryEffect;
        }

        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public Holder<MobEffect> getPrimaryEffect() { return primaryEffect; }
    }

    public AncientTomeItem(TomeType type) {
        super(new Item.Properties().rarity(Rarity.RARE).stacksTo(16));
        this.type = type;
    }

    public TomeType getType() {
        return this.type;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0F, 1.2F);

        if (!level.isClientSide()) {
            // 100 ticks is 5 seconds; the cooldown is keyed on this Item instance, so every stack
            // of the same tome waits together.
            player.getCooldowns().addCooldown(this, 100);
            // 20 * 60 * 3 is 3600 ticks, three minutes at 20 ticks a second.
            player.addEffect(new MobEffectInstance(this.type.getPrimaryEffect(), 20 * 60 * 3, 1));
            
            if (this.type == TomeType.WARFARE) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 60 * 3, 0));
            } else if (this.type == TomeType.ARCANA) {
                // This runs after the primary effect was added, so it clears ARCANA's three-minute
                // regeneration too. What remains is Absorption II for 2400 ticks (2 minutes) and
                // Regeneration II for 600 ticks (30 seconds).
                player.removeAllEffects();
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 20 * 60 * 2, 1));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));
            }

            player.giveExperiencePoints(25);
            // Players in creative mode keep the tome.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }

            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.2D, player.getZ(), 25, 0.4D, 0.4D, 0.4D, 0.2D);
            }

            player.sendSystemMessage(Component.literal("§6[Древний Трактат] §aВы изучили «" + this.type.getTitle() + "» и постигли древние знания!"));
        }

        // Returns SUCCESS on the client and CONSUME on the server, both for the same stack.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        // Adds the kind's description and a usage hint; neither the stack nor the flag affects the
        // text.
        tooltip.add(Component.literal(this.type.getDescription()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("§8ПКМ: изучить трактат (+XP и благословение)"));
    }
}
