/*
 * Plain stand-in for Minecraft 26.1's NoiseGeneratorSettings: what a dimension's terrain is made of.
 * Below deepBelowY the default block becomes the deep block (deepslate in the overworld); the
 * surface noise lifts the ground up to surfaceAmplitude blocks above or below sea level.
 */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(BlockState defaultBlock, BlockState deepBlock, int deepBelowY, BlockState defaultFluid,
                                     int seaLevel, int surfaceAmplitude, boolean bedrockRoof) {
    public static NoiseGeneratorSettings overworld() {
        return new NoiseGeneratorSettings(Blocks.STONE.defaultBlockState(), Blocks.DEEPSLATE.defaultBlockState(), 0,
                Blocks.WATER.defaultBlockState(), 63, 24, false);
    }

    public static NoiseGeneratorSettings nether() {
        return new NoiseGeneratorSettings(Blocks.NETHERRACK.defaultBlockState(), Blocks.NETHERRACK.defaultBlockState(), 0,
                Blocks.LAVA.defaultBlockState(), 32, 40, true);
    }
}
