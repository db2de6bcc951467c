/*
 * Plain stand-in for Minecraft 26.1's Heightmap: for each column of a chunk, the first free Y above
 * the highest block of a kind (any block, or solid non-fluid blocks for the ocean floor).
 */
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Predicate<BlockState> isOpaque;
    private final int[] firstAvailable = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.isOpaque = type.isOpaque();
        Arrays.fill(firstAvailable, chunk.getMinY());
    }

    /** Builds each heightmap from the chunk's blocks, scanning every column down from the top. */
    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
        for (Types type : types) {
            Heightmap heightmap = chunk.getOrCreateHeightmapUnprimed(type);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    heightmap.set(x, z, heightmap.scanDown(x, chunk.getMaxY() - 1, z));
                }
            }
        }
    }

    private int scanDown(int x, int fromY, int z) {
        for (int y = fromY; y >= chunk.getMinY(); y--) {
            BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z);
            if (isOpaque.test(chunk.getBlockState(pos))) return y + 1;
        }
        return chunk.getMinY();
    }

    /** Takes a block set at chunk-local x, z; true when the column's height changed. */
    public boolean update(int x, int y, int z, BlockState state) {
        int first = getFirstAvailable(x, z);
        if (y <= first - 2) return false;
        if (isOpaque.test(state)) {
            if (y < first) return false;
            set(x, z, y + 1);
            return true;
        }
        if (y != first - 1) return false;
        set(x, z, scanDown(x, y - 1, z));
        return true;
    }

    public int getFirstAvailable(int x, int z) {
        return firstAvailable[x + z * 16];
    }

    private void set(int x, int z, int value) {
        firstAvailable[x + z * 16] = value;
    }

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        WORLD_SURFACE(state -> !state.isAir()),
        OCEAN_FLOOR_WG(state -> !state.isAir() && state.getFluidState().isEmpty()),
        OCEAN_FLOOR(state -> !state.isAir() && state.getFluidState().isEmpty()),
        MOTION_BLOCKING(state -> !state.isAir()),
        MOTION_BLOCKING_NO_LEAVES(state -> !state.isAir());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
