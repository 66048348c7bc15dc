// Stand-in for Minecraft's Style: the formats applied to a component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public record Style(List<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(List.of());

    public Style applyFormats(ChatFormatting... more) {
        List<ChatFormatting> l = new ArrayList<>(formats);
        for (ChatFormatting f : more) if (!l.contains(f)) l.add(f);
        return new Style(List.copyOf(l));
    }
}
