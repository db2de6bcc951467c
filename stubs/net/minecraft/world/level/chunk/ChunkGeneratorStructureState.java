/*
 * Plain stand-in for Minecraft 26.1's ChunkGeneratorStructureState: the structure sets a generator
 * places for one seed.
 */
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public record ChunkGeneratorStructureState(RandomState randomState, List<StructureSet> possibleStructureSets, long levelSeed) {
}
