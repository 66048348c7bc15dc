/*
 * Shows a client-side conversation panel for one villager and turns the player's button choices
 * into network payloads sent to the server. The screen has two views, dialogue and quest, and init
 * rebuilds the whole button set for the current view. Which buttons appear depends on the stats
 * snapshot passed in: mayor, homeless and ordinary villagers each get their own layout. render
 * draws the panel, the 3D portrait, the stat lines, a scrollable speech box and, in the quest
 * view, a requirement and reward card. render also stores the speech scroll limit that
 * mouseScrolled uses to clamp the offset.
 */
package me.jalnoro.prosperity.client;

import java.util.List;

import me.jalnoro.prosperity.network.CompleteQuestPayload;
import me.jalnoro.prosperity.network.OpenVanillaTradePayload;
import me.jalnoro.prosperity.network.ReforgeFromVillagerPayload;
import me.jalnoro.prosperity.network.RehabilitateHomelessPayload;
import me.jalnoro.prosperity.network.RequestMayorProjectsPayload;
import me.jalnoro.prosperity.network.ToggleHirePayload;
import me.jalnoro.prosperity.quests.VillagerQuest;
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
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The layout is a fixed 240 by 186 panel centred on the screen. The portrait column is on the left
 * and the header, speech box and buttons sit to its right, starting at x offset 82.
 */
public class VillagerDialogueScreen extends Screen {

    /**
     * Switching views changes this field, resets the speech scroll and calls init again, so the
     * widgets always match the view that is drawn.
     */
    private enum ViewMode {
        DIALOGUE,
        QUEST
    }

    /**
     * Entity id on the client level, resolved into the villager field on each init call.
     */
    private final int villagerId;
    /**
     * Snapshot given when the screen opens. Every role check, quest lookup and stat line reads it,
     * and nothing in this screen refreshes it.
     */
    private final VillagerStats stats;
    /**
     * Stays null when no Villager with the id is found on the client level. The portrait is then
     * skipped and the profession-based buttons fall back to their defaults.
     */
    private Villager villager;
    private ViewMode mode = ViewMode.DIALOGUE;

    // Scroll offset for overflowing speech text.
    private int speechScrollOffset = 0;
    /**
     * Set by render from the wrapped text height, so mouseScrolled clamps against the value from
     * the last drawn frame.
     */
    private int speechMaxScroll = 0;

    // GUI dimensions for dialogue screen
    private static final int GUI_WIDTH = 240;
    private static final int GUI_HEIGHT = 186;

    /**
     * Only stores its inputs; the entity lookup and widget creation wait for init, when minecraft
     * and the screen size are available.
     */
    public VillagerDialogueScreen(int villagerId, VillagerStats stats) {
        super(Component.literal("Диалог"));
        this.villagerId = villagerId;
        this.stats = stats;
    }

    @Override
    protected void init() {
        super.init();
        // init also runs when the view is switched, so old buttons are removed before the new view
        // adds its own.
        clearWidgets();

        if (minecraft != null && minecraft.level != null) {
            // Looked up again each init, so a villager that has left the client level leaves the
            // previous reference in place.
            if (minecraft.level.getEntity(villagerId) instanceof Villager v) this.villager = v;
        }

        // Centring here must match the same formula in render, or the buttons drift off the drawn
        // panel.
        int left = (width - GUI_WIDTH) / 2;
        int top = (height - GUI_HEIGHT) / 2;

        if (mode == ViewMode.DIALOGUE) {
            initDialogueWidgets(left, top);
        } else {
            initQuestWidgets(left, top);
        }
    }

    /**
     * Chooses one of three exclusive layouts in order: mayor, then homeless, then ordinary. Each
     * special layout returns early.
     */
    private void initDialogueWidgets(int left, int top) {
        // The portrait frame ends at x offset 74. A width of 148 makes the buttons end at offset
        // 230, 10 pixels from the panel's right edge.
        int btnX = left + 82;
        int btnWidth = GUI_WIDTH - 92;

        if (stats.isMayor()) {
            // The server answers with the village's project mask, which opens MayorProjectsScreen.
            Button mayorBtn = Button.builder(Component.literal("🏛 Проекты Поселения"), b ->
                            PacketDistributor.sendToServer(new RequestMayorProjectsPayload(villager.blockPosition())))
                    .bounds(btnX, top + 84, btnWidth, 22)
                    .tooltip(Tooltip.create(Component.literal(
                            "§6Благоустройство поселения на ваши материалы:\n§7освещение, колодец, мостовые, озеленение и фасады.")))
                    .build();
            // The click sends the villager's block position rather than its id, so villager must
            // be non-null when this button is pressed.
            addRenderableWidget(mayorBtn);

            Button tradeBtn = Button.builder(Component.literal("📜 Товары и Казна Ратуши"), b ->
                    PacketDistributor.sendToServer(new OpenVanillaTradePayload(villagerId))
            ).bounds(btnX, top + 112, btnWidth, 20)
                    .tooltip(Tooltip.create(Component.literal("§eТорговый обмен с канцелярией мэрии.")))
                    .build();
            addRenderableWidget(tradeBtn);

            Button byeBtn = Button.builder(Component.literal("До встречи, господин Мэр"), b -> onClose())
                    .bounds(btnX, top + 158, btnWidth, 20).build();
            addRenderableWidget(byeBtn);
            // Returning here keeps the ordinary quest, trade and hire buttons off the mayor's
            // layout.
            return;
        }

        if (stats.isHomeless()) {
            // Stays false when there is no client player, which leaves the help button disabled.
            boolean hasItems = false;
            if (minecraft != null && minecraft.player != null) {
                Inventory inv = minecraft.player.getInventory();
                // The client-side check needs at least 5 bread and 1 emerald, the same amounts
                // shown in the tooltip.
                hasItems = inv.countItem(Items.BREAD) >= 5 && inv.countItem(Items.EMERALD) >= 1;
            }

            Button helpBtn = Button.builder(Component.literal("Помочь подняться со дна"), b -> {
                PacketDistributor.sendToServer(new RehabilitateHomelessPayload(villagerId));
                // The screen closes right after sending, so it never shows stale homeless stats
                // after the request.
                onClose();
            }).bounds(btnX, top + 84, btnWidth, 22)
                    .tooltip(Tooltip.create(Component.literal(
                            "§aДать бродяге еду и немного денег:\n"
                            + "§7• 5x Хлеб\n§7• 1x Изумруд\n§eНаграда: благодарность деревни (+25 очков процветания)!")))
                    .build();
            // Evaluated only when init runs, so inventory changes while the screen is open show up
            // only after the widgets are rebuilt.
            helpBtn.active = hasItems;
            addRenderableWidget(helpBtn);

            Button leaveBtn = Button.builder(Component.literal("Оставить под картонкой"), b -> onClose())
                    .bounds(btnX, top + 112, btnWidth, 20)
                    .tooltip(Tooltip.create(Component.literal("§7Пройти мимо и оставить бедолагу ютиться у мусорки.")))
                    .build();
            addRenderableWidget(leaveBtn);

            Button byeBtn = Button.builder(Component.literal("Закрыть"), b -> onClose())
                    .bounds(btnX, top + 158, btnWidth, 20).build();
            addRenderableWidget(byeBtn);
            return;
        }

        // Ordinary buttons stack downward from here in 20-pixel steps. Each button is 18 pixels
        // high, which leaves a 2-pixel gap.
        int btnY = top + 84;

        boolean isUnemployed = false;
        boolean isBlacksmith = false;
        
        if (villager != null) {
            VillagerProfession prof = villager.getVillagerData().getProfession();
            // Nitwits count as unemployed along with villagers that have no profession. With no
            // villager resolved, both flags stay false, so trade remains enabled and no reforge
            // button appears.
            isUnemployed = (prof == VillagerProfession.NONE || prof == VillagerProfession.NITWIT);
            isBlacksmith = (prof == VillagerProfession.ARMORER || prof == VillagerProfession.WEAPONSMITH || prof == VillagerProfession.TOOLSMITH);
        }

        Button askQuestBtn = Button.builder(Component.literal("Поручения"), b -> {
            mode = ViewMode.QUEST;
            speechScrollOffset = 0;
            // Calling init clears these dialogue buttons and builds the quest view in their place.
            init();
        }).bounds(btnX, btnY, btnWidth, 18).build();
        addRenderableWidget(askQuestBtn);
        btnY += 20;

        Button tradeBtn = Button.builder(Component.literal("Торговля"), b -> {
            PacketDistributor.sendToServer(new OpenVanillaTradePayload(villagerId));
        }).bounds(btnX, btnY, btnWidth, 18).build();
        
        // The button is still added when disabled, so its tooltip can explain why trading is
        // blocked.
        if (isUnemployed) {
            tradeBtn.active = false;
            tradeBtn.setTooltip(Tooltip.create(Component.literal(
                    "§cС этим жителем нельзя торговать!\n§7Он безработный. Установите рабочее место рядом,\n§7чтобы обучить его профессии (компостер, верстак и др.).")));
        }
        addRenderableWidget(tradeBtn);
        btnY += 20;

        // Smith professions take priority, so a hired armorer, weaponsmith or toolsmith gets the
        // reforge button and never the hire toggle.
        if (isBlacksmith) {
            Button reforgeBtn = Button.builder(Component.literal("⚒ Перековать снаряжение"), b -> {
                PacketDistributor.sendToServer(new ReforgeFromVillagerPayload(villagerId));
                onClose();
            }).bounds(btnX, btnY, btnWidth, 18)
                    .tooltip(Tooltip.create(Component.literal(
                            "§6Перековать предмет в правой руке:\n"
                            + "§7• Стоимость: 1 Изумруд и 1 Железный слиток\n"
                            + "§7• Случайное свойство (Острый, Закалённый, Блистательный и др.)")))
                    .build();
            addRenderableWidget(reforgeBtn);
            btnY += 20;
        } else if (stats.getCompletedQuests() >= 3 || stats.isHired()) {
            // After enough completed quests the villager can be hired as a construction worker
            String hireText = stats.isHired() ? "Освободить от работ" : "Нанять на стройку";
            Button hireBtn = Button.builder(Component.literal(hireText), b -> 
                PacketDistributor.sendToServer(new ToggleHirePayload(villagerId))
            ).bounds(btnX, btnY, btnWidth, 18).build();
            addRenderableWidget(hireBtn);
            btnY += 20;
        }

        // Fixed at y offset 162 rather than at btnY, so the close button stays in place whether 2
        // or 3 buttons are stacked above it.
        Button byeBtn = Button.builder(Component.literal("Закрыть"), b -> onClose())
                .bounds(btnX, top + 162, btnWidth, 18).build();
        addRenderableWidget(byeBtn);
    }

    /**
     * Builds the quest view. The hand-in button exists only when a quest is active, and the back
     * button is always added.
     */
    private void initQuestWidgets(int left, int top) {
        int btnX = left + 82;
        int btnWidth = GUI_WIDTH - 92;

        // With no current quest, only the back button is created and render shows the no-quests
        // line instead of the card.
        VillagerQuest quest = stats.getCurrentQuest();
        if (quest != null) {
            Button completeBtn = Button.builder(Component.literal("Сдать предметы"), b ->
                    PacketDistributor.sendToServer(new CompleteQuestPayload(villagerId))
            ).bounds(btnX, top + 130, btnWidth, 20).build();

            // Disable when player can't fulfil the quest
            boolean canComplete = false;
            if (minecraft != null && minecraft.player != null) {
                int count = 0;
                // Only the main inventory item list is counted, so matching items in armor or
                // offhand slots do not help. For example, stacks of 6 and 5 give a count of 11.
                for (ItemStack s : minecraft.player.getInventory().items) {
                    if (s.is(quest.getRequiredItem())) count += s.getCount();
                }
                // With 11 counted against a requirement of 10, the button is enabled. With 9 it
                // stays disabled and gets the shortage tooltip.
                canComplete = count >= quest.getRequiredCount();
            }
            completeBtn.active = canComplete;
            if (!canComplete) {
                completeBtn.setTooltip(Tooltip.create(Component.literal("§cУ вас недостаточно предметов для завершения поручения!")));
            }
            addRenderableWidget(completeBtn);
        }

        Button backBtn = Button.builder(Component.literal("Назад"), b -> {
            mode = ViewMode.DIALOGUE;
            speechScrollOffset = 0;
            init();
        }).bounds(btnX, top + 158, btnWidth, 20).build();
        addRenderableWidget(backBtn);
    }

    // ── Scroll support for long speech text ──────────────────────────────────
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll events are taken only when the text overflows. Otherwise they go straight to the
        // parent handler.
        if (scrollY != 0 && speechMaxScroll > 0) {
            int oldOffset = speechScrollOffset;
            // One wheel notch moves 12 pixels, and wheel up (positive scrollY) moves toward the
            // top. With a max of 22, two downward notches go 0, then 12, then 22, clamped.
            speechScrollOffset = Math.max(0, Math.min(speechMaxScroll,
                    speechScrollOffset - (int)(scrollY * 12)));
            // The event is consumed only when the offset actually moved. At either end it falls
            // through to super.
            if (speechScrollOffset != oldOffset) return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Replaces the default backdrop with nothing: super.render calls it after the panel is drawn,
     * so render() draws the flat translucent fill itself before the panel.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Everything custom is drawn before super.render, so the buttons appear on top of the panel.
     * Slot tooltips are drawn afterwards, so they sit above the buttons.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Plain translucent backdrop
        graphics.fill(0, 0, this.width, this.height, 0x60000000);

        // Must match init's centring so the drawn panel lines up with the widget bounds.
        int left = (width - GUI_WIDTH) / 2;
        int top = (height - GUI_HEIGHT) / 2;

        // ── Outer dark border ─────────────────────────────────────────────────
        graphics.fill(left - 1, top - 1, left + GUI_WIDTH + 1, top + GUI_HEIGHT + 1, 0xFF353028);

        // ── Main background ───────────────────────────────────────────────────
        graphics.fill(left, top, left + GUI_WIDTH, top + GUI_HEIGHT, 0xFFF2EFE9);

        // ── 3D beveled inner border ───────────────────────────────────────────
        graphics.fill(left,       top,       left + GUI_WIDTH - 1, top + 2,             0xFFFFFFFF);
        // Light strips on the top and left edges with darker strips on the bottom and right give
        // the raised bevel look.
        graphics.fill(left,       top,       left + 2,             top + GUI_HEIGHT - 1, 0xFFFFFFFF);
        graphics.fill(left + 2,   top + GUI_HEIGHT - 2, left + GUI_WIDTH, top + GUI_HEIGHT, 0xFFB0AAA0);
        graphics.fill(left + GUI_WIDTH - 2, top + 2,      left + GUI_WIDTH,   top + GUI_HEIGHT, 0xFFB0AAA0);

        // ── Portrait frame ────────────────────────────────────────────────────
        graphics.fill(left + 8, top + 8,   left + 74, top + 128, 0xFFB8B2A6);
        // The 1-pixel lighter frame surrounds a dark inset where the entity is rendered.
        graphics.fill(left + 9, top + 9,   left + 73, top + 127, 0xFF242220);

        if (villager != null) {
            graphics.pose().pushPose();
            // The villager is drawn inside the inset box at scale 32 and turns to follow the mouse
            // position.
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                    left + 10, top + 10, left + 72, top + 126, 32, 0.0625f, mouseX, mouseY, villager);
            graphics.pose().popPose();
        }

        // ── Stats bar under portrait ──────────────────────────────────────────
        if (stats.isMayor()) {
            // The three stat lines sit under the portrait at 12-pixel spacing, with the content
            // chosen by role.
            graphics.drawString(font, "§6[Глава]", left + 10, top + 134, 0x000000, false);
            graphics.drawString(font, "Разум: " + stats.getIntellect(), left + 10, top + 146, 0x333333, false);
            graphics.drawString(font, "Опыт: ★★★★★", left + 10, top + 158, 0x333333, false);
        } else if (stats.isHomeless()) {
            graphics.drawString(font, "§8[Бродяга]", left + 10, top + 134, 0x000000, false);
            graphics.drawString(font, "Нужда: крайняя",  left + 10, top + 146, 0x882222, false);
            graphics.drawString(font, "Ночлег: картон",  left + 10, top + 158, 0x555555, false);
        } else {
            graphics.drawString(font, "Сила: " + stats.getPhysicalStrength(), left + 10, top + 134, 0x333333, false);
            graphics.drawString(font, "Интел: " + stats.getIntellect(),        left + 10, top + 146, 0x333333, false);
            graphics.drawString(font, "Квесты: " + stats.getCompletedQuests(), left + 10, top + 158, 0x333333, false);
        }

        // ── Villager name ─────────────────────────────────────────────────────
        String firstName = VillagerBiography.getFirstName(villager);
        String displayName;
        if (stats.isMayor()) {
            displayName = "👑 Мэр " + firstName;
        } else if (stats.isHomeless()) {
            displayName = (VillagerBiography.isFemale(villager) ? "🏚 Бездомная " : "🏚 Бездомный ") + firstName;
        } else {
            displayName = firstName;
        }
        // Truncate names that overflow the header
        if (font.width(displayName) > GUI_WIDTH - 94) {
            displayName = font.plainSubstrByWidth(displayName, GUI_WIDTH - 100) + "…";
        }
        // The header colour follows the role: gold-brown for the mayor, dark red for homeless
        // villagers, near-black otherwise.
        int titleColor = stats.isMayor() ? 0x8B5E14 : (stats.isHomeless() ? 0x882222 : 0x222222);
        graphics.drawString(font, displayName, left + 82, top + 10, titleColor, false);

        // ── Trust bar ─────────────────────────────────────────────────────────
        if (stats.isMayor()) {
            graphics.drawString(font, "§6Кабинет Градоначальника", left + 82, top + 22, 0x000000, false);
        } else if (stats.isHomeless()) {
            graphics.drawString(font, "§8Отверженный судьбой", left + 82, top + 22, 0x000000, false);
        } else {
            // Trust shows one filled star per completed quest, capped at 5. For example, 2 quests
            // draw two filled stars and three empty ones.
            int stars = Math.min(5, stats.getCompletedQuests());
            StringBuilder starStr = new StringBuilder();
            for (int i = 0; i < 5; i++) starStr.append(i < stars ? "★" : "☆");
            graphics.drawString(font, "Доверие: §6" + starStr, left + 82, top + 22, 0x444444, false);
        }

        // ── Speech box frame ──────────────────────────────────────────────────
        graphics.fill(left + 80, top + 34, left + GUI_WIDTH - 8, top + 78, 0xFFB8B2A6);
        graphics.fill(left + 81, top + 35, left + GUI_WIDTH - 9, top + 77, 0xFFFCFAF7);

        // ── Speech / Quest text area with scroll support ──────────────────────
        String textToDraw;
        if (mode == ViewMode.DIALOGUE) {
            if (stats.isMayor()) {
                textToDraw = "«Приветствую в канцелярии мэрии! Закажите городские проекты для поселения, а городская казна и обмен ресурсами всегда открыты для вас!»";
            } else if (stats.isHomeless()) {
                textToDraw = villager != null
                        ? VillagerBiography.getHomelessBiography(villager.getUUID())
                        : "«Подайте бедному скитальцу на кусок хлеба... Судьба отняла у меня всё.»";
            } else {
                int stars = Math.min(5, stats.getCompletedQuests());
                // The same 0 to 5 star count picks the greeting. For example, 7 completed quests
                // cap at 5 and use the default hero line.
                textToDraw = switch (stars) {
                    case 0 -> "«День добрый. Чем могу помочь путнику?»";
                    case 1, 2 -> "«Рад видеть вас снова! Деревня постепенно крепнет благодаря вам.»";
                    case 3, 4 -> "«Приветствую, почтенный друг! Вы сделали так много для нашей общины.»";
                    default -> "«Вы истинный герой нашего поселения! Мы никогда не забудем вашу помощь.»";
                };
            }
        } else {
            VillagerQuest quest = stats.getCurrentQuest();
            if (quest != null) {
                textToDraw = "«Мне очень нужны эти ресурсы для работы. Принесите их, и я щедро награжу вас изумрудами!»";
            } else {
                textToDraw = "«Сейчас у меня нет поручений.»";
            }
        }

        // Wrap speech to the dialogue area width
        List<FormattedCharSequence> lines = font.split(Component.literal(textToDraw), 136);
        // Each wrapped line takes 10 pixels. For example, 6 lines are 60 pixels tall, giving a
        // scroll limit of 60 - 38 = 22.
        int totalHeight = lines.size() * 10;
        int viewHeight = 38; // visible window height in pixels
        speechMaxScroll = Math.max(0, totalHeight - viewHeight);

        // Scissor-clip the speech body to avoid overdraw
        int scissorLeft = left + 81;
        int scissorTop = top + 35;
        int scissorRight = left + GUI_WIDTH - 9;
        int scissorBottom = top + 77;
        // The clip rectangle matches the inner speech box fill exactly, so scrolled lines cannot
        // spill over the frame.
        graphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);

        // The first line starts 3 pixels below the box's inner top and moves up as the offset
        // grows.
        int lineY = top + 38 - speechScrollOffset;
        for (FormattedCharSequence line : lines) {
            // Lines whose top is more than one line above the box, or below its bottom, are
            // skipped. Partly visible lines are drawn and then trimmed by the scissor.
            if (lineY >= top + 35 - 10 && lineY <= top + 77) {
                graphics.drawString(font, line, left + 85, lineY, 0x222222, false);
            }
            lineY += 10;
        }
        graphics.disableScissor();

        // Tiny scroll indicator on the right side
        if (speechMaxScroll > 0) {
            int trackX = left + GUI_WIDTH - 12;
            int trackY = top + 36;
            int trackH = 40;
            graphics.fill(trackX, trackY, trackX + 2, trackY + trackH, 0x55B8B2A6);
            // The thumb is proportional to the visible share, with a minimum of 8 pixels. For
            // example, 40 * 38 / 60 = 25 pixels.
            int thumbH = Math.max(8, trackH * viewHeight / totalHeight);
            // The thumb travels over the track height minus its own height. With offset 11, max 22
            // and thumb 25, it sits 11 * 15 / 22 = 7 pixels down, using integer division.
            int thumbY = trackY + speechScrollOffset * (trackH - thumbH) / speechMaxScroll;
            graphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF7A5835);
        }

        // ── Quest task info panel ─────────────────────────────────────────────
        if (mode == ViewMode.QUEST && stats.getCurrentQuest() != null) {
            VillagerQuest quest = stats.getCurrentQuest();
            int cardX = left + 82;
            int cardY = top + 82;
            int cardW = GUI_WIDTH - 92;
            int cardH = 44;

            graphics.fill(cardX, cardY, cardX + cardW, cardY + cardH, 0xFF4A3B2C);
            graphics.fill(cardX + 1, cardY + 1, cardX + cardW - 1, cardY + cardH - 1, 0xFFFCFAF7);

            // Recounted each frame the same way as in initQuestWidgets, so the card tracks
            // inventory changes even though the button state does not.
            int playerInvCount = 0;
            if (minecraft != null && minecraft.player != null) {
                for (ItemStack s : minecraft.player.getInventory().items) {
                    if (s.is(quest.getRequiredItem())) playerInvCount += s.getCount();
                }
            }
            boolean hasEnough = playerInvCount >= quest.getRequiredCount();

            int reqSlotX = cardX + 6;
            int reqSlotY = cardY + 6;
            // Green when the requirement is met, red otherwise, for both the slot border and its
            // inner fill.
            int borderColor = hasEnough ? 0xFF2E7D32 : 0xFFC62828;
            int innerBg    = hasEnough ? 0xFFE8F5E9 : 0xFFFFEBEE;
            graphics.fill(reqSlotX, reqSlotY, reqSlotX + 18, reqSlotY + 18, borderColor);
            graphics.fill(reqSlotX + 1, reqSlotY + 1, reqSlotX + 17, reqSlotY + 17, innerBg);

            ItemStack reqStack = new ItemStack(quest.getRequiredItem(), quest.getRequiredCount());
            graphics.renderFakeItem(reqStack, reqSlotX + 1, reqSlotY + 1);

            // The slot overlay shows the required amount in green once it is met. Otherwise it
            // shows the player's current count in red.
            String countDecor = hasEnough
                    ? "§2" + quest.getRequiredCount()
                    : "§c" + playerInvCount;
            graphics.renderItemDecorations(font, reqStack, reqSlotX + 1, reqSlotY + 1, countDecor);

            String itemName = reqStack.getHoverName().getString();
            // Wide item names are cut to their first 8 characters plus two dots, so they fit
            // before the arrow at x offset 82.
            if (font.width(itemName) > 52) itemName = itemName.substring(0, Math.min(8, itemName.length())) + "..";
            graphics.drawString(font, itemName, cardX + 28, cardY + 6, 0x1A1A1A, false);
            graphics.drawString(font, playerInvCount + "/" + quest.getRequiredCount() + " шт.",
                    cardX + 28, cardY + 16, hasEnough ? 0x2E7D32 : 0xC62828, false);

            graphics.drawString(font, "§8->", cardX + 82, cardY + 11, 0x7A5835, false);

            int rewSlotX = cardX + 98;
            int rewSlotY = cardY + 6;
            graphics.fill(rewSlotX, rewSlotY, rewSlotX + 18, rewSlotY + 18, 0xFF2E7D32);
            graphics.fill(rewSlotX + 1, rewSlotY + 1, rewSlotX + 17, rewSlotY + 17, 0xFFE8F5E9);
            // The reward slot always has the green styling, and the stack size equals the emerald
            // reward.
            ItemStack emeraldStack = new ItemStack(Items.EMERALD, quest.getRewardEmeralds());
            graphics.renderFakeItem(emeraldStack, rewSlotX + 1, rewSlotY + 1);
            graphics.renderItemDecorations(font, emeraldStack, rewSlotX + 1, rewSlotY + 1,
                    "§2" + quest.getRewardEmeralds());

            graphics.drawString(font, "§2+" + quest.getRewardEmeralds() + " Изм.", cardX + 118, cardY + 6, 0x000000, false);
            graphics.drawString(font, "§6+10 Доверия", cardX + 118, cardY + 16, 0x000000, false);

            // The shortfall is required minus held. For example, needing 10 while holding 4 shows
            // 6.
            String statusNote = hasEnough
                    ? "§2Готово к сдаче!"
                    : "§cНужно ещё: " + (quest.getRequiredCount() - playerInvCount) + " шт.";
            graphics.drawString(font, statusNote, cardX + 6, cardY + 30, 0x000000, false);
        }

        // The parent render draws the widgets. It also calls the empty renderBackground override,
        // so nothing covers the panel drawn above.
        super.render(graphics, mouseX, mouseY, partialTick);

        // ── Tooltips of slots ─────────────────────────────────────────────────
        if (mode == ViewMode.QUEST && stats.getCurrentQuest() != null) {
            VillagerQuest quest = stats.getCurrentQuest();
            int cardX = left + 82;
            int cardY = top + 82;

            int reqSlotX = cardX + 6;
            int reqSlotY = cardY + 6;
            if (mouseX >= reqSlotX && mouseX < reqSlotX + 18 && mouseY >= reqSlotY && mouseY < reqSlotY + 18) {
                // The tooltip stack uses the default count, because only the item's own tooltip is
                // wanted here.
                ItemStack reqStack = new ItemStack(quest.getRequiredItem());
                graphics.renderTooltip(font, reqStack, mouseX, mouseY);
            }

            int rewSlotX = cardX + 98;
            int rewSlotY = cardY + 6;
            // The reward tooltip is custom text rather than the emerald's item tooltip, so it can
            // also list the trust bonus.
            if (mouseX >= rewSlotX && mouseX < rewSlotX + 18 && mouseY >= rewSlotY && mouseY < rewSlotY + 18) {
                List<Component> tooltip = List.of(
                        Component.literal("§aИзумруд x" + quest.getRewardEmeralds()),
                        Component.literal("§6+10 очков доверия жителя")
                );
                graphics.renderComponentTooltip(font, tooltip, mouseX, mouseY);
            }
        }
    }
}
