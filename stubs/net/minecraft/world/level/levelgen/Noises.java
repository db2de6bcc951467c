/*
 * Plain stand-in for Minecraft 26.1's Noises: the keys of the noises the generator samples, and
 * their parameters for a server's noise registry.
 */
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Registers only three noises, each with a short amplitude list. Minecraft's noise registry holds
 * many more keys and gives these three other first octaves and amplitudes.
 */
public final class Noises {
    public static final ResourceKey<NormalNoise.NoiseParameters> SURFACE = key("surface");
    public static final ResourceKey<NormalNoise.NoiseParameters> TEMPERATURE = key("temperature");
    public static final ResourceKey<NormalNoise.NoiseParameters> VEGETATION = key("vegetation");

    private Noises() {
    }

    private static ResourceKey<NormalNoise.NoiseParameters> key(String name) {
        return ResourceKey.create(Registries.NOISE, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<NormalNoise.NoiseParameters> registry) {
        registry.register(SURFACE, new NormalNoise.NoiseParameters(-7, List.of(1.0, 0.5, 0.25)));
        registry.register(TEMPERATURE, new NormalNoise.NoiseParameters(-7, List.of(1.0, 0.5)));
        registry.register(VEGETATION, new NormalNoise.NoiseParameters(-6, List.of(1.0, 0.5)));
    }
}
