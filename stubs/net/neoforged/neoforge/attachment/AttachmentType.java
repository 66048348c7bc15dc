// Stand-in for NeoForge's AttachmentType.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

// Data attached to an entity: made from the default supplier on first use, saved through its codec.
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final Codec<T> serializer; // null: not saved
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.serializer = b.serializer;
        this.copyOnDeath = b.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    // The saved form, or null if this type is not saved.
    public Tag write(T value) {
        return serializer == null ? null : toTag(serializer.encode(value));
    }

    public T read(Tag tag) {
        return serializer.decode(fromTag((CompoundTag) tag));
    }

    /**
     * Only maps whose leaves are booleans, ints or strings become tags here, and any other leaf
     * fails the String cast, unlike NeoForge, whose codec serializer encodes through NbtOps and
     * takes any value the codec can encode.
     */
    @SuppressWarnings("unchecked")
    private static CompoundTag toTag(Object data) {
        CompoundTag tag = new CompoundTag();
        ((Map<String, Object>) data).forEach((k, v) -> {
            if (v instanceof Map) tag.put(k, toTag(v));
            else if (v instanceof Boolean b) tag.putBoolean(k, b);
            else if (v instanceof Integer i) tag.putInt(k, i);
            else tag.putString(k, (String) v);
        });
        return tag;
    }

    private static Map<String, Object> fromTag(CompoundTag tag) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String k : tag.getAllKeys()) {
            if (tag.contains(k, Tag.TAG_COMPOUND)) map.put(k, fromTag(tag.getCompound(k)));
            else if (tag.contains(k, Tag.TAG_BYTE)) map.put(k, tag.getBoolean(k));
            else if (tag.contains(k, Tag.TAG_STRING)) map.put(k, tag.getString(k));
            else map.put(k, tag.getInt(k));
        }
        return map;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> serializer;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.serializer = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            if (copyOnDeath && serializer == null) throw new IllegalStateException("copyOnDeath needs a serializer");
            return new AttachmentType<>(this);
        }
    }
}
