package me.jalnoro.prosperity.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Village guard: fights monsters in melee with a sword or shoots with a bow, and either patrols
 * or holds a post. The stance is synced so the HUD card can show it; post and owner are server
 * state.
 */
public class VillageGuardEntity extends PathfinderMob implements RangedAttackMob {
    private static final EntityDataAccessor<Integer> STANCE =
            SynchedEntityData.defineId(VillageGuardEntity.class, EntityDataSerializers.INT);

    /** A guard on post strays at most this many blocks from it before walking back. */
    private static final int POST_RADIUS = 4;

    private BlockPos guardPost; // null while patrolling
    private UUID ownerUUID; // null until a player gives an order

    public VillageGuardEntity(EntityType<? extends VillageGuardEntity> entityType, Level level) {
        super(entityType, level);
        // Guards made in code never pass through finalizeSpawn, so the default loadout is given
        // here; callers that equip the guard themselves overwrite it. Clients get it by sync.
        if (!level.isClientSide) {
            this.populateDefaultEquipmentSlots(this.random, level.getCurrentDifficultyAt(this.blockPosition()));
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.ARMOR, 2.0D);
    }

    public enum GuardStance {
        PATROL("Патруль"),
        HOLD_POST("Охрана поста");

        private final String displayName;

        GuardStance(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STANCE, GuardStance.PATROL.ordinal());
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The held weapon picks the attack: a bow shoots, anything else fights in melee.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0D, 30, 16.0F) {
            @Override
            public boolean canUse() {
                return isHoldingBow() && super.canUse();
            }
        });
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true) {
            @Override
            public boolean canUse() {
                return !isHoldingBow() && super.canUse();
            }
        });
        // On post the restriction set by setStance brings the guard back; only patrols wander.
        this.goalSelector.addGoal(3, new MoveTowardsRestrictionGoal(this, 1.0D));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.6D) {
            @Override
            public boolean canUse() {
                return getStance() == GuardStance.PATROL && super.canUse();
            }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    private boolean isHoldingBow() {
        return this.getMainHandItem().getItem() instanceof BowItem;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The renderer draws the bow pose only for an aggressive guard, and the ranged goal does
        // not set the flag, so it follows the target here.
        if (!this.level().isClientSide) {
            this.setAggressive(this.getTarget() != null);
        }
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Arrows are not used up; the arrow in the off-hand only marks an archer.
        Arrow arrow = new Arrow(this.level(), this, new ItemStack(Items.ARROW), this.getMainHandItem());
        double dx = target.getX() - this.getX();
        double dy = target.getY(0.3333D) - arrow.getY();
        double dz = target.getZ() - this.getZ();
        // Aims above the target by a fifth of the distance to allow for the arrow's drop.
        arrow.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2D, dz, 1.6F, 4.0F);
        this.playSound(SoundEvents.SKELETON_SHOOT, 1.0F, 1.0F / (this.random.nextFloat() * 0.4F + 0.8F));
        this.level().addFreshEntity(arrow);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // One click acts once: the off-hand pass is ignored.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!this.level().isClientSide) {
            GuardStance[] stances = GuardStance.values();
            this.setStance(stances[(this.getStance().ordinal() + 1) % stances.length]);
            // The player who gives the order becomes the guard's owner.
            this.setOwnerUUID(player.getUUID());
            player.sendSystemMessage(Component.literal("§6[Prosperity] §eПриказ стражнику: §a" + this.getStance().getDisplayName()));
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    public GuardStance getStance() {
        return GuardStance.values()[this.entityData.get(STANCE)];
    }

    /**
     * PATROL drops the post. A post stance without a post holds the block the guard stands on.
     */
    public void setStance(GuardStance stance) {
        this.entityData.set(STANCE, stance.ordinal());
        if (stance == GuardStance.PATROL) {
            this.guardPost = null;
            this.clearRestriction();
        } else {
            if (this.guardPost == null) {
                this.guardPost = this.blockPosition();
            }
            this.restrictTo(this.guardPost, POST_RADIUS);
        }
    }

    public void setGuardPost(BlockPos pos) {
        this.guardPost = pos.immutable();
        this.setStance(GuardStance.HOLD_POST);
    }

    /**
     * Heads for the alarm. A guard on post keeps its post and walks back to it afterwards.
     */
    public void respondToAlarm(BlockPos alarmPos) {
        this.getNavigation().moveTo(alarmPos.getX() + 0.5D, alarmPos.getY(), alarmPos.getZ() + 0.5D, 1.25D);
    }

    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Guards belong to the village and never despawn.
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Stance", this.getStance().name());
        if (this.guardPost != null) {
            tag.putLong("GuardPost", this.guardPost.asLong());
        }
        if (this.ownerUUID != null) {
            tag.putUUID("Owner", this.ownerUUID);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The post is read first so that setStance restricts the guard to it.
        if (tag.contains("GuardPost")) {
            this.guardPost = BlockPos.of(tag.getLong("GuardPost"));
        }
        if (tag.contains("Stance")) {
            this.setStance(GuardStance.valueOf(tag.getString("Stance")));
        }
        if (tag.hasUUID("Owner")) {
            this.ownerUUID = tag.getUUID("Owner");
        }
    }
}
