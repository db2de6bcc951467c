/*
 * Calls VirtualChunkGenerator's static entry points on one overworld built from seed 8 and
 * compares the chunks they return, block for block, at chunk (3, -2). It checks that generation
 * repeats by seed, stops at each requested status and returns neighbour results holding the centre
 * chunk. It also covers conversion to a LevelChunk and the per-seed RandomState cache.
 */
package online.cyvaria.dimensionalquarry.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import online.cyvaria.dimensionalquarry.TestHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The public calls of VirtualChunkGenerator (J15). */
class VirtualChunkGeneratorTest {
    private static final ChunkPos POS = new ChunkPos(3, -2);
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        TestHost.start();
        level = new MinecraftServer(8L).overworld();
    }

    private static List<BlockState> blocks(ChunkAccess chunk) {
        List<BlockState> states = new ArrayList<>();
        // Lists every block state from the chunk's lowest y up to, but not including, its max y,
        // 256 per layer. Index i maps to x = i & 15 and z = i >> 4, so i = 37 is column (5, 2).
        for (int y = chunk.getMinY(); y < chunk.getMaxY(); y++) {
            for (int i = 0; i < 256; i++) {
                states.add(chunk.getBlockState(new BlockPos(POS.getMinBlockX() + (i & 15), y, POS.getMinBlockZ() + (i >> 4))));
            }
        }
        return states;
    }

    @Test
    void theSameSeedGivesTheSameChunkAndAnotherSeedAnother() throws Exception {
        List<BlockState> first = blocks(VirtualChunkGenerator.generateVirtualChunk(level, POS, 77L));
        // The async call with seed 77 must match the direct call block for block, within 30
        // seconds, while seed 78 must differ.
        assertEquals(first, blocks(VirtualChunkGenerator.generateVirtualChunkAsync(level, POS, 77L).get(30, TimeUnit.SECONDS)));
        assertNotEquals(first, blocks(VirtualChunkGenerator.generateVirtualChunk(level, POS, 78L)));
    }

    @Test
    void eachStatusFromStructureStartsToFeaturesIsReached() {
        for (ChunkStatus status : List.of(ChunkStatus.STRUCTURE_STARTS, ChunkStatus.STRUCTURE_REFERENCES, ChunkStatus.BIOMES,
                ChunkStatus.NOISE, ChunkStatus.SURFACE, ChunkStatus.CARVERS, ChunkStatus.FEATURES)) {
            // Each requested status is the status the returned chunk is persisted at.
            assertEquals(status, VirtualChunkGenerator.generateVirtualChunk(level, POS, status, 5L).getPersistedStatus());
        }
        ChunkAccess noTerrain = VirtualChunkGenerator.generateVirtualChunk(level, POS, ChunkStatus.BIOMES, 5L);
        // At BIOMES no terrain has been placed, so every section holds only air.
        assertTrue(java.util.Arrays.stream(noTerrain.getSections()).allMatch(section -> section.hasOnlyAir()));
    }

    @Test
    void aWriteIntoACarvedChunkPrimesTheHeightsOfItsOtherColumns() {
        ChunkAccess chunk = VirtualChunkGenerator.generateVirtualChunk(level, POS, ChunkStatus.CARVERS, 5L);
        // Writes one stone block in column (0, 0) of a chunk stopped at CARVERS.
        chunk.setBlockState(new BlockPos(POS.getMinBlockX(), chunk.getMinY() + 1, POS.getMinBlockZ()), Blocks.STONE.defaultBlockState(), 0);
        int top = chunk.getMaxY();
        while (chunk.getBlockState(new BlockPos(POS.getMinBlockX() + 5, top - 1, POS.getMinBlockZ() + 5)).isAir()) top--;
        assertEquals(top, chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE).getFirstAvailable(5, 5));
    }

    @Test
    void withNeighboursTheResultHoldsTheCentreChunk() {
        VirtualChunkResult result = VirtualChunkGenerator.generateVirtualChunkWithNeighbors(level, POS, ChunkStatus.FEATURES, 6L);
        // The centre chunk is the very object stored under POS in the map of generated chunks.
        assertSame(result.centerChunk(), result.allGeneratedChunks().get(POS));
    }

    @Test
    void toLevelChunkKeepsTheBlocksAndClearStateCacheDropsTheCachedStates() {
        ChunkAccess proto = VirtualChunkGenerator.generateVirtualChunk(level, POS, 9L);
        // Converting keeps every block state. A LevelChunk passed in comes back as the same
        // object, and the result reports itself loaded.
        LevelChunk full = VirtualChunkGenerator.toLevelChunk(level, proto);
        assertEquals(blocks(proto), blocks(full));
        assertSame(full, VirtualChunkGenerator.toLevelChunk(level, full));
        assertTrue(full.isLoaded());

        // The same generator and seed return the cached RandomState until clearStateCache empties
        // the cache. The level's own seed yields the level's existing RandomState.
        RandomState cached = VirtualChunkGenerator.getOrCreateRandomState(level, level.getChunkSource().getGenerator(), 9L);
        assertSame(cached, VirtualChunkGenerator.getOrCreateRandomState(level, level.getChunkSource().getGenerator(), 9L));
        VirtualChunkGenerator.clearStateCache();
        assertNotSame(cached, VirtualChunkGenerator.getOrCreateRandomState(level, level.getChunkSource().getGenerator(), 9L));
        assertSame(level.getChunkSource().randomState(),
                VirtualChunkGenerator.getOrCreateRandomState(level, level.getChunkSource().getGenerator(), level.getSeed()));
    }
}
