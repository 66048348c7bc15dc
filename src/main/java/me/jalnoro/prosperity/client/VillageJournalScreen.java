/*
 * Client screen that lists villagers five to a page on the left and shows the selected villager's
 * title, role, live model, stats, trust stars and scrollable biography on the right, with a button
 * that asks the server to make that villager mayor. init rebuilds every widget from selectedIndex
 * and pageOffset, so each button callback changes that state and then calls init again. render
 * recomputes maxScroll every frame from the wrapped biography, and mouseScrolled clamps
 * scrollOffset against it, so scrolling depends on a frame having drawn the selected villager
 * first.
 */
package me.jalnoro.prosperity.client;

import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.network.AppointMayorPayload;
import me.jalnoro.prosperity.stats.VillagerStats;
import me.jalnoro.prosperity.village.VillagerBiography;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.network.PacketDistributor;

public class VillageJournalScreen extends Screen {
    /**
     * Panel size; init and render both centre it with the same formula, so button and drawing
     * positions line up only while both use these values.
     */
    private static final int GUI_WIDTH = 290;
    private static final int GUI_HEIGHT = 196;

    private final List<Villager> villagers;
    /**
     * Starts at 0 so the first villager is shown; both init and render check it against the list
     * size, so an empty list shows no details and no appoint button.
     */
    private int selectedIndex = 0;
    /**
     * Index of the first listed villager, moved in steps of PER_PAGE; with 12 villagers the pages
     * start at 0, 5 and 10.
     */
    private int pageOffset = 0;
    private static final int PER_PAGE = 5;
    /**
     * Pixels scrolled into the biography; reset to 0 whenever another villager is picked so the
     * new text starts at the top.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;

    private Button appointBtn;

    public VillageJournalScreen(List<Villager> villagers) {
        super(Component.literal("Журнал Деревни"));
        this.villagers = villagers;
    }

    @Override
    protected void init() {
        super.init();
        // Callbacks call init again, so old widgets must be removed or each rebuild would stack
        // duplicate buttons.
        this.clearWidgets();

        int left = (this.width - GUI_WIDTH) / 2;
        int top = (this.height - GUI_HEIGHT) / 2;

        int btnY = top + 35;

        // Левая панель: Список жителей на текущей странице
        int maxIndex = Math.min(villagers.size(), pageOffset + PER_PAGE);
        for (int i = pageOffset; i < maxIndex; i++) {
            // Effectively final copy of i for the lambda to capture.
            final int index = i;
            Villager v = villagers.get(i);
            VillagerStats stats = v.getData(ModAttachments.VILLAGER_STATS);
            String title = (stats.isMayor() ? "👑 " : "") + VillagerBiography.getVillagerTitle(v);
            
            // Урезаем слишком длинные тайтлы, чтобы не вылезли за рамки
            if (this.font.width(title) > 114) {
                 title = this.font.plainSubstrByWidth(title, 108) + "…";
            }

            Button villagerBtn = Button.builder(Component.literal(title), btn -> {
                this.selectedIndex = index;
                this.scrollOffset = 0;
                // Rebuilding lets the appoint button reflect the newly selected villager's mayor
                // flag.
                this.init();
            }).bounds(left + 12, btnY, 126, 20).build();
            this.addRenderableWidget(villagerBtn);
            btnY += 24;
        }

        // Кнопки навигации страниц списка
        if (pageOffset > 0) {
            Button prevBtn = Button.builder(Component.literal("◀"), btn -> {
                // Clamped at 0 so the offset can never go negative.
                pageOffset = Math.max(0, pageOffset - PER_PAGE);
                this.init();
            }).bounds(left + 12, top + 162, 30, 20).build();
            this.addRenderableWidget(prevBtn);
        }
        // Shown only when villagers remain past this page: with 10 villagers at offset 5, 10 < 10
        // is false and no next button appears.
        if (pageOffset + PER_PAGE < villagers.size()) {
            Button nextBtn = Button.builder(Component.literal("▶"), btn -> {
                pageOffset += PER_PAGE;
                this.init();
            }).bounds(left + 108, top + 162, 30, 20).build();
            this.addRenderableWidget(nextBtn);
        }

        // Правая и центральная панель: Кнопка назначения Мэра
        if (selectedIndex >= 0 && selectedIndex < villagers.size()) {
            Villager selected = villagers.get(selectedIndex);
            VillagerStats stats = selected.getData(ModAttachments.VILLAGER_STATS);

            boolean canAppoint = !stats.isMayor();
            // The callback sends the selected entity's network id to the server and closes the
            // screen.
            appointBtn = Button.builder(Component.literal(stats.isMayor() ? "👑 Действующий Мэр" : "👑 Назначить Мэром"), btn -> {
                PacketDistributor.sendToServer(new AppointMayorPayload(selected.getId()));
                onClose();
            }).bounds(left + 150, top + 162, 128, 20).build();

            // Disabled for the current mayor, so the request can be sent only for someone who is
            // not already mayor.
            appointBtn.active = canAppoint;
            if (canAppoint) {
                appointBtn.setTooltip(Tooltip.create(Component.literal("§6Назначить этого жителя главой поселения!\n§7Мэр управляет городскими проектами благоустройства.")));
            } else {
                appointBtn.setTooltip(Tooltip.create(Component.literal("§aЭтот житель уже является Мэром деревни!")));
            }

            this.addRenderableWidget(appointBtn);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 14 px; scrollY is subtracted so scrolling up lowers the offset.
        // From offset 20 with maxScroll 40, scrollY -1 gives 34, and the result is clamped to
        // 0..maxScroll. The event is consumed only if the offset actually changed; otherwise it
        // goes to super.
        if (scrollY != 0 && maxScroll > 0) {
            int oldOffset = scrollOffset;
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(scrollY * 14)));
            if (scrollOffset != oldOffset) {
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Left empty: super.render calls this after the panel is drawn, so render dims the screen itself.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Translucent dimming over the whole screen, drawn here first so it lies under the panel.
        graphics.fill(0, 0, this.width, this.height, 0x65000000);

        int left = (this.width - GUI_WIDTH) / 2;
        int top = (this.height - GUI_HEIGHT) / 2;

        // Рисуем базу интерфейса (классическая рамка)
        graphics.fill(left - 2, top - 2, left + GUI_WIDTH + 2, top + GUI_HEIGHT + 2, 0xFF3D2314); // Внешняя обводка
        graphics.fill(left, top, left + GUI_WIDTH, top + GUI_HEIGHT, 0xFF5A3825); // Фон
        graphics.fill(left + 6, top + 6, left + GUI_WIDTH - 6, top + GUI_HEIGHT - 6, 0xFFD8C7A5); // Внутренние слои

        // Границы двух центральных разделительных столбцов
        graphics.fill(left + 142, top + 6, left + 146, top + GUI_HEIGHT - 6, 0xFFB8A684);
        graphics.fill(left + 143, top + 6, left + 145, top + GUI_HEIGHT - 6, 0xFF9E8B69);

        // Левая колонка: Список жителей
        graphics.drawString(this.font, "Летопись Деревни", left + 12, top + 10, 0x3A2A1A, false);
        
        String countStr = "Жителей в селе: " + villagers.size();
        graphics.drawString(this.font, countStr, left + 12, top + 21, 0x6E5B42, false);
        
        // Разделительная черта
        graphics.fill(left + 12, top + 31, left + 138, top + 32, 0xFFB8A684);

        if (selectedIndex >= 0 && selectedIndex < villagers.size()) {
            Villager v = villagers.get(selectedIndex);
            VillagerStats stats = v.getData(ModAttachments.VILLAGER_STATS);

            // Средняя колонка: Имя жителя + рендеринг 3Д модели (Манекена)
            String name = (stats.isMayor() ? "👑 " : "") + VillagerBiography.getVillagerTitle(v);
            // Wider limit than the list buttons: names over 124 px are cut to 118 px plus an
            // ellipsis.
            if (this.font.width(name) > 124) {
                name = this.font.plainSubstrByWidth(name, 118) + "…";
            }
            graphics.drawString(this.font, name, left + 150, top + 10, stats.isMayor() ? 0x8B6508 : 0x3A2A1A, false);
            
            // The § colour codes set the subtitle colour, overriding the grey passed to
            // drawString.
            String roleSubtitle = stats.isMayor() ? "§6[Глава Поселения]" : "§8[Житель]";
            graphics.drawString(this.font, roleSubtitle, left + 150, top + 21, 0x555555, false);

            // Разделительная черта
            graphics.fill(left + 150, top + 31, left + GUI_WIDTH - 12, top + 32, 0xFFB8A684);

            // Чертим 3D модель сущности перса
            graphics.fill(left + 150, top + 35, left + 196, top + 91, 0xFFC9B793); // Рамка окна для модели
            
            // Push/pop keeps any pose changes from the entity render from leaking into later
            // drawing.
            graphics.pose().pushPose();
            // Рисуем 3D фигуру в центре окошка
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics, left + 150, top + 35, left + 196, top + 91, 24, 0.0625F, mouseX, mouseY, v);
            graphics.pose().popPose();

            // Показатели справа от 3Д модели
            graphics.drawString(this.font, "Сила: " + stats.getPhysicalStrength(), left + 202, top + 36, 0x2A1A0A, false);
            graphics.drawString(this.font, "Разум: " + stats.getIntellect(), left + 202, top + 48, 0x2A1A0A, false);
            graphics.drawString(this.font, "Квесты: " + stats.getCompletedQuests(), left + 202, top + 60, 0x2A1A0A, false);
            
            // Рисуем звезды доверия (0-5)
            int stars = Math.min(5, stats.getCompletedQuests()); // Чем больше квестов — тем больше закрашенных звезд
            // Colours only the label; the §6 code before the stars gives them their own colour.
            int starColor = 0x4A3A2A;
            String starStr = "";
            for(int i=0; i<5; i++) {
                starStr += (i < stars) ? "★" : "☆";
            }
            graphics.drawString(this.font, "Доверие: §6" + starStr, left + 202, top + 72, starColor, false);

            // Разделительная черта под статами
            graphics.fill(left + 150, top + 94, left + GUI_WIDTH - 12, top + 95, 0xFFB8A684);

            // Поток текста биографии
            String bio = VillagerBiography.getBiography(v.getUUID(), v.getVillagerData().getProfession());
            // Wraps the biography to 122 px lines to fit between the column edge and the scroll
            // track.
            List<FormattedCharSequence> lines = this.font.split(Component.literal(bio), 122);
            
            // Настройки обрезки для скролла
            int totalHeight = lines.size() * 10;
            int viewHeight = (top + 159) - (top + 97);
            this.maxScroll = Math.max(0, totalHeight - viewHeight);
            
            // Включаем обрезку (scissor)
            int scissorLeft = left + 149;
            int scissorTop = top + 96;
            int scissorRight = left + 276;
            int scissorBottom = top + 159;
            // Scissor clips drawing to the biography window so lines scrolled past its edges are
            // cut off.
            graphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
            
            int textY = (top + 97) - this.scrollOffset;
            for (var line : lines) {
                // Skips lines entirely outside the window; lines that only partly overlap it are
                // drawn and clipped by the scissor.
                if (textY >= (top + 97 - 10) && textY <= (top + 160)) {
                    graphics.drawString(this.font, line, left + 150, textY, 0x3A2B1C, false);
                }
                textY += 10;
            }
            graphics.disableScissor();

            // Рисуем индикатор скроллбара, если текст не влезает
            if (maxScroll > 0) {
                int trackX = left + GUI_WIDTH - 15;
                int trackY = top + 96;
                int trackH = 62;
                graphics.fill(trackX, trackY, trackX + 3, trackY + trackH, 0x55B8A684);
                
                // Thumb height is proportional to the visible share with a 10 px minimum: 62 × 62
                // / 90 = 42 px. Its top moves over the remaining 20 px, so at offset 28 it sits at
                // trackY + 20 and its bottom meets the end of the track.
                int thumbH = Math.max(10, (trackH * viewHeight) / totalHeight);
                int thumbY = trackY + (scrollOffset * (trackH - thumbH)) / maxScroll;
                graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF7A5835);
            }
        }

        // Widgets are drawn last, so the buttons appear above the panel fills.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
