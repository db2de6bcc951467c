package online.cyvaria.dimensionalquarry.world;

import java.util.Collections;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Result of generating a virtual chunk (with neighbors).
 *
 * @param centerChunk The target center chunk
 * @param allGeneratedChunks unmodifiable map of all generated chunks (center + neighbors)
 */
public record VirtualChunkResult(
        ChunkAccess centerChunk,
        Map<ChunkPos, ChunkAccess> allGeneratedChunks
) {

    /**
     * Collections.unmodifiableMap wraps rather than copies, so later changes to the original map
     * show through this view.
     */
    public VirtualChunkResult {
        allGeneratedChunks = Collections.unmodifiableMap(allGeneratedChunks);
    }

    /**
     * This returns the same object as centerChunk().
     */
    public ChunkAccess getChunk() {
        return centerChunk;
    }
}
