/*
 * Plain stand-in for Minecraft 26.1's LevelChunkSection: 16x16x16 block states and 4x4x4 biomes.
 * The block array is only made once something other than air is set.
 */
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelChunkSection {
    @Nullable
    private BlockState[] states;
    private int nonAirCount;
    private final Holder<?>[] biomes = new Holder<?>[64];

    public LevelChunkSection(PalettedContainerFactory factory) {
        Arrays.fill(biomes, factory.defaultBiome());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states == null ? Blocks.AIR.defaultBlockState() : states[(y << 8) | (z << 4) | x];
    }

    /** Sets the state at section-local x, y, z and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = getBlockState(x, y, z);
        if (states == null) {
            if (state.isAir()) return old;
            states = new BlockState[4096];
            Arrays.fill(states, old);
        }
        states[(y << 8) | (z << 4) | x] = state;
        nonAirCount += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    public boolean hasOnlyAir() {
        return nonAirCount == 0;
    }

    @SuppressWarnings("unchecked")
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return (Holder<Biome>) biomes[(quartY << 4) | (quartZ << 2) | quartX];
    }

    public void setNoiseBiome(int quartX, int quartY, int quartZ, Holder<Biome> biome) {
        biomes[(quartY << 4) | (quartZ << 2) | quartX] = biome;
    }
}
