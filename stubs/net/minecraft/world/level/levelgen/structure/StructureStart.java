// Stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;
import org.jetbrains.annotations.Nullable;

/** One generated structure: what it is, its start chunk and the box it covers. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), null);

    @Nullable
    private final Structure structure;
    private final ChunkPos chunkPos;
    @Nullable
    private final BoundingBox box;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, @Nullable BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    public boolean isValid() { return structure != null; }

    @Nullable
    public Structure getStructure() { return structure; }

    public ChunkPos getChunkPos() { return chunkPos; }

    public BoundingBox getBoundingBox() { return box; }
}
