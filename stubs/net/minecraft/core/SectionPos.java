/*
 * Plain stand-in for Minecraft 26.1's SectionPos: a 16x16x16 section, and block/section conversions.
 */
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public record SectionPos(int x, int y, int z) {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public static int sectionRelative(int block) {
        return block & 15;
    }

    public ChunkPos chunk() {
        return new ChunkPos(x, z);
    }
}
