/*
 * Turns sneaking main-hand right-clicks on cleric villagers with intellect 25 or higher into two
 * paid services. If the held item has a curse, curses are removed for 3 emeralds. Otherwise, if
 * the item is a glass bottle, 10 experience points become an experience bottle. Both client and
 * server cancel the event, but only the server changes items, plays effects and sends messages.
 * Without sneaking, or for other villagers, the event is left alone, so normal villager
 * interaction goes ahead.
 */
package me.jalnoro.prosperity.enchanter;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class EnchanterServices {

    @SubscribeEvent
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires once per hand, so this filter stops a service from running
        // twice for one click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Villager villager)) return;

        Player player = event.getEntity();
        ItemStack held = player.getItemInHand(event.getHand());
        
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        // The intellect threshold is inclusive: a cleric with exactly 25 qualifies.
        boolean isEnchanter = villager.getVillagerData().getProfession() == VillagerProfession.CLERIC && stats.getIntellect() >= 25;

        if (!isEnchanter) return;

        if (player.isShiftKeyDown()) {
            // The result is null when the held stack has no enchantments component, which also
            // covers an empty hand.
            ItemEnchantments enchants = held.get(DataComponents.ENCHANTMENTS);

            // УСЛУГА 1: Снятие Проклятий - 3 Изумруда
            if (enchants != null && hasCurse(enchants)) {
                if (player.getInventory().countItem(Items.EMERALD) >= 3) {
                    // The price check runs on both sides so that the client cancels too; only the
                    // server applies the changes.
                    if (!event.getLevel().isClientSide()) {
                        consumeEmeralds(player, 3);
                        cleanseCurses(held);

                        ServerLevel level = (ServerLevel) event.getLevel();
                        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), 
                            SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0f, 1.3f);
                        level.sendParticles(ParticleTypes.ENCHANT, villager.getX(), villager.getY() + 1.2, villager.getZ(), 
                            20, 0.4, 0.4, 0.4, 0.1);

                        player.sendSystemMessage(Component.literal("§6[Мастер Зачарований] §aТёмное проклятие успешно развеяно с предмета!"));
                    }
                    // Cancelling with SUCCESS stops the default villager interaction for this
                    // click.
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                } else {
                    if (!event.getLevel().isClientSide()) {
                        player.sendSystemMessage(Component.literal("§6[Мастер Зачарований] §cДля снятия проклятия требуется 3 изумруда."));
                    }
                    // A failed payment still uses up the click, so the default villager
                    // interaction does not open instead.
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                }
                // Returning here means a cursed item never reaches the bottle service, even if it
                // is a glass bottle.
                return;
            }

            // УСЛУГА 2: Укупорка Опыта (Работает при наличии обычной Стеклянной Бутылки)
            if (held.is(net.minecraft.world.item.Items.GLASS_BOTTLE)) {
                int expCost = 10; // Требуемый порог опыта для конвертации
                // With fewer than 10 points nothing is cancelled, so the click falls through to
                // normal villager interaction with no message.
                if (player.totalExperience >= expCost) {
                    if (!event.getLevel().isClientSide()) {
                        held.shrink(1); // Забираем стеклянную бутылку

                        // Вычитаем 10 очков опыта
                        player.giveExperiencePoints(-expCost);

                        // Выдаем склянку с жидким опытом
                        ItemStack expBottle = new ItemStack(net.minecraft.world.item.Items.EXPERIENCE_BOTTLE);
                        // When the inventory cannot take the bottle, it is dropped at the player
                        // instead.
                        if (!player.getInventory().add(expBottle)) {
                            player.drop(expBottle, false);
                        }

                        ServerLevel level = (ServerLevel) event.getLevel();
                        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), 
                            SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 1.0f, 1.0f);

                        player.sendSystemMessage(Component.literal("§6[Мастер Зачарований] §aОпыт заключен в стеклянный пузырёк!"));
                    }
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                }
            }
        }
    }

    /**
     * Matches any enchantment whose registered id string contains "curse", for example
     * "minecraft:binding_curse".
     */
    private static boolean hasCurse(ItemEnchantments enchants) {
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            if (entry.getKey().getRegisteredName().contains("curse")) return true;
        }
        return false;
    }

    /**
     * Reads the component again from the stack, removes the same "curse" matches from a mutable
     * copy, and writes it back, so other enchantments keep their levels.
     */
    private static void cleanseCurses(ItemStack stack) {
        ItemEnchantments enchants = stack.get(DataComponents.ENCHANTMENTS);
        if (enchants == null) return;

        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchants);
        mutable.keySet().removeIf(holder -> holder.getRegisteredName().contains("curse"));
        stack.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    /**
     * Takes emeralds slot by slot in index order. For example, with stacks of 2 and 5 and a count
     * of 3, it takes 2 and then 1, leaving 4. The caller checks countItem first; if there are too
     * few, the loop simply ends with some still owed.
     */
    private static void consumeEmeralds(Player player, int count) {
        int left = count;
        // Проходим по всем слотам, которые учитывает countItem (включая левую руку)
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                int toTake = Math.min(left, stack.getCount());
                stack.shrink(toTake);
                left -= toTake;
                if (left <= 0) break;
            }
        }
        // Pushes the changed slots to the client so the inventory display matches.
        player.inventoryMenu.broadcastChanges();
    }
}
