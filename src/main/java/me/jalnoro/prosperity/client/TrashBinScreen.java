package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.network.ClearTrashBinPayload;
import me.jalnoro.prosperity.village.TrashBinMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Custom-drawn 176x168 bin panel in the garrison plaque style: the bin's 27 slots, the player's
 * inventory, and the «Очистить» button that empties the bin on the server.
 */
public class TrashBinScreen extends AbstractContainerScreen<TrashBinMenu> {

    public TrashBinScreen(TrashBinMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The slot positions in TrashBinMenu are laid out for this size.
        this.imageWidth = 176;
        this.imageHeight = 168;
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets();

        // The screen stays open; the emptied slots arrive with the menu's next sync.
        this.addRenderableWidget(Button.builder(Component.literal("Очистить"), btn ->
                        PacketDistributor.sendToServer(new ClearTrashBinPayload(menu.getPos())))
                .bounds(leftPos + imageWidth - 8 - 56, topPos + 3, 56, 13)
                .tooltip(Tooltip.create(Component.literal("§cУничтожить всё содержимое бака")))
                .build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = leftPos;
        int top = topPos;

        // Рамка и поверхность таблички, как у штаба гарнизона
        graphics.fill(left - 1, top - 1, left + imageWidth + 1, top + imageHeight + 1, 0xFF353028);
        graphics.fill(left, top, left + imageWidth, top + imageHeight, 0xFFF2EFE9);
        graphics.fill(left, top, left + imageWidth - 1, top + 2, 0xFFFFFFFF);
        graphics.fill(left, top, left + 2, top + imageHeight - 1, 0xFFFFFFFF);
        graphics.fill(left + 2, top + imageHeight - 2, left + imageWidth, top + imageHeight, 0xFFB0AAA0);
        graphics.fill(left + imageWidth - 2, top + 2, left + imageWidth, top + imageHeight, 0xFFB0AAA0);

        graphics.drawString(this.font, this.title.getString(), left + 8, top + 6, 0x252525, false);
        graphics.drawString(this.font, "Инвентарь", left + 8, top + 75, 0x303030, false);

        // Ячейка под каждым слотом: тёмный контур и светлая вставка 16x16
        for (Slot slot : menu.slots) {
            int x = left + slot.x;
            int y = top + slot.y;
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFFB8B2A6);
            graphics.fill(x, y, x + 16, y + 16, 0xFFFCFAF7);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Пусто: подписи рисуются в renderBg
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Пусто: super.render вызывает его уже поверх панели, затемнение рисует render
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panel first, then super.render draws the slot items and the button, and the tooltip last.
        graphics.fill(0, 0, this.width, this.height, 0x60000000);
        this.renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
