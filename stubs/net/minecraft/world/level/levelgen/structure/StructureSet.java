/*
 * Plain stand-in for Minecraft 26.1's StructureSet: structures placed together. A server's structure
 * set registry is empty in this host.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public record StructureSet(List<Structure> structures) {
}
