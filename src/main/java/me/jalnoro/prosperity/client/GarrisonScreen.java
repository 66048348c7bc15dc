/*
 * Client screen for a garrison block. It shows guard and knight counts taken from the menu, their
 * equipment costs, and five order buttons. Each button sends a GarrisonActionPayload that carries
 * an action constant and the menu's block position to the server, then closes the screen. The
 * screen does no recruiting itself, so counts change only when the server updates the menu.
 * Rendering draws a dimmed backdrop and a hand-drawn panel with fills, then lets super.render
 * place the widgets on top.
 */
package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.network.GarrisonActionPayload;
import me.jalnoro.prosperity.village.GarrisonMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class GarrisonScreen extends AbstractContainerScreen<GarrisonMenu> {

    /**
     * Panel size in GUI pixels. Every offset below is measured from the panel's top-left corner,
     * so changing these means rechecking the layout.
     */
    private static final int GUI_WIDTH = 244;
    private static final int GUI_HEIGHT = 186;

    // Отрисовка предметов для иконок наглядных затрат
    private static final ItemStack ICON_SWORD = new ItemStack(Items.IRON_SWORD);
    private static final ItemStack ICON_SHIELD = new ItemStack(Items.SHIELD);
    private static final ItemStack ICON_HELMET = new ItemStack(Items.IRON_HELMET);
    private static final ItemStack ICON_EMERALD = new ItemStack(Items.EMERALD);

    public GarrisonScreen(GarrisonMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set before init runs, so the centring math in init and renderBg uses the custom size.
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Clears anything super.init added, so the widget list holds only the five buttons below.
        this.clearWidgets();

        // Centres the panel. For example, a 480-wide screen gives left = (480 - 244) / 2 = 118.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // --- КНОПКА НАЙМА СТРАЖНИКА ---
        Button recruitGuardBtn = Button.builder(Component.literal("Нанять Стражника"), btn -> {
                    // The position lets the server find which garrison block the order is for. The
                    // player is then closed out of the menu, so the screen never shows updated
                    // counts without being reopened.
                    PacketDistributor.sendToServer(new GarrisonActionPayload(GarrisonActionPayload.ACTION_RECRUIT_GUARD, menu.getPos()));
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.closeContainer();
                    }
                }).bounds(left + 16, top + 74, 102, 20)
                .tooltip(Tooltip.create(Component.literal("§eНанять Стражника:\n§7• 1 Железный меч / Лук\n§7• 1 Железный шлем\n§7• 2 Изумруда")))
                .build();
        this.addRenderableWidget(recruitGuardBtn);

        // --- КНОПКА ОБУЧЕНИЯ РЫЦАРЯ ---
        Button recruitKnightBtn = Button.builder(Component.literal("Обучить Рыцаря"), btn -> {
                    PacketDistributor.sendToServer(new GarrisonActionPayload(GarrisonActionPayload.ACTION_RECRUIT_KNIGHT, menu.getPos()));
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.closeContainer();
                    }
                }).bounds(left + 126, top + 74, 102, 20)
                .tooltip(Tooltip.create(Component.literal("§eОбучить Рыцаря:\n§7• 1 Железный нагрудник\n§7• 1 Щит\n§7• 1 Железный меч\n§7• 4 Изумруда")))
                .build();
        this.addRenderableWidget(recruitKnightBtn);

        // --- ОБЩИЕ ПРИКАЗЫ ОБОРОНЫ ---
        Button rallyBtn = Button.builder(Component.literal("📢 Общий Сбор к Штабу"), btn -> {
                    PacketDistributor.sendToServer(new GarrisonActionPayload(GarrisonActionPayload.ACTION_ORDER_RALLY, menu.getPos()));
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.closeContainer();
                    }
                }).bounds(left + 16, top + 126, 212, 20)
                .tooltip(Tooltip.create(Component.literal("§eПриказ гарнизону:\n§7Созвать всех бойцов к командному столу для обороны.")))
                .build();
        this.addRenderableWidget(rallyBtn);

        // --- КНОПКА ПАТРУЛЯ ---
        Button patrolBtn = Button.builder(Component.literal("⚔ Патруль"), btn -> {
                    PacketDistributor.sendToServer(new GarrisonActionPayload(GarrisonActionPayload.ACTION_ORDER_PATROL, menu.getPos()));
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.closeContainer();
                    }
                }).bounds(left + 16, top + 152, 102, 20)
                .tooltip(Tooltip.create(Component.literal("§eПриказ:\n§7Патрулировать улицы и охранять границы деревни.")))
                .build();
        this.addRenderableWidget(patrolBtn);

        // --- КНОПКА ЗАКРЕПЛЕНИЯ НА ПОСТЕ ---
        Button postBtn = Button.builder(Component.literal("🛡 На Посты"), btn -> {
                    PacketDistributor.sendToServer(new GarrisonActionPayload(GarrisonActionPayload.ACTION_ORDER_POST, menu.getPos()));
                    if (this.minecraft != null && this.minecraft.player != null) {
                        this.minecraft.player.closeContainer();
                    }
                }).bounds(left + 126, top + 152, 102, 20)
                .tooltip(Tooltip.create(Component.literal("§eПриказ:\n§7Занять позиции и держать оборону.")))
                .build();
        this.addRenderableWidget(postBtn);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Recomputed here rather than stored, so it stays correct after a resize.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // --- Классическая "Minecraft Plaque" (табличка) ---

        // Outer Border (Separator)
        graphics.fill(left - 1, top - 1, left + this.imageWidth + 1, top + this.imageHeight + 1, 0xFF353028);
        // Main Surface
        graphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, 0xFFF2EFE9);

        // Retro Bevels (Emboss effect)
        graphics.fill(left, top, left + this.imageWidth - 1, top + 2, 0xFFFFFFFF);       // Top Light
        graphics.fill(left, top, left + 2, top + this.imageHeight - 1, 0xFFFFFFFF);      // Left Light
        graphics.fill(left + 2, top + this.imageHeight - 2, left + this.imageWidth, top + this.imageHeight, 0xFFB0AAA0); // Bottom Shadow
        graphics.fill(left + this.imageWidth - 2, top + 2, left + this.imageWidth, top + this.imageHeight, 0xFFB0AAA0); // Right Shadow

        // --- ЗАГОЛОВОК ---
        graphics.drawString(this.font, "Штаб Гарнизона Деревни", left + 12, top + 7, 0x252525, false);

        // Индикатор боевой готовности
        int totalTroops = menu.getGuardsCount() + menu.getKnightsCount();
        // Any guard or knight counts as ready. The § code sets the colour, so the black passed to
        // drawString doesn't show.
        String troopStatus = totalTroops > 0 ? "§2Готовность к бою" : "§4Требует бойцов";
        // Right-aligned using the text width, so the status ends 12 pixels from the right edge,
        // mirroring the title's 12-pixel left margin.
        graphics.drawString(this.font, troopStatus, left + this.imageWidth - 12 - this.font.width(troopStatus), top + 7, 0x000000, false);

        // --- ОТРИСОВКА ДИНАМИЧЕСКИХ СТРОК СВОДОК ПО ЮНИТАМ ---
        renderSubCard(graphics, left + 10, top + 20, 224, 80);
        graphics.drawString(this.font, "В строю:", left + 16, top + 26, 0x303030, false);

        // Стражи и Рыцари
        graphics.drawString(this.font, "Стражники: §1" + menu.getGuardsCount(), left + 68, top + 26, 0x1565C0, false);
        graphics.drawString(this.font, "Рыцари: §6" + menu.getKnightsCount(), left + 150, top + 26, 0xD4AF37, false);

        // Разделительная полоса для иконок снаряги
        graphics.fill(left + 16, top + 39, left + 228, top + 40, 0xFFD8D2C6);

        // Отрисовка стоимости: Стоит 1 Меч, 1 Шлем, 2 Изумруда у Стража
        graphics.renderItem(ICON_SWORD, left + 16, top + 47);
        graphics.renderItem(ICON_HELMET, left + 36, top + 47);
        graphics.renderItem(ICON_EMERALD, left + 56, top + 47);
        graphics.drawString(this.font, "x2", left + 74, top + 54, 0x303030, false);

        // Отрисовка стоимости: Стоит 1 Щит, 1 Меч, 4 Изумруда у Рыцаря
        graphics.renderItem(ICON_SHIELD, left + 126, top + 47);
        graphics.renderItem(ICON_SWORD, left + 146, top + 47);
        graphics.renderItem(ICON_EMERALD, left + 166, top + 47);
        graphics.drawString(this.font, "x4", left + 184, top + 54, 0x303030, false);

        // --- НИЖНИЙ БЛОК ОПИСАНИЯ ---
        renderSubCard(graphics, left + 10, top + 106, 224, 72);
        graphics.drawString(this.font, "Тактическое управление войсками:", left + 16, top + 112, 0x303030, false);

    }

    /**
     * Draws a one-pixel outline by filling the full rectangle, then a second rectangle inset by
     * one pixel on each side.
     */
    private void renderSubCard(GuiGraphics graphics, int x, int y, int w, int h) {
        // Внешний контур карточки
        graphics.fill(x, y, x + w, y + h, 0xFFB8B2A6);
        // Внутренняя плоскость
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFFCFAF7);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Пусто, для нашего кастомного дизайна мы рисуем текст внутри renderBg
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Left empty: super.render calls this after the panel is drawn, so render dims the screen itself.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order: dim layer, panel, then the widgets from super.render on top, and the tooltip last
        // so it covers everything.
        // Dims the whole screen with translucent black: alpha 0x60, about 38%.
        graphics.fill(0, 0, this.width, this.height, 0x60000000);
        // The panel is drawn here, before super.render, so the buttons that super.render draws
        // land on top of it.
        this.renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
