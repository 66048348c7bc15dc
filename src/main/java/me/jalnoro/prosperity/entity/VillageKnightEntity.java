/*
 * Sword-and-shield village guard. It targets monsters that attack villagers, iron golems or
 * guards, and sometimes raises its shield when a target is near. It blocks damage from the front
 * by cancelling projectile hits and cutting direct hits to 30%. Both aiStep and hurt set the
 * synced blocking flag and blockTimer, and aiStep clears the flag when the timer runs out. Melee
 * hits that land can add a shield bash.
 */
package me.jalnoro.prosperity.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;

public class VillageKnightEntity extends VillageGuardEntity {
    /**
     * Synced to clients so they can see whether the shield is raised; it stays false until aiStep
     * or hurt sets it.
     */
    private static final EntityDataAccessor<Boolean> BLOCKING =
            SynchedEntityData.defineId(VillageKnightEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ticks until aiStep lowers the shield; zero means no block is counting down.
     */
    private int blockTimer = 0;
    /**
     * While positive, this turns off both the random raise in aiStep and blocking in hurt; aiStep
     * lowers it by one each server tick.
     */
    private int shieldCooldown = 0;

    public VillageKnightEntity(EntityType<? extends VillageGuardEntity> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 45.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.FOLLOW_RANGE, 28.0D)
                .add(Attributes.ARMOR, 8.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 2.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.45D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BLOCKING, false);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Target monsters that are attacking villagers, iron golems or guards
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false, (target) -> {
            if (target instanceof Monster monster) {
                LivingEntity attacker = monster.getTarget();
                return attacker instanceof Villager || attacker instanceof IronGolem || attacker instanceof VillageGuardEntity;
            }
            return false;
        }));
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficultyInstance) {
        // Difficulty and randomness are ignored; the offhand shield is what the ShieldItem checks
        // in aiStep, hurt and doHurtTarget need.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        this.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        this.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        this.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        this.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        this.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
    }

    public boolean isKnightBlocking() {
        return this.entityData.get(BLOCKING);
    }

    public void setKnightBlocking(boolean isBlocking) {
        this.entityData.set(BLOCKING, isBlocking);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!this.level().isClientSide) {
            if (this.shieldCooldown > 0) {
                this.shieldCooldown--;
            }

            // Count down an active block, or sometimes raise the shield when a target is close
            if (this.blockTimer > 0) {
                this.blockTimer--;
                if (this.blockTimer == 0) {
                    this.setKnightBlocking(false);
                }
            } else if (this.getTarget() != null && this.shieldCooldown <= 0) {
                // 64 is 8 squared, so only a target closer than 8 blocks counts; each such tick
                // has a 15% chance to raise, and nextInt(20) makes the raise last 25 to 44 ticks.
                double distSq = this.distanceToSqr(this.getTarget());
                if (distSq < 64.0 && this.getOffhandItem().getItem() instanceof ShieldItem && this.random.nextFloat() < 0.15F) {
                    this.blockTimer = 25 + this.random.nextInt(20); // Active shield block
                    this.setKnightBlocking(true);
                }
            }
        }
    }

    @Override
    public boolean hurt(DamageSource damageSource, float amount) {
        ItemStack offhand = this.getOffhandItem();
        boolean canUsePhysicalBlocking = offhand.getItem() instanceof ShieldItem && this.shieldCooldown <= 0;

        if (canUsePhysicalBlocking && canBlockDamage(damageSource)) {
            // Block feedback: sound and particles
            this.playSound(SoundEvents.SHIELD_BLOCK, 1.0F, 0.8F + this.random.nextFloat() * 0.4F);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY() + 1.2D, this.getZ(), 8, 0.25, 0.25, 0.25, 0.1);
            }

            if (!this.level().isClientSide) {
                // The shield wears down by the blocked damage
                offhand.hurtAndBreak(Math.max(1, (int) amount), this, EquipmentSlot.OFFHAND);
                this.setKnightBlocking(true);
                // Replaces any longer random raise with a 20-tick hold.
                this.blockTimer = 20;
            }

            // Push a direct attacker back
            if (damageSource.isDirect() && damageSource.getEntity() instanceof LivingEntity attacker) {
                double dx = attacker.getX() - this.getX();
                double dz = attacker.getZ() - this.getZ();
                // knockback pushes against the vector it receives, so the negated offset sends the
                // attacker away from the knight at strength 0.4.
                attacker.knockback(0.4D, -dx, -dz);
            }

            // Indirect hits (e.g. projectiles) are blocked completely
            if (damageSource.getDirectEntity() != damageSource.getEntity()) {
                return false;
            }

            // For example a 10-point hit reaches super.hurt as 3.
            amount *= 0.3F; // Blocked direct hits deal only part of the damage
        }

        return super.hurt(damageSource, amount);
    }

    /**
     * Damage that bypasses shields or armor can't be blocked; otherwise, with no direct entity it
     * counts as blockable, and with one only its direction decides.
     */
    private boolean canBlockDamage(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_SHIELD) || source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            return false;
        }
        Entity direct = source.getDirectEntity();
        if (direct != null) {
            // Only damage coming from the front can be blocked
            double dx = direct.getX() - this.getX();
            double dz = direct.getZ() - this.getZ();
            // This is the yaw the knight would need in order to face the source, where yaw 0 faces
            // +Z: a source straight along +Z gives atan2 of 90 degrees and an angle of 0.
            float angle = (float) (Math.atan2(dz, dx) * (180.0F / Math.PI)) - 90.0F;
            float diff = Math.abs(this.getYRot() - angle) % 360.0F;
            // Anything within 90 degrees either side of the knight's yaw counts as the front;
            // taking abs before % keeps diff in 0 to 360, so a yaw of -350 against an angle of 0
            // gives 350 and passes.
            return diff < 90.0F || diff > 270.0F;
        }
        return true;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean success = super.doHurtTarget(target);
        if (success && target instanceof LivingEntity livingTarget) {
            // Shield bash: slows and weakens the target
            if (this.random.nextFloat() < 0.35F && this.getOffhandItem().getItem() instanceof ShieldItem) {
                this.playSound(SoundEvents.SHIELD_BREAK, 0.9F, 1.2F);
                livingTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1), this);
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), this);
                if (this.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT, livingTarget.getX(), livingTarget.getY() + 1.0D, livingTarget.getZ(), 12, 0.3, 0.3, 0.3, 0.15);
                }
            }
        }
        return success;
    }
}
