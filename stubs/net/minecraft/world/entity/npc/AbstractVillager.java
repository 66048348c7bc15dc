// Stand-in for Minecraft's AbstractVillager.
package net.minecraft.world.entity.npc;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;

/** A merchant mob: its offers (from its trade table when first read; code may add more) and the player trading. */
public abstract class AbstractVillager extends PathfinderMob {
    protected MerchantOffers offers;
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    /** Adds the offers of the merchant's trade table. */
    protected void updateTrades() {
    }

    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player p) { tradingPlayer = p; }

    /** The trading screen a player has open: whose offers, under which title and level. */
    public record TradeScreen(AbstractVillager merchant, Component title, int level) {}

    /** Opens this merchant's trading screen for the player (the host reads it as player.tradeScreen). */
    public void openTradingScreen(Player player, Component title, int level) {
        player.tradeScreen = new TradeScreen(this, title, level);
    }

    /**
     * The trading player takes offer i's result: the costs (the first after its special price)
     * leave the inventory, the result enters it, the offer counts a use and TradeWithVillagerEvent
     * is posted. Out of stock or short of a cost: false, and nothing changes.
     */
    public boolean trade(int index) {
        Player player = tradingPlayer;
        if (player == null || index < 0 || index >= getOffers().size()) return false;
        MerchantOffer offer = getOffers().get(index);
        List<ItemStack> costs = Stream.of(offer.getCostA(), offer.getCostB()).filter(s -> !s.isEmpty()).toList();
        if (offer.isOutOfStock() || costs.stream().anyMatch(c -> player.getInventory().countItem(c.getItem()) < c.getCount())) return false;
        for (ItemStack c : costs) player.getInventory().clearOrCountMatchingItems(s -> s.is(c.getItem()), c.getCount(), null);
        ItemStack result = offer.getResult().copy();
        if (!player.getInventory().add(result)) player.drop(result, false);
        offer.increaseUses();
        NeoForge.EVENT_BUS.post(new TradeWithVillagerEvent(player, offer, this));
        return true;
    }
}
