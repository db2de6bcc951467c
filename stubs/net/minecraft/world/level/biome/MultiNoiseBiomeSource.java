/*
 * Plain stand-in for Minecraft 26.1's MultiNoiseBiomeSource: places the biome whose climate is
 * nearest to the climate sampled there.
 */
package net.minecraft.world.level.biome;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final List<Holder<Biome>> biomes;

    public MultiNoiseBiomeSource(List<Holder<Biome>> biomes) {
        this.biomes = biomes;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        Climate.TargetPoint point = sampler.sample(quartX, quartY, quartZ);
        // This picks the nearest biome by squared temperature and humidity distance only, where
        // Minecraft matches parameter ranges across more climate dimensions.
        return biomes.stream().min(Comparator.comparingDouble(biome -> distance(biome.value().climate(), point))).orElseThrow();
    }

    private static double distance(Climate.TargetPoint a, Climate.TargetPoint b) {
        double dt = a.temperature() - b.temperature();
        double dh = a.humidity() - b.humidity();
        return dt * dt + dh * dh;
    }
}
