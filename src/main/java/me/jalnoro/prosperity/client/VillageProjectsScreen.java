/*
 * Shows the village project screen over a VillageProjectsMenu. The left side has a column of
 * selector buttons and the right side has a card with the selected project's worker requirement
 * and material costs. A build button sends a ConstructProjectPayload with the project id and the
 * menu position. The shared state is selectedProject: the selector buttons set it, and renderBg,
 * render, getSlotY and updateBuildButtonState all index VillageProject.values() with it. Material
 * checks are recomputed on demand by summing matching stacks in the player's inventory items list.
 */
package me.jalnoro.prosperity.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jalnoro.prosperity.network.ConstructProjectPayload;
import me.jalnoro.prosperity.village.VillageProject;
import me.jalnoro.prosperity.village.VillageProjectsMenu;
import me.jalnoro.prosperity.village.VillageProsperity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class VillageProjectsScreen extends AbstractContainerScreen<VillageProjectsMenu> {

    /**
     * Panel size in pixels; init, renderBg and render each centre it on screen from these values.
     */
    private static final int GUI_WIDTH = 244;
    private static final int GUI_HEIGHT = 186;

    /**
     * Index into VillageProject.values(). It starts at the first project, and only the selector
     * buttons change it.
     */
    private int selectedProject = 0;
    /**
     * Assigned in init after the selector buttons are created, and null before the first init,
     * which updateBuildButtonState guards against.
     */
    private Button buildBtn;

    public VillageProjectsScreen(VillageProjectsMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Removes any widgets added earlier, so only the buttons created below remain.
        this.clearWidgets();

        // Centres the panel, for example a 480 px wide screen gives left = (480 - 244) / 2 = 118.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        VillageProject[] projects = VillageProject.values();

        int btnY = top + 20;
        for (int i = 0; i < projects.length; i++) {
            // Copied into a final local so each button's lambda keeps its own index.
            final int index = i;
            String label;
            // The label comes from the button's position in VillageProject.values(), not from the
            // project itself. Indexes past 4 get the default label.
            switch (i) {
                case 0 -> label = "Дом Чар";
                case 1 -> label = "Библиотека";
                case 2 -> label = "Кузница";
                case 3 -> label = "Башня";
                case 4 -> label = "Казарма";
                default -> label = "Проект";
            }
            Button selectBtn = Button.builder(Component.literal(label), btn -> {
                selectedProject = index;
                updateBuildButtonState();
            }).bounds(left + 8, btnY, 74, 19).build();
            this.addRenderableWidget(selectBtn);
            // Each button occupies 19 px plus a 4 px gap, so button i sits at top + 20 + 23i, for
            // example i = 2 at top + 66. The arrow indicator in renderBg relies on the same
            // spacing.
            btnY += 23;
        }

        int cardLeft = left + 88;
        int cardW = 148;
        buildBtn = Button.builder(Component.literal("Построить проект"), btn -> {
            VillageProject current = projects[selectedProject];
            // Reads the project from the array captured at init, using whatever selectedProject
            // holds at click time.
            PacketDistributor.sendToServer(new ConstructProjectPayload(current.getId(), this.menu.getPos()));
            if (this.minecraft != null && this.minecraft.player != null) {
                // Closes the container on the client right after sending, so the screen does not
                // wait for any server reply.
                this.minecraft.player.closeContainer();
            }
        }).bounds(cardLeft, top + 154, cardW, 20).build();
        this.addRenderableWidget(buildBtn);
        // Applies the state for the current selectedProject, which keeps its value when init runs
        // again.
        updateBuildButtonState();
    }

    /**
     * Enables the build button only when available workers meet the requirement and every cost
     * entry is covered. With no player, the item check is skipped and hasItems stays true. It runs
     * only at init and on selection.
     */
    private void updateBuildButtonState() {
        if (buildBtn == null) return;
        VillageProject current = VillageProject.values()[selectedProject];
        boolean hasWorkers = this.menu.getAvailableWorkers() >= current.getRequiredWorkers();
        boolean hasItems = true;
        if (this.minecraft != null && this.minecraft.player != null) {
            Inventory inv = this.minecraft.player.getInventory();
            for (Map.Entry<Item, Integer> entry : current.getCosts().entrySet()) {
                int count = 0;
                for (ItemStack stack : inv.items) {
                    if (stack.getItem() == entry.getKey()) count += stack.getCount();
                }
                if (count < entry.getValue()) {
                    hasItems = false;
                    // Stops at the first cost that is short, since one shortfall already disables
                    // the button.
                    break;
                }
            }
        }
        buildBtn.active = hasWorkers && hasItems;
    }

    /**
     * Repeats the vertical steps renderBg takes before the material slots, using 9 px text lines,
     * so the two must change together or the slot tooltips drift. With two description lines: 7 +
     * 13 + (2·9 + 5) + 13 + 12 gives cardTop + 68.
     */
    private int getSlotY(VillageProject current, int cardTop, int cardW) {
        int curY = cardTop + 7;
        curY += 9 + 4;
        List<FormattedCharSequence> descLines = this.font.split(Component.literal(current.getDescription()), cardW - 16);
        curY += descLines.size() * 9 + 5;
        curY += 9 + 4;
        curY += 9 + 3;
        return curY;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // Draws a 1 px dark outer border, the light face, white top and left edges, then shaded
        // bottom and right edges for a bevel.
        graphics.fill(left - 1, top - 1, left + imageWidth + 1, top + imageHeight + 1, 0xFF353028);
        graphics.fill(left, top, left + imageWidth, top + imageHeight, 0xFFF2EFE9);
        graphics.fill(left, top, left + imageWidth - 1, top + 2, 0xFFFFFFFF);
        graphics.fill(left, top, left + 2, top + imageHeight - 1, 0xFFFFFFFF);
        graphics.fill(left + 2, top + imageHeight - 2, left + imageWidth, top + imageHeight, 0xFFB0AAA0);
        graphics.fill(left + imageWidth - 2, top + 2, left + imageWidth, top + imageHeight, 0xFFB0AAA0);

        graphics.drawString(this.font, "📐 Чертёжный стол", left + 10, top + 7, 0x7A4E08, false);

        int score = this.menu.getProsperityScore();
        VillageProsperity.ProsperityTier tier = VillageProsperity.getTier(score);
        String tierBadge = "★ " + tier.getTitle();
        int badgeW = this.font.width(tierBadge);
        // Right-aligns the badge 10 px from the panel's right edge by subtracting its measured
        // text width.
        graphics.drawString(this.font, tierBadge, left + imageWidth - 10 - badgeW, top + 7, tier.getColor(), false);

        int workers = this.menu.getAvailableWorkers();
        graphics.drawString(this.font, "Рабочих: " + workers, left + 10, top + 138, 0x3A342C, false);
        graphics.drawString(this.font, "Счёт: " + score, left + 10, top + 150, 0x5C544D, false);

        int cardLeft = left + 88;
        int cardTop = top + 18;
        int cardW = 148;
        int cardH = 130;

        graphics.fill(cardLeft - 1, cardTop - 1, cardLeft + cardW + 1, cardTop + cardH + 1, 0xFF4A3B2C);
        graphics.fill(cardLeft, cardTop, cardLeft + cardW, cardTop + cardH, 0xFFFCFAF7);
        graphics.fill(cardLeft + 1, cardTop + 1, cardLeft + cardW - 1, cardTop + 2, 0xFFFFFFFF);
        graphics.fill(cardLeft + 1, cardTop + 1, cardLeft + 2, cardTop + cardH - 1, 0xFFFFFFFF);
        graphics.fill(cardLeft + 1, cardTop + cardH - 1, cardLeft + cardW - 1, cardTop + cardH, 0xFFDCD6CA);

        VillageProject current = VillageProject.values()[selectedProject];

        int curY = cardTop + 7;

        graphics.drawString(this.font, current.getDisplayName(), cardLeft + 8, curY, 0x2A2015, false);
        curY += 9 + 4;

        // Wraps to cardW - 16 = 132 px, leaving 8 px padding on each side of the card.
        List<FormattedCharSequence> descLines = this.font.split(Component.literal(current.getDescription()), cardW - 16);
        for (FormattedCharSequence line : descLines) {
            graphics.drawString(this.font, line, cardLeft + 8, curY, 0x5C544D, false);
            curY += 9;
        }
        curY += 5;

        boolean hasWorkers = workers >= current.getRequiredWorkers();
        String workerText = (hasWorkers ? "✔ " : "✗ ") + "Нужно рабочих: " + current.getRequiredWorkers();
        int workerColor = hasWorkers ? 0x1E6B1E : 0x8B1E1E;
        graphics.drawString(this.font, workerText, cardLeft + 8, curY, workerColor, false);
        curY += 9 + 4;

        graphics.drawString(this.font, "Материалы для стройки:", cardLeft + 8, curY, 0x3A342C, false);
        curY += 9 + 3;

        int slotX = cardLeft + 8;
        int slotY = curY;
        
        // Lays out one 18 px slot per cost entry left to right, 22 px apart, with no wrapping.
        for (Map.Entry<Item, Integer> entry : current.getCosts().entrySet()) {
            int invCount = 0;
            if (this.minecraft != null && this.minecraft.player != null) {
                Inventory inv = this.minecraft.player.getInventory();
                for (ItemStack stack : inv.items) {
                    if (stack.getItem() == entry.getKey()) {
                        invCount += stack.getCount();
                    }
                }
            }
            int reqCount = entry.getValue();
            boolean hasEnough = invCount >= reqCount;

            int borderColor = hasEnough ? 0xFF2E7D32 : 0xFFC62828;
            int innerBg = hasEnough ? 0xFFE8F5E9 : 0xFFFFEBEE;
            
            graphics.fill(slotX, slotY, slotX + 18, slotY + 18, borderColor);
            graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, innerBg);
            
            if (mouseX >= slotX && mouseX < slotX + 18 && mouseY >= slotY && mouseY < slotY + 18) {
                // Overlays translucent white on the hovered slot; render uses the same 18 px box
                // for the tooltip.
                graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0x40FFFFFF);
            }
            
            ItemStack iconStack = new ItemStack(entry.getKey(), reqCount);
            graphics.renderFakeItem(iconStack, slotX + 1, slotY + 1);
            
            // Shows the required count in green when covered, otherwise the current count in red.
            // For example, needing 10 and holding 4 shows a red 4.
            String countText = hasEnough ? "§2" + reqCount : "§c" + invCount;
            graphics.renderItemDecorations(this.font, iconStack, slotX + 1, slotY + 1, countText);
            
            slotX += 22;
        }

        // Uses the selector button spacing plus 5 to line the arrow up with the selected button.
        int activeIndicatorY = top + 20 + (selectedProject * 23) + 5;
        graphics.drawString(this.font, "▶", left + 83, activeIndicatorY, 0x7A4E08, false);
    }

    /**
     * Left empty so the panel is not drawn a second time; render draws the dimming overlay and
     * calls renderBg itself.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Фон рисуется в render()
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x75000000); // Затемнение фона
        // The panel is drawn before super.render so widgets appear on top of it, and tooltips come
        // after both.
        this.renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);

        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;

        // Извлекаем координаты карточек для ховер-проверки
        int cardLeft = left + 88;
        int cardTop = top + 18;
        int cardW = 148;
        VillageProject current = VillageProject.values()[selectedProject];
        
        int slotX = cardLeft + 8;
        // Recomputes the first slot's row from the description's wrapped line count, matching
        // where renderBg placed the slots.
        int slotY = getSlotY(current, cardTop, cardW);

        // Подсказки для слотов ресурсов
        for (Map.Entry<Item, Integer> entry : current.getCosts().entrySet()) {
            // Steps through the same 22 px slot positions as renderBg; only the hovered slot
            // builds a tooltip.
            if (mouseX >= slotX && mouseX < slotX + 18 && mouseY >= slotY && mouseY < slotY + 18) {
                int invCount = 0;
                if (this.minecraft != null && this.minecraft.player != null) {
                    Inventory inv = this.minecraft.player.getInventory();
                    for (ItemStack stack : inv.items) {
                        if (stack.getItem() == entry.getKey()) {
                            invCount += stack.getCount();
                        }
                    }
                }
                int reqCount = entry.getValue();
                boolean hasEnough = invCount >= reqCount;

                ItemStack itemStack = new ItemStack(entry.getKey());
                Component itemName = itemStack.getHoverName();
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.literal("§e§l" + itemName.getString()));
                tooltip.add(Component.literal("§7Требуется для стройки: §f" + reqCount + " шт."));

                if (hasEnough) {
                    tooltip.add(Component.literal("§a✔ В наличии: " + invCount + " / " + reqCount + " шт. §2(Хватает)"));
                } else {
                    // For example, needing 10 and holding 4 reports 6 missing.
                    int missing = reqCount - invCount;
                    tooltip.add(Component.literal("§c✗ В наличии: " + invCount + " / " + reqCount + " шт."));
                    tooltip.add(Component.literal("§c  Не хватает: " + missing + " шт."));
                }

                graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
                // At most one slot can be hovered, so the search stops there.
                break;
            }
            slotX += 22;
        }

        // Подсказки для кнопки строительства проекта (если кнопка неактивна)
        if (buildBtn != null && buildBtn.isHoveredOrFocused() && !buildBtn.active) {
            List<Component> btnTooltip = new ArrayList<>();
            
            // Each missing condition adds its own lines; the button is inactive only when at least
            // one fails.
            boolean hasWorkers = this.menu.getAvailableWorkers() >= current.getRequiredWorkers();
            if (!hasWorkers) {
                btnTooltip.add(Component.literal("§cНедостаточно свободных рабочих!"));
                btnTooltip.add(Component.literal("§7Наймите жителей в деревне (Shift+ПКМ после 3 квестов)"));
            }

            boolean hasItems = true;
            if (this.minecraft != null && this.minecraft.player != null) {
                Inventory inv = this.minecraft.player.getInventory();
                for (Map.Entry<Item, Integer> entry : current.getCosts().entrySet()) {
                    int count = 0;
                    for (ItemStack stack : inv.items) {
                        if (stack.getItem() == entry.getKey()) count += stack.getCount();
                    }
                    if (count < entry.getValue()) {
                        hasItems = false;
                        break;
                    }
                }
            }
            if (!hasItems) {
                btnTooltip.add(Component.literal("§cНе хватает материалов в инвентаре!"));
            }

            if (!btnTooltip.isEmpty()) {
                graphics.renderComponentTooltip(this.font, btnTooltip, mouseX, mouseY);
            }
        }

        // Подсказка уровня процветания (значок ранга или счётчик рабочих)
        int score = this.menu.getProsperityScore();
        VillageProsperity.ProsperityTier tier = VillageProsperity.getTier(score);
        String tierBadge = "★ " + tier.getTitle();
        int badgeW = this.font.width(tierBadge);
        
        // Two hover zones show the same tooltip: the tier badge padded by 4 px around its text,
        // and the block holding the worker and score labels.
        if (mouseX >= left + imageWidth - 14 - badgeW && mouseX <= left + imageWidth - 6 &&
            mouseY >= top + 4 && mouseY <= top + 18
            || mouseX >= left + 8 && mouseX <= left + 80 && mouseY >= top + 136 && mouseY <= top + 150) {
            
            List<Component> tierTooltip = new ArrayList<>();
            tierTooltip.add(Component.literal("§6§l" + tier.getTitle() + " §7(Уровень Процветания)"));
            tierTooltip.add(Component.literal("§7Очков развития: §f" + score));
            tierTooltip.add(Component.literal("§eДействующий бонус:"));
            tierTooltip.add(Component.literal("  " + tier.getPerkDescription()));

            VillageProsperity.ProsperityTier[] allTiers = VillageProsperity.ProsperityTier.values();
            // Only tiers before the last in declaration order get a "points to next rank" line.
            if (tier.ordinal() < allTiers.length - 1) {
                VillageProsperity.ProsperityTier next = allTiers[tier.ordinal() + 1];
                int needed = next.getRequiredPoints() - score;
                // Clamped at 0 in case the score already exceeds the next tier's threshold.
                tierTooltip.add(Component.literal("§8До ранга «" + next.getTitle() + "»: §e" + Math.max(0, needed) + " очков"));
            }
            graphics.renderComponentTooltip(this.font, tierTooltip, mouseX, mouseY);
        }
    }

    /**
     * Left empty so the default container title and inventory labels are not drawn over the custom
     * layout.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}
}
