/*
 * Client-side screen that lets a player choose one of five village projects and order it from the
 * mayor at a given block position. init() rebuilds all widgets: a column of selection buttons,
 * each of which sets selectedProject and calls init() again, and an order button whose state
 * updateOrderButton() sets from the player's inventory. render() draws the panel and a card for
 * the current selection, then lets the superclass draw the widgets on top. Ordering sends a
 * MayorUpgradePayload carrying the selected index and mayorPos, then closes the screen.
 * completedMask is fixed when the screen is built, so a new screen is needed to show a changed
 * result.
 */
package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.network.MayorUpgradePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Интерфейс "Картотека Градоначальника" для жителей.
 */
public class MayorProjectsScreen extends Screen {
    // Размеры GUI
    private static final int GUI_WIDTH = 254; 
    private static final int GUI_HEIGHT = 186;

    private final BlockPos mayorPos;
    /**
     * Bit i set means project i is already built. For example, mask 5 (binary 101) marks indexes 0
     * and 2.
     */
    private final int completedMask;
    /**
     * Index of the card being shown. It is matched against the MayorUpgradePayload constants in
     * updateOrderButton() and render(), and it is the value sent to the server when ordering.
     */
    private int selectedProject = 0;
    /**
     * Rebuilt on every init(). It is kept in a field so updateOrderButton() can change its label,
     * active flag and tooltip after creation.
     */
    private Button orderBtn;

    // Предметы для отрисовки иконок
    private static final ItemStack ICON_LANTERN = new ItemStack(Items.LANTERN);
    /**
     * These stacks are built once and reused on every frame. The other icons in render() are
     * created anew each frame.
     */
    private static final ItemStack ICON_WELL = new ItemStack(Items.WATER_BUCKET);
    private static final ItemStack ICON_ROAD = new ItemStack(Items.COBBLESTONE);
    private static final ItemStack ICON_DECOR = new ItemStack(Items.POPPY);
    private static final ItemStack ICON_FACADE = new ItemStack(Items.OAK_PLANKS);

    /**
     * The title component is passed to Screen. Callers supply the completion bits, which stay
     * fixed for the life of the screen.
     */
    public MayorProjectsScreen(BlockPos mayorPos, int completedMask) {
        super(Component.literal("Проекты Мэра"));
        this.mayorPos = mayorPos;
        this.completedMask = completedMask;
    }
    
    /**
     * With a mask of 0, every project shows as not yet built.
     */
    public MayorProjectsScreen(BlockPos mayorPos) {
        this(mayorPos, 0);
    }
    
    /**
     * Shifts 1 left by the index and tests that bit. Index 3 tests 8, so a mask of 8 marks only
     * the fourth project done.
     */
    public boolean isCompleted(int index) {
        return (completedMask & (1 << index)) != 0;
    }

    /**
     * Runs on open and resize, and again after every project click. Affordability is therefore
     * checked at those moments, not on every frame.
     */
    @Override
    protected void init() {
        super.init();
        // Needed because the project buttons call init() again. Without clearing, each click would
        // stack another full set of buttons on the screen.
        this.clearWidgets();
        // Centers the panel. On a 480 by 270 screen, left = (480 - 254) / 2 = 113 and top = (270 -
        // 186) / 2 = 42.
        int left = (this.width - GUI_WIDTH) / 2;
        int top = (this.height - GUI_HEIGHT) / 2;

        // Кнопки выбора проектов (левая панель)
        String[] projectNames = {"Освещение", "Колодец", "Мостовые", "Озеленение", "Фасады"};
        // Buttons are 20 high and spaced 24 apart. The fifth starts at top + 118 and ends at top +
        // 138, above the order button at top + 154.
        int btnY = top + 22;
        for (int i = 0; i < projectNames.length; i++) {
            final int index = i;
            boolean completed = isCompleted(index);
            
            // Добавляем визуальную галочку "✔" перед названием для завершенных проектов
            String btnText = completed ? "§2✔ " + projectNames[i] : projectNames[i];
            
            // The lambda captures a copy of i as index, so each button keeps its own project
            // number.
            Button projectBtn = Button.builder(Component.literal(btnText), button -> {
                selectedProject = index;
                // Rebuilds every widget, which refreshes the checkmark labels and the order button
                // for the new selection.
                init(); // перерисовать с новым выбором
            }).bounds(left + 6, btnY, 84, 20).build();
            
            if (completed) {
                projectBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("§a✔ Этот проект уже построен в деревне!")));
            }
            
            addRenderableWidget(projectBtn);
            btnY += 24;
        }

        // Кнопка заказа (правая панель)
        int cardLeft = left + 94;
        // 254 - 94 - 8 = 152, so the button runs from left + 94 to left + 246.
        int cardW = GUI_WIDTH - 94 - 8;
        boolean completed = isCompleted(selectedProject);
        // This label holds only while updateOrderButton() returns early for a missing player.
        // Otherwise that method replaces it.
        String btnText = completed ? "✔ Проект построен" : "Заказать проект";
        
        // The lambda reads selectedProject at click time, not at build time.
        orderBtn = Button.builder(Component.literal(btnText), button -> {
            // Отправляем пакет
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new MayorUpgradePayload(selectedProject, mayorPos));
            // The screen closes right after sending, so nothing here waits for or shows the
            // server's answer.
            this.onClose(); // закрыть GUI
        }).bounds(cardLeft, top + 154, cardW, 20).build();
        
        addRenderableWidget(orderBtn);
        
        // Визуальная настройка кнопки в зависимости от ресурсов или статуса
        updateOrderButton();
    }
    
    /**
     * Sets the order button's active flag, label and tooltip. Thresholds are compared against
     * inventory counts read when this method runs.
     */
    private void updateOrderButton() {
        if (orderBtn == null || this.minecraft == null || this.minecraft.player == null) return;
        
        boolean completed = isCompleted(selectedProject);
        if (completed) {
            // A built road project stays orderable as a repeat repair. It costs half of the first
            // build: 16 of 32 cobblestone, 8 of 16 gravel and 4 of 8 emeralds.
            if (selectedProject == MayorUpgradePayload.UPGRADE_ROADS) { // Project: Cobblestone Bridges is repeatable
                net.minecraft.world.entity.player.Inventory inv = this.minecraft.player.getInventory();
                // The && chain short-circuits. If the cobblestone check fails, gravel and emeralds
                // are not counted.
                boolean canAfford = inv.countItem(Items.COBBLESTONE) >= 16
                                 && inv.countItem(Items.GRAVEL) >= 8
                                 && inv.countItem(Items.EMERALD) >= 4;
                                 
                orderBtn.active = canAfford;
                orderBtn.setMessage(Component.literal("§2✔ §0Повторный ремонт"));
                
                if (canAfford) {
                    orderBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal("§aПроект построен, но вы можете повторно вызвать строителей для выравнивания дорог и тротуаров.")));
                } else {
                    orderBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                        Component.literal("§cДля повторного ремонта требуется половина материалов!")));
                }
                return;
            }
            
            // Every other built project falls through to here and gets a disabled button with a
            // green tooltip.
            orderBtn.active = false;
            orderBtn.setMessage(Component.literal("✔ Уже реализовано"));
            orderBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("§aДанный городской проект уже возведён и действует в поселении.")));
            return;
        }
        
        // Проверяем, достаточно ли предметов в инвентаре игрока для текущего проекта
        net.minecraft.world.entity.player.Inventory inv = this.minecraft.player.getInventory();
        // Stays false when selectedProject matches no case, which leaves the button disabled.
        boolean canAfford = false;
        switch (selectedProject) {
            case MayorUpgradePayload.UPGRADE_LIGHTING -> canAfford = inv.countItem(Items.LANTERN) >= 8 && inv.countItem(Items.IRON_INGOT) >= 4 && inv.countItem(Items.EMERALD) >= 6;
            case MayorUpgradePayload.UPGRADE_WELL -> canAfford = inv.countItem(Items.STONE_BRICKS) >= 16 && inv.countItem(Items.EMERALD) >= 8;
            case MayorUpgradePayload.UPGRADE_ROADS -> canAfford = inv.countItem(Items.COBBLESTONE) >= 32 && inv.countItem(Items.GRAVEL) >= 16 && inv.countItem(Items.EMERALD) >= 8;
            case MayorUpgradePayload.UPGRADE_BEAUTIFICATION -> canAfford = inv.countItem(Items.FLOWER_POT) >= 6 && inv.countItem(Items.EMERALD) >= 6;
            case MayorUpgradePayload.UPGRADE_FACADES -> {
                // Planks of any wood count, in every slot, as the server counts them.
                int planks = 0;
                // Sums stack sizes for any item in the planks tag, across every container slot.
                // For example, 10 oak plus 6 spruce gives 16 and meets the threshold. Items.PLANKS
                // does not exist as a single item, so countItem cannot be used here.
                for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(net.minecraft.tags.ItemTags.PLANKS)) planks += inv.getItem(i).getCount();
                canAfford = planks >= 16 && inv.countItem(Items.GLASS_PANE) >= 8 && inv.countItem(Items.EMERALD) >= 8;
            }
        }
        
        // The label is reset because a project shown earlier may have set a completed-state label.
        orderBtn.active = canAfford;
        orderBtn.setMessage(Component.literal("Заказать проект"));
        
        if (canAfford) {
            orderBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("§aРесурсы собраны!\n§7Нажмите, чтобы передать припасы Мэру и начать работы.")));
        } else {
            orderBtn.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                Component.literal("§cНедостаточно ресурсов в инвентаре!\n§7Соберите указанные материалы для финансирования.")));
        }
    }

    /**
     * Left empty: super.render calls it after the panel is drawn, so render() draws the dim fill
     * itself. The fill is 0x60000000, which is black at alpha 0x60 (96 of 255, about 38%).
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Draws in a fixed order: dim fill, border, paper, edges, header, card, text and icons, then
     * super.render for the widgets. Each fill covers the ones before it.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Полупрозрачный тёмный фон
        graphics.fill(0, 0, this.width, this.height, 0x60000000);
        
        // Same centering formula as init(), so the drawing lines up with the buttons.
        int left = (this.width - GUI_WIDTH) / 2;
        int top = (this.height - GUI_HEIGHT) / 2;

        // Внешняя тёмная кайма
        graphics.fill(left - 1, top - 1, left + GUI_WIDTH + 1, top + GUI_HEIGHT + 1, 0xFF353028);
        
        // Основной фон (бумага/пергамент)
        graphics.fill(left, top, left + GUI_WIDTH, top + GUI_HEIGHT, 0xFFF2EFE9);
        // The highlight stops one pixel short of the right edge, where the shadow strip later
        // draws.
        graphics.fill(left, top, left + GUI_WIDTH - 1, top + 2, 0xFFFFFFFF); // световой блик сверху

        // Светлая кромка слева и тень для рельефа
        graphics.fill(left, top, left + 2, top + GUI_HEIGHT - 1, 0xFFFFFFFF);
        // A 2-pixel strip along the bottom and another along the right side give the raised look.
        graphics.fill(left + 2, top + GUI_HEIGHT - 2, left + GUI_WIDTH, top + GUI_HEIGHT, 0xFFB0AAA0);
        graphics.fill(left + GUI_WIDTH - 2, top + 2, left + GUI_WIDTH, top + GUI_HEIGHT, 0xFFB0AAA0);

        // Заголовок сверху
        graphics.drawString(this.font, "🏛 Городские Проекты Мэра", left + 8, top + 7, 0x7A4E08, false);
        graphics.drawString(this.font, "Казна", left + GUI_WIDTH - 42, top + 7, 0x2E7D32, false);

        // Описание выбранного проекта (правая панель или центр)
        int cardLeft = left + 92;
        // The card spans left + 92 to left + 242 and top + 20 to top + 148, ending above the order
        // button at top + 154.
        int cardTop = top + 20;
        int cardW = 150;
        int cardH = 128;

        // Рамка карточки
        graphics.fill(cardLeft, cardTop, cardLeft + cardW, cardTop + cardH, 0xFFB8B2A6); // Рамка
        graphics.fill(cardLeft + 1, cardTop + 1, cardLeft + cardW - 1, cardTop + cardH - 1, 0xFFFCFAF7); // Фон карточки

        String title;
        String details;
        // Every branch assigns both strings. The default branch keeps the locals definitely
        // assigned for the compiler when the index matches no constant.
        switch (selectedProject) {
            case MayorUpgradePayload.UPGRADE_LIGHTING -> {
                title = "Уличное Освещение";
                details = "Фонарные столбы вдоль дорог";
            }
            case MayorUpgradePayload.UPGRADE_WELL -> {
                title = "Площадь и Фонтан";
                details = "Фонтан, клумбы и урны";
            }
            case MayorUpgradePayload.UPGRADE_ROADS -> {
                title = "Каменные Мостовые";
                details = "Мощение всех деревенских троп";
            }
            case MayorUpgradePayload.UPGRADE_BEAUTIFICATION -> {
                title = "Озеленение и Декор";
                details = "Цветочные кашпо и зелень";
            }
            case MayorUpgradePayload.UPGRADE_FACADES -> {
                title = "Реновация Фасадов";
                details = "Заделка трещин и крыш";
            }
            default -> {
                title = "Проект";
                details = "";
            }
        }

        // This is the same bit test init() uses, so the card and the order button agree on the
        // completed state.
        boolean completed = isCompleted(selectedProject);
        
        // Рисуем заголовок карточки в зависимости от того, построен проект или нет
        graphics.drawString(this.font, title, cardLeft + 8, cardTop + 7, completed ? 0x2E7D32 : 0x202020, false);
        graphics.drawString(this.font, details, cardLeft + 8, cardTop + 18, 0x666666, false); // Описание проекта
        
        // Разделитель
        graphics.fill(cardLeft + 6, cardTop + 29, cardLeft + cardW - 6, cardTop + 30, 0xFFD8D2C6);

        // A built project shows only the success text. The resource list is drawn just for unbuilt
        // ones, even for the repeatable road repair.
        if (completed) {
            // Сообщение об успешном завершении
            graphics.drawString(this.font, "§2✔ Проект успешно построен!", cardLeft + 8, cardTop + 34, 0x000000, false);
            graphics.drawString(this.font, "Благоустройство завершено.", cardLeft + 8, cardTop + 46, 0x555555, false);
            graphics.drawString(this.font, "Жители наслаждаются", cardLeft + 8, cardTop + 60, 0x777777, false);
            graphics.drawString(this.font, "обновлённым уголком города.", cardLeft + 8, cardTop + 72, 0x777777, false);
        } else {
            // Требуемые ресурсы
            graphics.drawString(this.font, "Требуемые ресурсы:", cardLeft + 8, cardTop + 34, 0x404040, false);

            // Рисуем ресурсы с иконками
            switch (selectedProject) {
                // Rows sit 22 pixels apart at 48, 70 and 92. Text is 4 pixels lower than its icon
                // so it lines up with the icon's middle, with the icon at x + 8 and the text at x
                // + 30.
                case MayorUpgradePayload.UPGRADE_LIGHTING -> {
                    graphics.renderItem(ICON_LANTERN, cardLeft + 8, cardTop + 48);
                    graphics.drawString(this.font, "8 Фонарей", cardLeft + 30, cardTop + 52, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.IRON_INGOT), cardLeft + 8, cardTop + 70);
                    graphics.drawString(this.font, "4 Слитка железа", cardLeft + 30, cardTop + 74, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.EMERALD), cardLeft + 8, cardTop + 92);
                    graphics.drawString(this.font, "6 Изумрудов", cardLeft + 30, cardTop + 96, 0x222222, false);
                }
                case MayorUpgradePayload.UPGRADE_WELL -> {
                    graphics.renderItem(new ItemStack(Items.STONE_BRICKS), cardLeft + 8, cardTop + 48);
                    graphics.drawString(this.font, "16 Камен. кирпичей", cardLeft + 30, cardTop + 52, 0x222222, false);
                    
                    graphics.renderItem(ICON_WELL, cardLeft + 8, cardTop + 70);
                    graphics.drawString(this.font, "1 Ведро воды", cardLeft + 30, cardTop + 74, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.EMERALD), cardLeft + 8, cardTop + 92);
                    graphics.drawString(this.font, "8 Изумрудов", cardLeft + 30, cardTop + 96, 0x222222, false);
                }
                case MayorUpgradePayload.UPGRADE_ROADS -> {
                    graphics.renderItem(ICON_ROAD, cardLeft + 8, cardTop + 48);
                    graphics.drawString(this.font, "32 Булыжника", cardLeft + 30, cardTop + 52, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.GRAVEL), cardLeft + 8, cardTop + 70);
                    graphics.drawString(this.font, "16 Гравия", cardLeft + 30, cardTop + 74, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.EMERALD), cardLeft + 8, cardTop + 92);
                    graphics.drawString(this.font, "8 Изумрудов", cardLeft + 30, cardTop + 96, 0x222222, false);
                }
                case MayorUpgradePayload.UPGRADE_BEAUTIFICATION -> {
                    graphics.renderItem(new ItemStack(Items.FLOWER_POT), cardLeft + 8, cardTop + 48);
                    graphics.drawString(this.font, "6 Горшков", cardLeft + 30, cardTop + 52, 0x222222, false);
                    
                    graphics.renderItem(ICON_DECOR, cardLeft + 8, cardTop + 70);
                    graphics.drawString(this.font, "6 Цветов", cardLeft + 30, cardTop + 74, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.EMERALD), cardLeft + 8, cardTop + 92);
                    graphics.drawString(this.font, "6 Изумрудов", cardLeft + 30, cardTop + 96, 0x222222, false);
                }
                case MayorUpgradePayload.UPGRADE_FACADES -> {
                    graphics.renderItem(ICON_FACADE, cardLeft + 8, cardTop + 48);
                    graphics.drawString(this.font, "16 Досок", cardLeft + 30, cardTop + 52, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.GLASS_PANE), cardLeft + 8, cardTop + 70);
                    graphics.drawString(this.font, "8 Панелей стекла", cardLeft + 30, cardTop + 74, 0x222222, false);
                    
                    graphics.renderItem(new ItemStack(Items.EMERALD), cardLeft + 8, cardTop + 92);
                    graphics.drawString(this.font, "8 Изумрудов", cardLeft + 30, cardTop + 96, 0x222222, false);
                }
            }
        }

        // Called last so the buttons and their tooltips are drawn over the panel instead of under
        // it.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
