/*
 * Plain stand-in for Minecraft 26.1's ChunkStatus: the generation phases, in order, with the
 * heightmaps a chunk keeps after each.
 */
package net.minecraft.world.level.chunk.status;

import java.util.EnumSet;

import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Each status gets its index from a shared counter, in the order the constants are declared, so
 * count must stay declared above them. Minecraft instead derives each index from the status's
 * parent and registers every status by name; this stub keeps neither the parent nor a registry.
 */
public final class ChunkStatus {
    private static final EnumSet<Heightmap.Types> WORLDGEN = EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG);
    private static final EnumSet<Heightmap.Types> FINAL = EnumSet.of(Heightmap.Types.OCEAN_FLOOR, Heightmap.Types.WORLD_SURFACE,
            Heightmap.Types.MOTION_BLOCKING, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
    private static int count;

    public static final ChunkStatus EMPTY = new ChunkStatus("empty", WORLDGEN);
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts", WORLDGEN);
    public static final ChunkStatus STRUCTURE_REFERENCES = new ChunkStatus("structure_references", WORLDGEN);
    public static final ChunkStatus BIOMES = new ChunkStatus("biomes", WORLDGEN);
    public static final ChunkStatus NOISE = new ChunkStatus("noise", WORLDGEN);
    public static final ChunkStatus SURFACE = new ChunkStatus("surface", WORLDGEN);
    public static final ChunkStatus CARVERS = new ChunkStatus("carvers", FINAL);
    public static final ChunkStatus FEATURES = new ChunkStatus("features", FINAL);
    public static final ChunkStatus INITIALIZE_LIGHT = new ChunkStatus("initialize_light", FINAL);
    public static final ChunkStatus LIGHT = new ChunkStatus("light", FINAL);
    public static final ChunkStatus SPAWN = new ChunkStatus("spawn", FINAL);
    public static final ChunkStatus FULL = new ChunkStatus("full", FINAL);

    private final String name;
    private final int index;
    private final EnumSet<Heightmap.Types> heightmapsAfter;

    private ChunkStatus(String name, EnumSet<Heightmap.Types> heightmapsAfter) {
        this.name = name;
        this.index = count++;
        this.heightmapsAfter = heightmapsAfter;
    }

    public String getName() {
        return name;
    }

    public boolean isOrAfter(ChunkStatus other) {
        return index >= other.index;
    }

    public EnumSet<Heightmap.Types> heightmapsAfter() {
        return EnumSet.copyOf(heightmapsAfter);
    }

    public ChunkType getChunkType() {
        return this == FULL ? ChunkType.LEVELCHUNK : ChunkType.PROTOCHUNK;
    }

    @Override
    public String toString() {
        return name;
    }
}
