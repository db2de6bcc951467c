/*
 * Plain stand-in for Minecraft 26.1's ChunkType.
 */
package net.minecraft.world.level.chunk.status;

public enum ChunkType {
    PROTOCHUNK, LEVELCHUNK
}
