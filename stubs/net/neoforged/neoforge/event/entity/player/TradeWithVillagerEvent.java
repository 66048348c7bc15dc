// Stand-in for NeoForge's TradeWithVillagerEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;

// Posted when a player completes a trade.
public class TradeWithVillagerEvent extends PlayerEvent {
    private final AbstractVillager villager;

    /**
     * The offer is ignored here, while NeoForge's event keeps it for getMerchantOffer().
     */
    public TradeWithVillagerEvent(Player player, MerchantOffer offer, AbstractVillager villager) {
        super(player);
        this.villager = villager;
    }

    public AbstractVillager getAbstractVillager() {
        return villager;
    }
}
