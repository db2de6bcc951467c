/*
 * Plain stand-in for Minecraft 26.1's ChunkPyramid: the generation steps, found by their status.
 */
package net.minecraft.world.level.chunk.status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChunkPyramid {
    public static final ChunkPyramid GENERATION_PYRAMID = new ChunkPyramid();

    private final Map<ChunkStatus, ChunkStep> steps = new ConcurrentHashMap<>();

    private ChunkPyramid() {
    }

    public ChunkStep getStepTo(ChunkStatus status) {
        return steps.computeIfAbsent(status, ChunkStep::new);
    }
}
