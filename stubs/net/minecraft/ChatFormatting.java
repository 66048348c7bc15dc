// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    AQUA('b'), GOLD('6'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), WHITE('f'), YELLOW('e'), BOLD('l');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    /** The section-sign code, as the game prints it. */
    @Override public String toString() { return "\u00a7" + code; }
}
