// Stand-in for Minecraft's Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed metric: 6 px per character, section-sign codes take none, 9 px lines. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return strip(text).length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int i = 0;
        while (i < text.length() && width(text.substring(0, i + 1)) <= maxWidth) i++;
        return text.substring(0, i);
    }

    /** Wraps on spaces (and at newlines); a word longer than the width is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (width(next) <= maxWidth) {
                    line = next;
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line));
                while (width(word) > maxWidth && maxWidth >= 6) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    lines.add(FormattedCharSequence.forward(head));
                    word = word.substring(head.length());
                }
                line = word;
            }
            lines.add(FormattedCharSequence.forward(line));
        }
        return lines;
    }

    /** The text without its section-sign formatting codes. */
    public static String strip(String text) {
        return text.replaceAll("§.", "");
    }
}
