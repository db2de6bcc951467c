/*
 * Plain stand-in for Minecraft 26.1's BiomeSource: which biome lies at quart (4-block) coordinates.
 */
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
