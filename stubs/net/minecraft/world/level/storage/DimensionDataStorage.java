// Stand-in for Minecraft's DimensionDataStorage.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import java.util.HashMap;
import net.minecraft.core.HolderLookup;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name. save() writes the dirty ones to tags (the "disk"); after clearCache() they are read back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /**
     * Stands for the data folder, but in memory, so nothing outlives this object, unlike
     * Minecraft's files.
     */
    private final Map<String, CompoundTag> disk = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> disk.containsKey(n)
                ? factory.deserializer().apply(disk.get(n), registries) : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                disk.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }

    public void clearCache() { cache.clear(); }
}
