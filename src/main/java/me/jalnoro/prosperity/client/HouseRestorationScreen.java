/*
 * Client-side screen for a house restoration container. It draws its own panel showing a ruined
 * house's status and reward, and three material rows that compare the player's counts with the
 * amounts the village theme requires. The theme comes from the menu's block position in the client
 * level. Each frame, render dims the screen and calls renderBg, which refreshes the repair button
 * from current inventory counts; then the superclass draws the widgets, and tooltips go on top.
 * Clicking the button sends the menu position to the server in a RestoreHousePayload and closes
 * the container.
 */
package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.network.RestoreHousePayload;
import me.jalnoro.prosperity.village.HouseRestorationMenu;
import me.jalnoro.prosperity.village.VillageTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class HouseRestorationScreen extends AbstractContainerScreen<HouseRestorationMenu> {
    /**
     * Panel size in GUI pixels; the constructor copies it into imageWidth/imageHeight, which init
     * and renderBg use to centre the panel.
     */
    private static final int GUI_WIDTH = 260;
    private static final int GUI_HEIGHT = 186;
    /**
     * Null until init runs, so updateButtonState returns early if it is called before then.
     */
    private Button repairBtn;

    public HouseRestorationScreen(HouseRestorationMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
    }

    private VillageTheme getTheme() {
        // Falls back to PLAINS whenever the client, its level, the menu or the menu's position is
        // missing, so rendering never needs a level to resolve a theme.
        if (minecraft != null && minecraft.level != null && this.menu != null && this.menu.getPos() != null) {
            return VillageTheme.getTheme(minecraft.level, this.menu.getPos());
        }
        return VillageTheme.PLAINS;
    }

    @Override
    protected void init() {
        super.init();
        // Clears any widgets present, so the button built below is the only one after init runs
        // again.
        this.clearWidgets();

        // Centres the panel: a 480-wide screen gives left = (480 - 260) / 2 = 110.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // Button spans the width of the material card drawn in renderBg()
        int cardLeft = left + 82;
        int cardW = 168;

        repairBtn = Button.builder(Component.literal("Починить здание"), btn -> {
            // The position is read from the menu at click time; the packet is sent before the
            // container is closed.
            PacketDistributor.sendToServer(new RestoreHousePayload(this.menu.getPos()));
            if (minecraft != null && minecraft.player != null) minecraft.player.closeContainer();
        }).bounds(cardLeft, top + 154, cardW, 20).build();
        this.addRenderableWidget(repairBtn);
        // Sets the initial active state and tooltip right away instead of waiting for the first
        // renderBg.
        updateButtonState();
    }

    // Enables the button only when the player carries all three materials
    private void updateButtonState() {
        if (repairBtn == null || minecraft == null || minecraft.player == null) return;

        VillageTheme theme = getTheme();
        // Uses >=, so holding exactly the required count is enough.
        boolean hasMat1 = theme.countMat1(minecraft.player) >= theme.getMat1Count();
        boolean hasMat2 = theme.countMat2(minecraft.player) >= theme.getMat2Count();
        boolean hasMat3 = theme.countMat3(minecraft.player) >= theme.getMat3Count();

        boolean canRestore = hasMat1 && hasMat2 && hasMat3;
        repairBtn.active = canRestore;
        if (canRestore) {
            repairBtn.setTooltip(Tooltip.create(Component.literal(
                    "§aВсе материалы собраны!\n§7Нажмите для полного восстановления дома и возвращения жителя.")));
        } else {
            // This tooltip lists the required amounts only; the current counts appear in the
            // material rows.
            repairBtn.setTooltip(Tooltip.create(Component.literal(
                    "§cНедостаточно стройматериалов!\n§7Соберите "
                            + theme.getMat1Name() + " (" + theme.getMat1Count() + "), "
                            + theme.getMat2Name() + " (" + theme.getMat2Count() + ") и "
                            + theme.getMat3Name() + " (" + theme.getMat3Count() + ").")));
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // Runs every frame, so the button enables or disables as the inventory changes while the
        // screen is open, and the tooltip is rebuilt each time.
        updateButtonState();

        VillageTheme theme = getTheme();
        int left = (this.width - this.imageWidth) / 2;
        int top  = (this.height - this.imageHeight) / 2;

        // ---- Main panel ----
        g.fill(left - 1, top - 1, left + imageWidth + 1, top + imageHeight + 1, 0xFF353028);
        // The previous fill is 1px larger on every side, so it shows as a dark outline. The next
        // four fills give a bevel: white 2px strips top and left, grey strips bottom and right.
        g.fill(left, top, left + imageWidth, top + imageHeight, 0xFFF2EFE9);
        g.fill(left, top, left + imageWidth - 1, top + 2, 0xFFFFFFFF);
        g.fill(left, top, left + 2, top + imageHeight - 1, 0xFFFFFFFF);
        g.fill(left + 2, top + imageHeight - 2, left + imageWidth, top + imageHeight, 0xFFB0AAA0);
        g.fill(left + imageWidth - 2, top + 2, left + imageWidth, top + imageHeight, 0xFFB0AAA0);

        // Title
        g.drawString(font, "Стол реставрации", left + 10, top + 7, 0x303030, false);

        // Left info panel: house status, reward, tip
        g.drawString(font, "★ Руины Поселения", left + imageWidth - 116, top + 7, 0xA02020, false);

        // Status row
        g.drawString(font, "Статус:", left + 10, top + 24, 0x404040, false);
        // The status and reward texts below are fixed strings and do not depend on the theme.
        g.drawString(font, "Разрушен", left + 10, top + 35, 0xB02020, false);

        // Reward row
        g.drawString(font, "Награда:", left + 10, top + 56, 0x404040, false);
        g.drawString(font, "+100 Очков", left + 10, top + 67, 0x2E7D32, false);
        g.drawString(font, "Житель 2★", left + 10, top + 78, 0x1565C0, false);

        // Tip row
        g.fill(left + 8, top + 98, left + 76, top + 99, 0xFFD2CCC0);
        g.drawString(font, "Совет:", left + 10, top + 104, 0x505050, false);
        g.drawString(font, "Вставьте", left + 10, top + 115, 0x606060, false);
        g.drawString(font, "ресурсы", left + 10, top + 126, 0x606060, false);
        g.drawString(font, "в дом", left + 10, top + 137, 0x606060, false);

        // ---- Slot card ----
        final int cardLeft = left + 82;
        // cardLeft and cardW must match the values in init, or the button no longer lines up with
        // the card.
        final int cardTop  = top + 18;
        final int cardW = 168;
        final int cardH = 130;
        g.fill(cardLeft, cardTop, cardLeft + cardW, cardTop + cardH, 0xFFB8B2A6);
        g.fill(cardLeft + 1, cardTop + 1, cardLeft + cardW - 1, cardTop + cardH - 1, 0xFFFCFAF7);

        g.drawString(font, "Проект Ремонта", cardLeft + 8, cardTop + 7, 0x202020, false);
        g.drawString(font, "Восстановление дома", cardLeft + 8, cardTop + 18, 0x666666, false);
        g.fill(cardLeft + 6, cardTop + 29, cardLeft + cardW - 6, cardTop + 30, 0xFFA0A0A0);
        g.drawString(font, "Затраты стройматериалов:", cardLeft + 8, cardTop + 34, 0x404040, false);

        // 3 material rows
        final int row1Y = cardTop + 46;
        // Rows sit 24px apart: an 18px slot box plus a 6px gap.
        final int row2Y = cardTop + 70;
        final int row3Y = cardTop + 94;

        // Slot boxes
        renderSlotBox(g, cardLeft + 8, row1Y);
        renderSlotBox(g, cardLeft + 8, row2Y);
        renderSlotBox(g, cardLeft + 8, row3Y);

        // Item icons (vertically centered in 18px slot)
        g.renderItem(theme.getIcon1(), cardLeft + 9, row1Y + 1);
        // The offset of 1px centres the 16px item icon inside the 18px slot box.
        g.renderItem(theme.getIcon2(), cardLeft + 9, row2Y + 1);
        g.renderItem(theme.getIcon3(), cardLeft + 9, row3Y + 1);

        {
            // Without a player the count is taken as 0, so the row shows 0/required.
            int current = (minecraft != null && minecraft.player != null) ? theme.countMat1(minecraft.player) : 0;
            renderMaterialRow(g, cardLeft, cardW, row1Y, theme.getMat1Name(), current, theme.getMat1Count());
        }
        {
            int current = (minecraft != null && minecraft.player != null) ? theme.countMat2(minecraft.player) : 0;
            renderMaterialRow(g, cardLeft, cardW, row2Y, theme.getMat2Name(), current, theme.getMat2Count());
        }
        {
            int current = (minecraft != null && minecraft.player != null) ? theme.countMat3(minecraft.player) : 0;
            renderMaterialRow(g, cardLeft, cardW, row3Y, theme.getMat3Name(), current, theme.getMat3Count());
        }

        // Bottom text
        g.drawString(font, "Вернёт жителя в поселение", cardLeft + 8, cardTop + 118, 0x555555, false);
    }

    // Draws one material row: name on the left, truncated to fit, status aligned to the card's right edge
    private void renderMaterialRow(GuiGraphics g, int cardLeft, int cardW, int rowY,
                                   String name, int current, int required) {
        // The § codes set the colour inside the string itself. For current 3 and required 8 this
        // gives "§4✖ 3/8".
        String status = current >= required ? "§2✔ Есть" : "§4✖ " + current + "/" + required;

        int statusWidth = font.width(status);
        // Right-aligns the status 8px inside the card's right edge.
        int statusX = cardLeft + cardW - 8 - statusWidth;

        int textX = cardLeft + 30;
        // Width left for the name. With cardW 168 and a status 40px wide, statusX is cardLeft+120,
        // so maxNameWidth = 120 - 6 - 30 = 84.
        int maxNameWidth = statusX - 6 - textX;

        String displayName = name;
        if (font.width(displayName) > maxNameWidth) {
            // Cuts 6px more than the limit to leave room for the appended ellipsis.
            displayName = font.plainSubstrByWidth(displayName, maxNameWidth - 6) + "…";
        }

        g.drawString(font, displayName, textX, rowY + 5, 0x303030, false);
        g.drawString(font, status, statusX, rowY + 5, 0x000000, false);
    }

    private void renderSlotBox(GuiGraphics g, int x, int y) {
        // Later fills paint over earlier ones, so the order of these four calls decides which
        // colours stay visible in the 18px square.
        g.fill(x, y, x + 18, y + 18, 0xFF8B8B8B); // border
        g.fill(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF); // light shade
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF373737); // dark shade
        // Inner slot interior
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn; renderBg draws its own
     * title.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Left empty: super.render calls this after the panel is drawn, so render dims the screen itself.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // A half-transparent dim overlay; renderBg draws the panel on it.
        g.fill(0, 0, this.width, this.height, 0x80000000);
        // renderBg is called here, before super.render draws the button, so the panel sits beneath
        // the widgets.
        this.renderBg(g, partialTicks, mouseX, mouseY);
        super.render(g, mouseX, mouseY, partialTicks);
        // Called last so the button tooltip appears above everything else.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
