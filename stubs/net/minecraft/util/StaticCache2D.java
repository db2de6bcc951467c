/*
 * Plain stand-in for Minecraft 26.1's StaticCache2D: one value for each x, z within a range of a centre.
 */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public final class StaticCache2D<T> {
    private final int minX;
    private final int minZ;
    private final int size;
    private final List<T> cache;

    private StaticCache2D(int centerX, int centerZ, int range, Initializer<T> initializer) {
        this.minX = centerX - range;
        this.minZ = centerZ - range;
        this.size = 2 * range + 1;
        this.cache = new ArrayList<>(size * size);
        for (int z = minZ; z < minZ + size; z++) {
            for (int x = minX; x < minX + size; x++) {
                cache.add(initializer.get(x, z));
            }
        }
    }

    public static <T> StaticCache2D<T> create(int centerX, int centerZ, int range, Initializer<T> initializer) {
        return new StaticCache2D<>(centerX, centerZ, range, initializer);
    }

    public boolean contains(int x, int z) {
        return x >= minX && x < minX + size && z >= minZ && z < minZ + size;
    }

    public T get(int x, int z) {
        if (!contains(x, z)) throw new IllegalArgumentException("Requested out of range value (" + x + "," + z + ")");
        return cache.get((z - minZ) * size + (x - minX));
    }

    @FunctionalInterface
    public interface Initializer<T> {
        T get(int x, int z);
    }
}
