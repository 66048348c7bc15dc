// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player: name, inventory (its hands and armour are the equipment), abilities, experience,
 * open menu, and the system messages received, in order ({@link #chat}, the host's chat view).
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** The trading screen open for this player, if any (set by Villager.openTradingScreen). */
    public AbstractVillager.TradeScreen tradeScreen;
    public final List<Component> chat = new ArrayList<>();
    public int experienceLevel, totalExperience;
    public float experienceProgress;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    @Override public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /** Creative mode is the mode in which players build instantly. */
    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable || super.isInvulnerableTo(source); }

    public void sendSystemMessage(Component message) { chat.add(message); }

    // --- equipment lives in the inventory ---
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    // --- experience ---
    /** Points needed from the current level to the next. */
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds (or with a negative amount takes) points, moving levels up or down as the progress bar fills or empties. */
    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        float pts = experienceProgress * getXpNeededForNextLevel() + points;
        while (pts < 0 && experienceLevel > 0) {
            experienceLevel--;
            pts += getXpNeededForNextLevel();
        }
        while (pts >= getXpNeededForNextLevel()) {
            pts -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = Math.max(0, pts) / getXpNeededForNextLevel();
    }

    // --- acts ---
    /** Right-click on an entity: PlayerInteractEvent.EntityInteract, then (unless canceled) the entity's own interact. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract e = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (e.isCanceled()) return e.getCancellationResult();
        return target.interact(this, hand);
    }

    /** A melee hit with the player's attack damage. */
    public boolean attack(Entity target) {
        return target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Throws a stack into the world from eye height. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(e);
        return e;
    }

    /** Whether the block is within reach (4.5 blocks plus the margin) of the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        double ex = getX(), ey = getEyeY(), ez = getZ();
        double dx = Math.max(Math.max(pos.getX() - ex, ex - pos.getX() - 1), 0);
        double dy = Math.max(Math.max(pos.getY() - ey, ey - pos.getY() - 1), 0);
        double dz = Math.max(Math.max(pos.getZ() - ez, ez - pos.getZ() - 1), 0);
        double r = 4.5 + margin;
        return dx * dx + dy * dy + dz * dz < r * r;
    }

    /** Closes the open menu (and trading screen); the inventory menu is open again. */
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (tradeScreen != null) tradeScreen.merchant().setTradingPlayer(null);
        tradeScreen = null;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** Sneaking gets the player off its vehicle (on the server). */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && isShiftKeyDown()) {
            stopRiding();
            setShiftKeyDown(false);
        } else {
            super.rideTick();
        }
    }
}
