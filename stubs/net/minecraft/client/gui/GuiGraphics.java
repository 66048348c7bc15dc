// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Records what is drawn, in order, as plain records; nothing is rasterised. */
public class GuiGraphics {
    public interface Op { }
    public record Fill(int x1, int y1, int x2, int y2, int colour) implements Op { }
    public record Text(String text, int x, int y, int colour, boolean shadow) implements Op { }
    public record ItemDraw(ItemStack stack, int x, int y) implements Op { }
    public record TooltipDraw(List<String> lines, int x, int y) implements Op { }
    public record EntityDraw(LivingEntity entity, int x1, int y1, int x2, int y2, int scale) implements Op { }

    public final List<Op> ops = new ArrayList<>();
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    public static String plain(FormattedCharSequence text) {
        return text.text();
    }

    /** Nested scissors clip to their overlap; what lies wholly outside is not recorded. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] top = scissors.peek();
        scissors.push(top == null ? new int[] {x1, y1, x2, y2}
            : new int[] {Math.max(x1, top[0]), Math.max(y1, top[1]), Math.min(x2, top[2]), Math.min(y2, top[3])});
    }

    public void disableScissor() {
        if (scissors.pop() == null) throw new IllegalStateException("Scissor stack underflow");
    }

    private boolean shown(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek();
        return s == null || x1 < s[2] && x2 > s[0] && y1 < s[3] && y2 > s[1];
    }

    /** (x, y) moved by the current pose, as the game draws through it. */
    private int[] at(int x, int y) {
        // Rounds to whole pixels, and the stub pose has no rotation; the game draws through the
        // full float matrix.
        float[] p = pose.apply(x, y, 0);
        return new int[] {Math.round(p[0]), Math.round(p[1])};
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        int[] a = at(x1, y1), b = at(x2, y2);
        x1 = a[0]; y1 = a[1]; x2 = b[0]; y2 = b[1];
        int ax = Math.min(x1, x2), ay = Math.min(y1, y2), bx = Math.max(x1, x2), by = Math.max(y1, y2);
        if (shown(ax, ay, bx, by)) ops.add(new Fill(ax, ay, bx, by, colour));
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        if (text == null) return 0;
        int[] a = at(x, y);
        int w = font.width(text);
        if (shown(a[0], a[1], a[0] + w, a[1] + font.lineHeight)) ops.add(new Text(text, a[0], a[1], colour, shadow));
        return x + w + (shadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return drawString(font, plain(text), x, y, colour, shadow);
    }

    public void drawCenteredString(Font font, Component text, int centreX, int y, int colour) {
        drawString(font, text.getString(), centreX - font.width(text) / 2, y, colour, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        int[] a = at(x, y);
        x = a[0];
        y = a[1];
        if (!stack.isEmpty() && shown(x, y, x + 16, y + 16)) ops.add(new ItemDraw(stack.copy(), x, y));
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    /** The count (or the given text) at the slot's lower right, as the game places it. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        // Draws only the count text; the game's version also draws the durability bar and the
        // cooldown overlay.
        if (stack.isEmpty() || text == null && stack.getCount() == 1) return;
        String s = text == null ? String.valueOf(stack.getCount()) : text;
        drawString(font, s, x + 17 - font.width(s), y + 9, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        // Always uses the normal flag, where the game picks the advanced one when advanced
        // tooltips are on and also passes the item's tooltip image.
        renderComponentTooltip(font, stack.getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (!lines.isEmpty()) ops.add(new TooltipDraw(lines.stream().map(Component::getString).toList(), mouseX, mouseY));
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (!lines.isEmpty()) ops.add(new TooltipDraw(lines.stream().map(GuiGraphics::plain).toList(), mouseX, mouseY));
    }

    /** Plain text of the frame, one line per draw call in order; section-sign codes removed. */
    public String text() {
        StringBuilder out = new StringBuilder();
        for (Op op : ops) {
            if (op instanceof Text t) out.append(Font.strip(t.text())).append('\n');
            else if (op instanceof ItemDraw i) out.append('[').append(Font.strip(i.stack().getHoverName().getString()))
                .append(i.stack().getCount() > 1 ? " x" + i.stack().getCount() : "").append("]\n");
            else if (op instanceof TooltipDraw t) out.append("tooltip: ").append(Font.strip(String.join(" | ", t.lines()))).append('\n');
        }
        return out.toString();
    }
}
