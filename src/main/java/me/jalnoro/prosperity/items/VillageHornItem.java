package me.jalnoro.prosperity.items;

import java.util.List;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.entity.VillageGuardEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class VillageHornItem extends Item {
    public VillageHornItem() {
        super(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.RAID_HORN.value(), SoundSource.PLAYERS, 2.5F, 0.9F);

        if (!level.isClientSide()) {
            player.getCooldowns().addCooldown(this, 160);
            // A one-block box at the player's block, grown by 48 on every axis including height,
            // so it spans 97 blocks per side; knights match too, since they extend the guard
            // class.
            AABB rallyBox = new AABB(player.blockPosition()).inflate(48.0D);
            List<VillageGuardEntity> guards = level.getEntitiesOfClass(VillageGuardEntity.class, rallyBox);

            for (VillageGuardEntity guard : guards) {
                guard.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1));
                guard.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 600, 0));
                guard.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 0));
                // The guard moves at 1.35 times its base speed to where the player stood at the
                // moment of use; the target does not follow the player afterwards.
                guard.getNavigation().moveTo(player.getX(), player.getY(), player.getZ(), 1.35D);
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.CRIT, guard.getX(), guard.getY() + 1.2D, guard.getZ(), 10, 0.3D, 0.3D, 0.3D, 0.1D);
                }
            }

            if (player instanceof ServerPlayer serverPlayer) {
                ProsperityAdvancements.award(serverPlayer, "sound_the_horn", "sound_the_horn");
            }
            // This is sent even when no guard was found, and then reports 0.
            player.sendSystemMessage(Component.literal("§6[Боевой Рог] §cБоевая тревога! Стража деревни («" + guards.size() + " бойцов») получила боевые стимулы и спешит на зов!"));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
