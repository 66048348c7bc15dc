// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    // Keyed by the effect itself, so any holder of the same effect finds it.
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    // --- attributes and health ---
    /** Null when the entity's type has no such attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.get(a); }

    public double getAttributeValue(Holder<Attribute> a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("Entity has no attribute " + a.value().getDescriptionId());
        return i.getValue();
    }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * Unlike the game, no LivingHealEvent is posted, so listeners cannot cancel or change the
     * heal.
     */
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }
    public boolean isBaby() { return false; }

    /** The armor attribute plus the defense of worn armor items. */
    public int getArmorValue() {
        // Worn ArmorItems add their defense directly here; in the game, armor counts only through
        // the ARMOR attribute's modifiers.
        double v = attributes.containsKey(Attributes.ARMOR) ? getAttributeValue(Attributes.ARMOR) : 0;
        for (EquipmentSlot s : EquipmentSlot.values())
            if (s.isArmor() && getItemBySlot(s).getItem() instanceof ArmorItem a) v += a.getDefense();
        return (int) Math.floor(v);
    }

    // --- equipment ---
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }

    // --- effects ---
    public boolean addEffect(MobEffectInstance e) { return addEffect(e, null); }

    /** Adds the effect, or strengthens/lengthens the one already there; true if anything changed. */
    public boolean addEffect(MobEffectInstance e, Entity source) {
        // The game posts MobEffectEvent.Applicable and MobEffectEvent.Added around this; neither
        // is posted here.
        MobEffectInstance old = effects.get(e.getEffect().value());
        if (old == null) {
            effects.put(e.getEffect().value(), e);
            return true;
        }
        return old.update(e);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    /** Removes the effect unless a MobEffectEvent.Remove listener cancels; true if removed. */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance e = effects.get(effect.value());
        if (e == null || NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, e)).isCanceled()) return false;
        effects.remove(effect.value());
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffectInstance e : new ArrayList<>(effects.values())) any |= removeEffect(e.getEffect());
        return any;
    }

    /** Counts effect durations down; run-out effects go (they expire, no Remove event). */
    protected void tickEffects() {
        // The game posts MobEffectEvent.Expired for each such effect.
        effects.values().removeIf(e -> !e.tick());
    }

    // --- damage ---
    /**
     * The damage pipeline: LivingIncomingDamageEvent (cancel stops it, its amount goes on),
     * LivingDamageEvent.Pre (its new damage is dealt), health lowered, death at zero.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent in = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (in.isCanceled()) return false;
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, in.getAmount()));
        // Armor, absorption and the hurt cooldown play no part here, and no LivingDamageEvent.Post
        // follows, unlike the game.
        float dealt = pre.getNewDamage();
        if (dealt > 0) setHealth(health - dealt);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless canceled the entity is removed as killed. */
    public void die(DamageSource source) {
        if (isRemoved() || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // The entity is removed at once, with no loot; the game drops loot and removes the body
        // some ticks later.
        remove(RemovalReason.KILLED);
    }

    /** Pushes away from (x, z) by the strength less the knockback resistance. */
    public void knockback(double strength, double x, double z) {
        if (attributes.containsKey(Attributes.KNOCKBACK_RESISTANCE)) strength *= 1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0 || len < 1.0E-5) return;
        Vec3 v = getDeltaMovement();
        // Unlike the game, this lifts even airborne entities and posts no LivingKnockBackEvent.
        setDeltaMovement(new Vec3(v.x / 2 - x / len * strength, Math.min(0.4, v.y / 2 + strength), v.z / 2 - z / len * strength));
    }

    // --- using items ---
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No LivingEntityUseItemEvent.Start is posted, so unlike the game nothing can cancel the
        // use or change its length.
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public boolean isBlocking() { return isUsingItem() && useItem.getItem() instanceof ShieldItem; }

    /** Each tick of use posts LivingEntityUseItemEvent.Tick; at the end the item finishes (server) and Finish is posted. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(usedHand);
        if (held.getItem() != useItem.getItem()) { stopUsingItem(); return; }
        useItem = held;
        LivingEntityUseItemEvent.Tick t = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
        useItemRemaining = t.getDuration();
        if (--useItemRemaining <= 0 && !level().isClientSide()) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack used = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0, result)).getResultStack();
        setItemInHand(usedHand, result);
        stopUsingItem();
    }

    // --- ticking ---
    @Override
    public void tick() {
        super.tick();
        tickEffects();
        updatingUsingItem();
        if (!isRemoved()) aiStep();
    }

    public void aiStep() {}

    @Override
    public void stopRiding() {
        Entity v = getVehicle();
        super.stopRiding();
        if (v != null) setPos(v.getDismountLocationForPassenger(this));
    }

    // --- saving ---
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health is saved; the game also saves active effects and attributes.
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Not clamped, unlike the game, which loads through setHealth.
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
