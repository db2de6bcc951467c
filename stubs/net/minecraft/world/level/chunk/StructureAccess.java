/*
 * Plain stand-in for Minecraft 26.1's StructureAccess: the structure starts a chunk holds and the
 * starts elsewhere it is referenced by.
 */
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

public interface StructureAccess {
    @Nullable
    StructureStart getStartForStructure(Structure structure);

    void setStartForStructure(Structure structure, StructureStart start);

    Map<Structure, StructureStart> getAllStarts();

    void addReferenceForStructure(Structure structure, long reference);
}
