// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Values by id, ids by value (in registration order), and tags as lists of holders. */
public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Registers a value under an id (the host's and DeferredRegister's way in). */
    public <V extends T> V register(ResourceLocation id, V value) {
        registerForHolder(id, value);
        return value;
    }

    public Holder.Reference<T> registerForHolder(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    /** Adds values to a tag (the host binds the vanilla tags this way). */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        HolderSet.Named<T> set = tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(t, new ArrayList<>()));
        for (T v : values) {
            Holder.Reference<T> ref = byValue.get(v);
            if (ref == null) throw new IllegalStateException("Unregistered value tagged " + tag.location() + ": " + v);
            set.add(ref);
        }
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        // An unknown id gives null for every registry here, while the game's item, block and
        // entity type registries are defaulted and return their default entry instead.
        return ref == null ? null : ref.value();
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.location())); }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }

    /**
     * An unknown name decodes to null here, where the game's codec reports an error.
     */
    public Codec<T> byNameCodec() { return Codec.STRING.xmap(s -> get(ResourceLocation.parse(s)), v -> getKey(v).toString()); }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder::value).iterator(); }
}
