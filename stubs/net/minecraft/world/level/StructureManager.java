// Stand-in for Minecraft's StructureManager.
package net.minecraft.world.level;

import java.util.ArrayList;
import net.minecraft.core.BlockPos;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Holds the structure starts of a level (the host adds them; nothing is generated). */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public void addStart(StructureStart start) { starts.add(start); }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) {
            if (s.getStructure() == structure && s.getBoundingBox().isInside(pos)) return s;
        }
        return StructureStart.INVALID_START;
    }

    /** Each structure whose box holds pos, with the start chunks (as longs) of those starts. */
    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        Map<Structure, LongSet> map = new LinkedHashMap<>();
        for (StructureStart s : starts) {
            if (s.getBoundingBox().isInside(pos)) {
                map.computeIfAbsent(s.getStructure(), k -> new LongOpenHashSet()).add(s.getChunkPos().toLong());
            }
        }
        return map;
    }
}
