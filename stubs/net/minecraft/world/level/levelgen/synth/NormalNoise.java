/*
 * Plain stand-in for Minecraft 26.1's NormalNoise: seeded smooth noise, summed over octaves, about
 * -1..1. Each octave is value noise on a lattice of hashed corner values, smoothly interpolated.
 */
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

public final class NormalNoise {
    private final long seed;
    private final NoiseParameters parameters;
    private final double totalAmplitude;

    private NormalNoise(long seed, NoiseParameters parameters) {
        this.seed = seed;
        this.parameters = parameters;
        this.totalAmplitude = parameters.amplitudes().stream().mapToDouble(Math::abs).sum();
    }

    public static NormalNoise create(long seed, NoiseParameters parameters) {
        return new NormalNoise(seed, parameters);
    }

    public double getValue(double x, double y, double z) {
        double value = 0;
        double frequency = Math.pow(2, parameters.firstOctave());
        for (int octave = 0; octave < parameters.amplitudes().size(); octave++) {
            value += parameters.amplitudes().get(octave) * lattice(x * frequency, y * frequency, z * frequency, octave);
            frequency *= 2;
        }
        return totalAmplitude == 0 ? 0 : value / totalAmplitude;
    }

    private double lattice(double x, double y, double z, int octave) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        int z0 = (int) Math.floor(z);
        double fx = smooth(x - x0);
        double fy = smooth(y - y0);
        double fz = smooth(z - z0);
        double result = 0;
        for (int corner = 0; corner < 8; corner++) {
            int dx = corner & 1;
            int dy = corner >> 1 & 1;
            int dz = corner >> 2 & 1;
            double weight = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
            result += weight * corner(x0 + dx, y0 + dy, z0 + dz, octave);
        }
        return result;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    /** A value in -1..1 that depends only on the seed, the octave and the lattice point. */
    private double corner(int x, int y, int z, int octave) {
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (y * 0xC2B2AE3D27D4EB4FL) ^ (z * 0x165667B19E3779F9L) ^ octave * 0x27D4EB2F165667C5L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    /** The scale (2^firstOctave cycles a block) and the weight of each octave. */
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
    }
}
