/*
 * Plain stand-in for Minecraft 26.1's ChunkStep: the step that brings a chunk to a status.
 */
package net.minecraft.world.level.chunk.status;

public record ChunkStep(ChunkStatus targetStatus) {
}
