// Stand-in for Minecraft's chat Component.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: own text then the siblings' (a translatable shows its key). */
    String getString();

    Style getStyle();

    static MutableComponent empty() { return new MutableComponent(""); }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent translatable(String key) { return new MutableComponent(key); }
}
