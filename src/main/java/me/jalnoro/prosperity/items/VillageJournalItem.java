/*
 * Village journal: on the server, use only awards the ledger advancement. The client gathers
 * living villagers within 64 blocks and opens the journal screen for them, or prints a notice when
 * none are near. The page-turn sound and the success result come from both sides.
 */
package me.jalnoro.prosperity.items;

import java.util.ArrayList;
import java.util.List;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.client.VillageJournalScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class VillageJournalItem extends Item {
    public VillageJournalItem() {
        super(new Item.Properties().rarity(Rarity.UNCOMMON).stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);

        if (!level.isClientSide()) {
            if (player instanceof ServerPlayer serverPlayer) {
                ProsperityAdvancements.award(serverPlayer, "village_ledger", "village_ledger");
            }
        } else {
            // Client side: collect nearby living villagers for the journal screen
            AABB area = player.getBoundingBox().inflate(64.0D);
            // Copied into a new ArrayList so removeIf can edit it, whatever list type the level
            // returns.
            List<Villager> villagers = new ArrayList<>(level.getEntitiesOfClass(Villager.class, area));
            // Keeps only villagers that are still alive and not removed.
            villagers.removeIf(v -> !v.isAlive() || v.isRemoved());

            if (villagers.isEmpty()) {
                // The notice appears only on the client, since this branch never runs on the
                // server.
                player.sendSystemMessage(Component.literal("§c[Журнал деревни] Поблизости не обнаружено жителей деревни! Подойдите ближе к поселению."));
            } else {
                openJournalScreen(villagers);
            }
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Uses the client-only Minecraft class, so it must be reached only from the client branch of
     * use.
     */
    private void openJournalScreen(List<Villager> villagers) {
        Minecraft.getInstance().setScreen(new VillageJournalScreen(villagers));
    }
}
