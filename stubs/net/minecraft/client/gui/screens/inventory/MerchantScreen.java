// Stand-in for Minecraft's MerchantScreen (the trading screen): the title and each offer's costs and result, as text.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** The client's copy of the offers, as the server sent them when the trade opened. */
public class MerchantScreen extends Screen {
    private final MerchantOffers offers;

    public MerchantScreen(Component title, MerchantOffers offers) {
        super(title);
        this.offers = offers;
    }

    /** A line per offer: the costs the player pays (the first after its special price), then the result. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title.getString(), 8, 6, 0x404040, false);
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            String costs = describe(offer.getCostA()) + (offer.getCostB().isEmpty() ? "" : " + " + describe(offer.getCostB()));
            graphics.drawString(font, costs + " -> " + describe(offer.getResult()), 8, 20 + i * 20, 0x404040, false);
        }
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + stack.getHoverName().getString();
    }

    /** Closing the screen ends the trade on the server too. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
