// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    /**
     * Kept outside the component map, so get(DataComponents.DAMAGE) gives null here, while
     * Minecraft stores damage as that component.
     */
    private int damage;
    /** Data components by type (CUSTOM_DATA, ENCHANTMENTS, CUSTOM_NAME, ...). */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }

    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack taken = copyWithCount(k);
        shrink(k);
        return taken;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty() || n <= 0) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.damage = damage;
        c.components.putAll(components);
        return c;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public int getMaxStackSize() { return getItem().maxStackSize; }
    public int getMaxDamage() { return getItem().maxDamage; }
    public int getDamageValue() { return damage; }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    /** Wears the item; at its max damage it breaks (one is used up). Creative players take no wear. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || entity.level().isClientSide()) return;
        if (entity instanceof Player p && p.getAbilities().instabuild) return;
        // Unbreaking is not applied and no break event or sound follows, unlike Minecraft; the
        // full amount is added.
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        // Reads only components set on this stack; Minecraft falls back to the item's default
        // components when a type is not set.
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The tooltip as the game builds it: name, the item's lines, then ItemTooltipEvent. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.empty().append(getHoverName()).withStyle(getItem().rarity.color()));
        // Minecraft also adds enchantment and attribute-modifier lines and, in advanced mode,
        // durability and id lines; none are added here.
        getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    /** {id, count, damage, custom_data, custom_name (as text), enchantments (id -> level)}. */
    public CompoundTag save(HolderLookup.Provider registries) {
        // A flat layout of its own; Minecraft's codec nests components under a components key, and
        // components other than these three are dropped here.
        CompoundTag t = new CompoundTag();
        t.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        t.putInt("count", getCount());
        if (damage > 0) t.putInt("damage", damage);
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) t.put("custom_data", data.copyTag());
        Component name = get(DataComponents.CUSTOM_NAME);
        // Kept as plain text, so styling is lost and parseOptional reads it back as a literal.
        if (name != null) t.putString("custom_name", name.getString());
        ItemEnchantments ench = get(DataComponents.ENCHANTMENTS);
        if (ench != null) {
            CompoundTag e = new CompoundTag();
            for (Object2IntMap.Entry<Holder<Enchantment>> en : ench.entrySet()) e.putInt(en.getKey().getRegisteredName(), en.getIntValue());
            t.put("enchantments", e);
        }
        return t;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag t) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id")));
        if (item == null || t.getInt("count") <= 0) return EMPTY;
        ItemStack s = new ItemStack(item, t.getInt("count"));
        s.damage = t.getInt("damage");
        if (t.contains("custom_data")) s.set(DataComponents.CUSTOM_DATA, CustomData.of(t.getCompound("custom_data")));
        if (t.contains("custom_name")) s.set(DataComponents.CUSTOM_NAME, Component.literal(t.getString("custom_name")));
        if (t.contains("enchantments")) {
            CompoundTag e = t.getCompound("enchantments");
            HolderLookup.RegistryLookup<Enchantment> lookup = registries.lookupOrThrow(Registries.ENCHANTMENT);
            ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            for (String k : e.getAllKeys()) {
                lookup.get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(k))).ifPresent(h -> m.set(h, e.getInt(k)));
            }
            s.set(DataComponents.ENCHANTMENTS, m.toImmutable());
        }
        return s;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.damage == b.damage && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
