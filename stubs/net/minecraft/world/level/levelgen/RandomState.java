/*
 * Plain stand-in for Minecraft 26.1's RandomState: the noises of one seed, built from the noise
 * parameters in the registry.
 */
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final long seed;
    private final Registry<NormalNoise.NoiseParameters> noises;
    private final Map<ResourceKey<NormalNoise.NoiseParameters>, NormalNoise> created = new ConcurrentHashMap<>();
    private final Climate.Sampler sampler;

    private RandomState(long seed, Registry<NormalNoise.NoiseParameters> noises) {
        this.seed = seed;
        this.noises = noises;
        this.sampler = new Climate.Sampler(getOrCreateNoise(Noises.TEMPERATURE), getOrCreateNoise(Noises.VEGETATION));
    }

    public static RandomState create(NoiseGeneratorSettings settings, Registry<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(seed, noises);
    }

    /** The noise of the key, seeded from this state's seed and the key's name. */
    public NormalNoise getOrCreateNoise(ResourceKey<NormalNoise.NoiseParameters> key) {
        return created.computeIfAbsent(key, k -> NormalNoise.create(seed ^ (long) k.identifier().toString().hashCode() * 0x5DEECE66DL,
                noises.getOrThrow(k).value()));
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
