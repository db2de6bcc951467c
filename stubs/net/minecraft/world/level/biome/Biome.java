/*
 * Plain stand-in for Minecraft 26.1's Biome: the climate a biome source places it by, the surface
 * blocks it lays and the ore veins it decorates with.
 */
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Biome(Climate.TargetPoint climate, BlockState topMaterial, BlockState underMaterial, List<OreVein> ores) {
    /**
     * Per chunk, count veins of up to size blocks at heights minY..maxY; a vein turns each block
     * that is a key of replacements into that key's ore.
     */
    public record OreVein(Map<Block, Block> replacements, int minY, int maxY, int count, int size) {
    }
}
