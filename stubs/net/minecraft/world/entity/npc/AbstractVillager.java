// Stand-in for Minecraft's AbstractVillager.
package net.minecraft.world.entity.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A merchant mob: its offers (no trade tables; offers are what code adds) and the player trading. */
public abstract class AbstractVillager extends PathfinderMob {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() { return offers; }
    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player p) { tradingPlayer = p; }
    public boolean isTrading() { return tradingPlayer != null; }

    /** The trading screen a player has open: whose offers, under which title and level. */
    public record TradeScreen(AbstractVillager merchant, Component title, int level) {}

    /** Opens this merchant's trading screen for the player (the host reads it as player.tradeScreen). */
    public void openTradingScreen(Player player, Component title, int level) {
        player.tradeScreen = new TradeScreen(this, title, level);
    }
}
