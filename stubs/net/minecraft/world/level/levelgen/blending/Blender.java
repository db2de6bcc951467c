/*
 * Plain stand-in for Minecraft 26.1's Blender. New terrain here never blends into old chunks, and
 * this host runs no scheduled block ticks, so there are no border ticks to schedule either.
 */
package net.minecraft.world.level.levelgen.blending;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class Blender {
    private static final Blender EMPTY = new Blender();

    private Blender() {
    }

    public static Blender empty() {
        return EMPTY;
    }

    public static void generateBorderTicks(WorldGenRegion region, ChunkAccess chunk) {
    }
}
