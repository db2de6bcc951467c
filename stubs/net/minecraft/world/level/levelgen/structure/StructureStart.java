/*
 * Plain stand-in for Minecraft 26.1's StructureStart: a structure placed from a chunk, with its pieces.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());

    @Nullable
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    /** The box around all pieces. */
    public BoundingBox getBoundingBox() {
        // An empty piece list gives a zero box in this stub, where Minecraft throws when asked for
        // the box of no pieces.
        if (pieces.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        return pieces.stream().map(StructurePiece::getBoundingBox).reduce((a, b) -> new BoundingBox(
                Math.min(a.minX(), b.minX()), Math.min(a.minY(), b.minY()), Math.min(a.minZ(), b.minZ()),
                Math.max(a.maxX(), b.maxX()), Math.max(a.maxY(), b.maxY()), Math.max(a.maxZ(), b.maxZ()))).orElseThrow();
    }

    @Nullable
    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }
}
