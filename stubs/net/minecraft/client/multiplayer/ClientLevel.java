// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.BlockPos;
import java.util.HashSet;
import net.minecraft.world.level.Level;
import net.minecraft.core.RegistryAccess;
import java.util.Set;

/** The client's copy of the level; the host fills it from the server. */
public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) { super(true, registryAccess); }

    /**
     * Takes the server level's changed blocks, block entity data (their update tags) and biome, as
     * the game's chunk and block updates would bring them. Both levels must have the same terrain.
     */
    public void syncFrom(Level server) {
        Set<BlockPos> positions = new HashSet<>(getChangedBlocks().keySet());
        positions.addAll(server.getChangedBlocks().keySet());
        for (BlockPos pos : positions) {
            setBlock(pos, server.getBlockState(pos), 2);
            BlockEntity from = server.getBlockEntity(pos), to = getBlockEntity(pos);
            if (from != null && to != null) to.loadWithComponents(from.getUpdateTag(registryAccess()), registryAccess());
        }
        setBiome(server.getBiome(BlockPos.ZERO));
    }
}
