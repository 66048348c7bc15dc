/*
 * Keeps server-wide village progress keyed by a long: a set of villages already handled and, per
 * village, an int bitmask of completed projects. Both live in the overworld's data storage, and
 * each mutating method calls setDirty so the change gets written.
 */
package me.jalnoro.prosperity.village;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ProsperitySavedData extends SavedData {

    private final Set<Long> processedVillages = new HashSet<>();
    private final Map<Long, Integer> villageProjects = new HashMap<>();

    public static ProsperitySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ProsperitySavedData data = new ProsperitySavedData();
        // Missing keys load as an empty array and an empty compound, which gives fresh, empty
        // data.
        long[] keys = tag.getLongArray("processedVillages");
        for (long key : keys) {
            data.processedVillages.add(key);
        }

        CompoundTag projectsTag = tag.getCompound("villageProjects");
        for (String keyText : projectsTag.getAllKeys()) {
            // Project keys are stored as decimal strings, and a key that does not parse as a long
            // is skipped.
            try {
                long key = Long.parseLong(keyText);
                int mask = projectsTag.getInt(keyText);
                data.villageProjects.put(key, mask);
            } catch (NumberFormatException ignored) {}
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        long[] keys = new long[processedVillages.size()];
        int idx = 0;
        for (Long key : processedVillages) {
            keys[idx++] = key;
        }
        tag.putLongArray("processedVillages", keys);

        CompoundTag projectsTag = new CompoundTag();
        for (Map.Entry<Long, Integer> entry : villageProjects.entrySet()) {
            projectsTag.putInt(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.put("villageProjects", projectsTag);
        return tag;
    }

    /**
     * Supplies a constructor for a new, empty instance and the load function for existing saved
     * data.
     */
    public static SavedData.Factory<ProsperitySavedData> factory() {
        return new SavedData.Factory<>(ProsperitySavedData::new, ProsperitySavedData::load, null);
    }

    /**
     * Always resolves through the overworld, whatever level is passed, so all dimensions share one
     * instance stored under "prosperity_villages".
     */
    public static ProsperitySavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(factory(), "prosperity_villages");
    }

    public boolean isVillageProcessed(long key) {
        return processedVillages.contains(key);
    }

    public void markVillageProcessed(long key) {
        processedVillages.add(key);
        setDirty();
    }

    public int getProjectsMask(long key) {
        return villageProjects.getOrDefault(key, 0);
    }

    /**
     * Bit projectId of the mask marks that project. Example: mask 5 (binary 101) means projects 0
     * and 2 are done, so projectId 1 gives false. Java shifts an int by the low five bits only, so
     * ids range from 0 to 31.
     */
    public boolean isProjectCompleted(long key, int projectId) {
        int mask = getProjectsMask(key);
        return (mask & (1 << projectId)) != 0;
    }

    /**
     * Sets the bit and stores the mask; with mask 5, projectId 1 gives 7. Setting a bit that is
     * already set leaves the mask unchanged but still marks the data dirty.
     */
    public void setProjectCompleted(long key, int projectId) {
        int mask = getProjectsMask(key);
        mask |= (1 << projectId);
        villageProjects.put(key, mask);
        setDirty();
    }
}
