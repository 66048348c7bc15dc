/*
 * Draws a client-side info card at the top centre of the HUD for the villager or village guard
 * under the crosshair, when it is within 6 blocks. onRenderGui runs after each GUI render, checks
 * the crosshair target and hands off to one of two card renderers. Both renderers measure their
 * strings, size and centre the card, draw the same framed layout and call renderStatBar for two
 * progress bars. Nothing is kept between frames: every string, width and ratio is recomputed from
 * the entity on each render.
 */
package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModProfessions;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;
import me.jalnoro.prosperity.stats.VillagerStats;
import me.jalnoro.prosperity.util.RussianPlural;
import me.jalnoro.prosperity.village.VillagerBiography;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Subscribing with Dist.CLIENT keeps this handler off dedicated servers, where the Minecraft
 * client class and the GUI do not exist.
 */
@EventBusSubscriber(modid = "prosperity", value = Dist.CLIENT)
public class VillagerStatsOverlay {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn when there is no player or level yet, such as on the title screen, or
        // when the player has hidden the HUD.
        if (mc.player == null || mc.level == null || mc.options.hideGui) return;
        
        // hitResult is the crosshair target, so block hits and misses draw no card.
        if (mc.hitResult instanceof EntityHitResult entityHit) {
            if (entityHit.getEntity() instanceof Villager villager) {
                // The value is a squared distance, so 36.0 means 6 blocks; comparing squares
                // avoids a square root every frame.
                if (mc.player.distanceToSqr(villager) <= 36.0) {
                    renderVillagerOverlay(event.getGuiGraphics(), mc.font, villager, event.getGuiGraphics().guiWidth(), event.getGuiGraphics().guiHeight());
                }
            } else if (entityHit.getEntity() instanceof VillageGuardEntity guard) {
                if (mc.player.distanceToSqr(guard) <= 36.0) {
                    renderGuardOverlay(event.getGuiGraphics(), mc.font, guard, event.getGuiGraphics().guiWidth(), event.getGuiGraphics().guiHeight());
                }
            }
        }
    }

    private static void renderGuardOverlay(GuiGraphics graphics, Font font, VillageGuardEntity guard, int screenWidth, int screenHeight) {
        boolean isKnight = guard instanceof VillageKnightEntity;
        String defaultName = isKnight ? "Рыцарь деревни" : "Стражник деревни";

        // A custom name takes precedence over the default label chosen from the knight check.
        String name = guard.hasCustomName() ? guard.getCustomName().getString() : defaultName;
        // Health and max health are truncated to ints, so 19.6 of 20 shows as 19/20.
        String hpText = "HP " + (int) guard.getHealth() + "/" + (int) guard.getMaxHealth();
        int hpW = font.width(hpText);
        String armText = "Броня: " + guard.getArmorValue();
        int armW = font.width(armText);
        String healthLabel = "Здоровье";
        int healthW = font.width(healthLabel);
        String stanceName = guard.getStance().getDisplayName();
        
        String icon = isKnight ? "§6[🛡] §e" : "§6[⚔] §e";
        // The cast runs only when isKnight is true, because && stops early for plain guards.
        String blockInfo = (isKnight && ((VillageKnightEntity) guard).isKnightBlocking()) ? " §a[Блок]" : "";
        String statusStr = icon + stanceName + blockInfo + " §8• §7[ПКМ для смены]";
        // The status line starts 8px in, and keeps 8px clear on the right too.
        int statusW = font.width(statusStr) + 16;

        // The title row holds the name at the left and the HP text at the right: 8px margins on
        // each side plus a 4px gap gives 20.
        int titleW = font.width(name) + hpW + 20;
        // The stats row has two labels with 8px margins and an 8px gap between them, which adds
        // 24. The same 24 is subtracted for the bars further down.
        int statsW = healthW + armW + 24;
        
        // The widest row decides the card width, with 176 as the floor. Example: a 60px name and
        // 40px HP give 120, and a 150px status gives 166, so the width stays 176.
        int width = Math.max(176, Math.max(titleW, Math.max(statusW, statsW)));
        int height = 50;
        // The card is centred but clamped to 4px from the left edge. Example: a 320px screen and a
        // 176px card give x = 160 - 88 = 72.
        int x = Math.max(4, (screenWidth / 2) - (width / 2));
        int y = 12;

        // GRAPHIC CARD BACKGROUND
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0x99000000);       // Outer border (Shadow)
        graphics.fill(x, y, x + width, y + height, 0xD8101216);                       // Main background
        graphics.fill(x, y, x + width, y + 1, 0x605A6577);                            // Top border
        graphics.fill(x, y + height - 1, x + width, y + height, 0x40363E4B);          // Bottom border
        graphics.fill(x, y, x + 1, y + height, 0x504A5464);                           // Left border
        graphics.fill(x + width - 1, y, x + width, y + height, 0x40363E4B);           // Right border

        // HEADER: Name and Health text
        int textY = y + 5;
        graphics.drawString(font, name, x + 8, textY, 0xFFFFFFFF, true);
        // Right-aligned so the HP text ends 8px inside the right edge, mirroring the name's left
        // margin.
        graphics.drawString(font, hpText, x + width - 8 - hpW, textY, 0xFF81C784, true);

        // DIVIDER
        graphics.fill(x + 6, y + 16, x + width - 6, y + 17, 0x22FFFFFF);

        // STATS SECTION: Progress Bars & Stats labels
        int barW = (width - 24) / 2;
        int barH = 4;
        int barY = y + 25;
        
        graphics.drawString(font, healthLabel, x + 8, y + 18, 0xFFB0BEC5, true);
        graphics.drawString(font, armText, x + width - 8 - armW, y + 18, 0xFFB0BEC5, true);
        
        // HP Bar
        renderStatBar(graphics, x + 8, barY + 3, barW, barH, guard.getHealth() / guard.getMaxHealth(), 0xFF43A047, 0xFF81C784);
        
        // Armor Bar
        float armRatio = Math.min(20, guard.getArmorValue()) / 20.0f;
        renderStatBar(graphics, x + width - 8 - barW, barY + 3, barW, barH, armRatio, 0xFF78909C, 0xFFB0BEC5);

        // DIVIDER
        graphics.fill(x + 6, y + 36, x + width - 6, y + 37, 0x22FFFFFF);

        // INTERACTION PROMPT / STATUS
        int statusY = y + 39;
        graphics.drawString(font, statusStr, x + 8, statusY, 0xFFFFFFFF, true);
    }

    /**
     * Reads the VillagerStats attachment and the vanilla villager data. It then picks the title,
     * level badge and status line by a fixed priority and lays them out in the same card frame as
     * the guard.
     */
    private static void renderVillagerOverlay(GuiGraphics graphics, Font font, Villager villager, int screenWidth, int screenHeight) {
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        VillagerData data = villager.getVillagerData();
        VillagerProfession profession = data.getProfession();

        // The translation key joins the villager type's description id and the profession name
        // with a dot. A custom name replaces it on the next line.
        Component profComponent = Component.translatable(villager.getType().getDescriptionId() + "." + profession.name());
        String titleText = villager.hasCustomName() ? villager.getCustomName().getString() : profComponent.getString();
        String levelText = "";
        int lvlW = 0;
        
        // Special titles and status
        if (stats.isMayor()) {
            String firstName = VillagerBiography.getFirstName(villager);
            titleText = "👑 Мэр " + firstName + " §e[Градоначальник]";
            levelText = "★ Мэр";
            lvlW = font.width(levelText);
        } else if (stats.isHomeless()) {
            String firstName = VillagerBiography.getFirstName(villager);
            titleText = "§8🏚 " + firstName + " " + (VillagerBiography.isFemale(villager) ? "§7[Бездомная]" : "§7[Бездомный]");
            levelText = "§cНа дне";
            lvlW = font.width(levelText);
        } else if (!villager.isBaby() && profession != VillagerProfession.NONE && profession != VillagerProfession.NITWIT) {
            levelText = "Ур. " + data.getLevel();
            lvlW = font.width(levelText);
        }

        int phys = stats.getPhysicalStrength();
        int intel = stats.getIntellect();
        String physLabel = "Сила: " + phys;
        String intelLabel = "Интеллект: " + intel;
        int intelW = font.width(intelLabel);

        // Status text with hiring readiness
        String statusText;
        int statusColor = 0xFFFFFFFF;
        
        // The first matching branch wins. Babies are caught before the engineer check, and an
        // engineer is labelled as the builder even if also hired, because isHired is tested later.
        if (stats.isMayor()) {
            statusText = "§6[🏛] §eМэр Поселения §8• §7Управление проектами города";
            statusColor = 0xFFFFD700;
        } else if (stats.isHomeless()) {
            statusText = "§8[🏚] §eЮтится у мусорки §8• §fПКМ чтобы помочь выбраться со дна";
            statusColor = 0xFFFFAA00;
        } else if (villager.isBaby()) {
            statusText = "§7Слишком юн для поручений";
            statusColor = 0xFF9E9E9E;
        } else if (profession == ModProfessions.ENGINEER.get()) {
            statusText = "§6[⚒] §eГлавный строитель деревни";
        } else if (profession == VillagerProfession.NITWIT) {
            statusText = "§8Не желает работать или обучаться";
            statusColor = 0xFF888888;
        } else if (stats.isHired()) {
            statusText = "§2[✔] §aНанят на стройку §8• §7Рабочий";
        } else if (stats.getCompletedQuests() >= 3) {
            statusText = "§6[★] §aГотов к найму §8• §eShift + ПКМ";
        } else {
            int quests = stats.getCompletedQuests();
            // This branch runs only for quests below 3, so needed is 3 - quests, from 3 down to 1.
            // The max keeps it at least 1. Example: quests=1 gives 2 quests needed.
            int needed = Math.max(1, 3 - quests);
            // Any quests count other than 1 or 2 falls through to three empty stars.
            String stars = (quests == 1) ? "§e★§8☆☆" : (quests == 2) ? "§e★★§8☆" : "§8☆☆☆";
            statusText = stars + " §7" + RussianPlural.neededQuests(needed) + " для найма";
            statusColor = 0xFFCCCCCC;
        }

        // The level badge adds its width plus a 12px gap only when present, and 16 covers the two
        // 8px margins.
        int titleW = font.width(titleText) + (lvlW > 0 ? lvlW + 12 : 0) + 16;
        int statsW = font.width(physLabel) + intelW + 24;
        int statusW = font.width(statusText) + 16;
        
        int width = Math.max(176, Math.max(titleW, Math.max(statusW, statsW)));
        int height = 50;
        int x = Math.max(4, (screenWidth / 2) - (width / 2));
        int y = 12;

        // GRAPHIC CARD BACKGROUND
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0x99000000); // Outer border (Shadow)
        graphics.fill(x, y, x + width, y + height, 0xD8101216);                 // Main background
        graphics.fill(x, y, x + width, y + 1, 0x605A6577);                      // Top border
        graphics.fill(x, y + height - 1, x + width, y + height, 0x40363E4B);    // Bottom border
        graphics.fill(x, y, x + 1, y + height, 0x504A5464);                     // Left border
        graphics.fill(x + width - 1, y, x + width, y + height, 0x40363E4B);     // Right border

        // HEADER: Name and Level text
        int textY = y + 5;
        graphics.drawString(font, titleText, x + 8, textY, 0xFFFFFFFF, true);
        if (lvlW > 0) {
            graphics.drawString(font, levelText, x + width - 8 - lvlW, textY, 0xFFFFD54F, true);
        }

        // DIVIDER
        graphics.fill(x + 6, y + 16, x + width - 6, y + 17, 0x22FFFFFF);

        // STATS SECTION: Progress Bars & Stats labels
        int barW = (width - 24) / 2;
        int barH = 4;
        // The bars sit one pixel lower than on the guard card (y+29 versus y+28), under labels
        // drawn at y+19.
        int barY = y + 29;
        
        graphics.drawString(font, physLabel, x + 8, y + 19, 0xFFFF8A80, true);
        graphics.drawString(font, intelLabel, x + width - 8 - intelW, y + 19, 0xFF82B1FF, true);
        
        // Physical Bar
        renderStatBar(graphics, x + 8, barY, barW, barH, Math.min(100, phys) / 100.0f, 0xFFE53935, 0xFFFF8A80);
        
        // Intelligence Bar
        renderStatBar(graphics, x + width - 8 - barW, barY, barW, barH, Math.min(100, intel) / 100.0f, 0xFF1E88E5, 0xFF82B1FF);

        // DIVIDER
        graphics.fill(x + 6, y + 36, x + width - 6, y + 37, 0x22FFFFFF);

        // INTERACTION PROMPT
        int statusY = y + 39;
        // statusColor is only the base colour; the § formatting codes inside statusText recolour
        // the parts that follow them.
        graphics.drawString(font, statusText, x + 8, statusY, statusColor, true);
    }

    /**
     * Draws a 1px dark frame around a dark track, then a fill proportional to the ratio clamped to
     * 0..1, with its top row in the highlight colour.
     */
    private static void renderStatBar(GuiGraphics graphics, int x, int y, int width, int height, float ratio, int fillColor, int highlightColor) {
        // Draw background (dark with border)
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF0D0E12);
        graphics.fill(x, y, x + width, y + height, 0xFF1C1E24);
        
        // Draw fill
        int fillWidth = (int) (width * Math.max(0.0f, Math.min(1.0f, ratio)));
        // With a zero fill width only the empty track is drawn, so no zero-width rectangles are
        // issued.
        if (fillWidth > 0) {
            graphics.fill(x, y, x + fillWidth, y + height, fillColor);
            // Top specular highlight
            graphics.fill(x, y, x + fillWidth, y + 1, highlightColor);
        }
    }
}
