/*
 * Plain stand-in for Minecraft 26.1's Climate: the temperature and humidity a biome source picks
 * biomes by, sampled from seeded noise.
 */
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class Climate {
    private Climate() {
    }

    public record TargetPoint(double temperature, double humidity) {
    }

    public record Sampler(NormalNoise temperature, NormalNoise humidity) {
        /** The climate at quart (4-block) coordinates. */
        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            return new TargetPoint(temperature.getValue(quartX, 0, quartZ), humidity.getValue(quartX, 0, quartZ));
        }
    }
}
