package me.jalnoro.prosperity.reforge;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Система перековки оружия, инструментов и брони на наковальне.
 * <p>
 * Свойство хранится в NBT-теге предмета (ключ «ProsperityModifier») и
 * отображается в подсказке игрока при наведении курсора.
 */
public class EquipmentReforger {

    /** Ключ в NBT-данных предмета, по которому хранится свойство перековки. */
    public static final String NBT_KEY = "ProsperityModifier";

    /** Все возможные свойства оружия и брони, получаемые при перековке. */
    public enum ReforgeModifier {
        KEEN(      "Острый",       "§c+2.5 к урону в бою, повышенный крит",   0xFFFF5252),
        HARDENED(  "Закалённый",   "§6+35% к прочности, медленнее изнашивается", 0xFFFFB74D),
        NIMBLE(    "Легковесный",  "§b+15% к скорости ударов и передвижению", 0xFF40C4FF),
        STALWART(  "Тяжёлый",      "§9+3 к твёрдости брони, защита от отдачи", 0xFF7C4DFF),
        RADIANT(   "Блистательный","§e+25% опыта с побеждённых чудовищ",      0xFFFFD700);

        private final String name;
        private final String bonusDescription;
        private final int    color;

        ReforgeModifier(String name, String bonusDescription, int color) {
            this.name             = name;
            this.bonusDescription = bonusDescription;
            this.color            = color;
        }

        public String getName()             { return name;             }
        public String getBonusDescription() { return bonusDescription; }
        public int    getColor()            { return color;            }
    }

    // ── чтение и запись NBT-тега предмета ────────────────────────────────────

    /**
     * Возвращает активное свойство предмета.
     * Если в NBT-теге нет записи о свойстве, возвращает {@code null}.
     */
    public static ReforgeModifier getModifier(ItemStack stack) {
        if (stack.isEmpty()) return null;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return null;
        CompoundTag tag = customData.copyTag();
        if (!tag.contains(NBT_KEY)) return null;
        // The enum constant name, such as "KEEN", is stored, not the display name. If a constant
        // is renamed, tags already on items stop resolving and read as null.
        String name = tag.getString(NBT_KEY);
        try {
            return ReforgeModifier.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null; // устаревший или повреждённый тег — игнорируем
        }
    }

    /**
     * Устанавливает свойство на предмет, сохранив его в NBT-теге.
     * Предыдущее свойство при этом переписывается.
     */
    public static void applyModifier(ItemStack stack, ReforgeModifier modifier) {
        // The stored string must stay valueOf-compatible with getModifier. Only this key is
        // overwritten, and other custom data on the stack is kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag ->
                tag.putString(NBT_KEY, modifier.name())
        );
    }

    // ── отображение свойства в подсказке ─────────────────────────────────────

    /**
     * Добавляет строки свойства в подсказку к предмету.
     * Строки вставляются сразу после строки с названием предмета.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        ReforgeModifier mod = getModifier(stack);
        if (mod != null) {
            // insert at index 1 — right after the display name line
            event.getToolTip().add(1,
                    Component.literal("§6«" + mod.getName() + "»").withStyle(ChatFormatting.BOLD));
            event.getToolTip().add(2,
                    Component.literal("  " + mod.getBonusDescription()));
        }
    }

    // ── логика наковальни ────────────────────────────────────────────────────

    /**
     * Обработчик PlayerInteractEvent.RightClickBlock.
     * Когда игрок держит подходящий предмет и использует наковальню
     * при наличии 1 изумруда + 1 железного слитка,
     * выполняется перековка: случайное свойство кладётся в NBT-тег,
     * стоимость списывается (если игрок не в творческом режиме).
     */
    @SubscribeEvent
    public static void onAnvilInteract(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        Player player = event.getEntity();
        ItemStack held = player.getItemInHand(event.getHand());

        // Only the plain anvil block matches. Chipped and damaged anvils are separate blocks, so
        // they are ignored here.
        if (!level.getBlockState(event.getPos()).is(Blocks.ANVIL)) return;
        if (!isReforgeable(held))                                   return;
        // The cost checks run on both sides and also in creative mode. A player without an emerald
        // and an iron ingot gets ordinary anvil behaviour even though creative is never charged.
        if (player.getInventory().countItem(Items.EMERALD) < 1)     return;
        if (player.getInventory().countItem(Items.IRON_INGOT) < 1)  return;

        // Only the server changes the item. The client still reaches the cancellation below, so
        // both sides agree that the click was handled.
        if (!level.isClientSide()) {
            // стоимость перековки: 1 изумруд + 1 железный слиток
            if (!player.getAbilities().instabuild) {
                consumeItem(player, Items.EMERALD, 1);
                consumeItem(player, Items.IRON_INGOT, 1);
            }

            // свойство выбирается случайно
            ReforgeModifier current = getModifier(held);
            ReforgeModifier[] all = ReforgeModifier.values();
            ReforgeModifier selected;
            do {
                selected = all[level.random.nextInt(all.length)];
            } while (selected == current && all.length > 1); // другое свойство при каждой перековке

            applyModifier(held, selected);

            // достижения выдаются только серверному игроку
            if (player instanceof ServerPlayer serverPlayer) {
                ProsperityAdvancements.award(serverPlayer, "reforge_weapon", "reforge_weapon");
                if (selected == ReforgeModifier.RADIANT) {
                    ProsperityAdvancements.award(serverPlayer, "legendary_reforge", "legendary_reforge");
                }
            }

            // A null player plays the sound for everyone nearby, including the user.
            level.playSound(null, event.getPos(), SoundEvents.ANVIL_USE,
                    SoundSource.BLOCKS, 1f, 1f);
            level.playSound(null, event.getPos(), SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS, 0.7f, 1.4f);
            player.sendSystemMessage(Component.literal(
                    "§6[Кузница] §aПредмет успешно перекован! Получено свойство: §e«"
                    + selected.getName() + "»"));
        }

        // Cancelling with SUCCESS stops the vanilla anvil screen from opening for a valid reforge.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    // ── применение свойства «Острый» при нанесении урона ─────────────────────

    /**
     * Когда игрок наносит урон, держа в основной руке предмет
     * со свойством «Острый», к урону добавляется 2.5.
     */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        // Only damage whose causing entity is a player counts. The bonus is read from the
        // main-hand item at the moment of the hit.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        ItemStack weapon = player.getMainHandItem();
        ReforgeModifier mod = getModifier(weapon);
        if (mod == ReforgeModifier.KEEN) {
            // A flat 2.5 is added on top of any change earlier handlers made. For example, 6.0
            // becomes 8.5.
            event.setNewDamage(event.getNewDamage() + 2.5f);
        }
    }

    // ── вспомогательные методы ───────────────────────────────────────────────

    /** Проверяет, можно ли перековать предмет. */
    public static boolean isReforgeable(ItemStack stack) {
        Item item = stack.getItem();
        return item instanceof SwordItem
                || item instanceof BowItem
                || item instanceof AxeItem
                || item instanceof PickaxeItem
                || item instanceof ArmorItem
                || item instanceof ShieldItem;
    }

    /** Изымает указанное количество предмета из основного инвентаря игрока. */
    public static void consumeItem(Player player, Item item, int count) {
        int left = count;
        // Every slot is searched, the off hand too, as countItem counts them all. Stacks are
        // drained in slot order until count is taken. If fewer are found, the loop ends with the
        // remainder untaken.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                int toTake = Math.min(left, stack.getCount());
                stack.shrink(toTake);
                left -= toTake;
                if (left <= 0) break;
            }
        }
        // This pushes the changed slots to the client's inventory view.
        player.inventoryMenu.broadcastChanges();
    }
}
