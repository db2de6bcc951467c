/*
 * Plain stand-in for Minecraft 26.1's StructureManager: structure queries for a level. This host
 * generates no structures, so a level's own manager finds none; the mod's virtual manager answers
 * from the starts it records.
 */
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.chunk.StructureAccess;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheck;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.jetbrains.annotations.Nullable;

public class StructureManager {
    private final WorldOptions worldOptions;

    /**
     * Only the world options are kept. The level and structure check are ignored, though
     * Minecraft's manager stores and queries them, so every lookup below answers as if no
     * structure exists.
     */
    public StructureManager(@Nullable LevelAccessor level, WorldOptions worldOptions, @Nullable StructureCheck structureCheck) {
        this.worldOptions = worldOptions;
    }

    /**
     * The region is ignored, unlike Minecraft, which builds the new manager over it.
     */
    public StructureManager forWorldGenRegion(WorldGenRegion region) {
        return new StructureManager(null, worldOptions, null);
    }

    public boolean shouldGenerateStructures() {
        return worldOptions.generateStructures();
    }

    public List<StructureStart> startsForStructure(SectionPos sectionPos, Structure structure) {
        return List.of();
    }

    public List<StructureStart> startsForStructure(ChunkPos chunkPos, Predicate<Structure> predicate) {
        return List.of();
    }

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        return Map.of();
    }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        return StructureStart.INVALID_START;
    }

    @Nullable
    public StructureStart getStartForStructure(SectionPos sectionPos, Structure structure, @Nullable StructureAccess structureAccess) {
        return structureAccess == null ? null : structureAccess.getStartForStructure(structure);
    }

    public boolean structureHasPieceAt(BlockPos pos, StructureStart structureStart) {
        return false;
    }

    public boolean hasAnyStructureAt(BlockPos pos) {
        return false;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, HolderSet<Structure> structures) {
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> predicate) {
        return StructureStart.INVALID_START;
    }

    /**
     * This always reports no start, where Minecraft asks its structure check.
     */
    public StructureCheckResult checkStructurePresence(ChunkPos chunkPos, Structure structure, StructurePlacement placement, boolean skipKnownStructures) {
        return StructureCheckResult.START_NOT_PRESENT;
    }

    /**
     * The body is empty, where Minecraft hands the consumer each start the references point to.
     */
    public void fillStartsForStructure(Structure structure, LongSet references, Consumer<StructureStart> consumer) {
    }

    public void setStartForStructure(SectionPos sectionPos, Structure structure, StructureStart start, @Nullable StructureAccess structureAccess) {
        if (structureAccess != null) structureAccess.setStartForStructure(structure, start);
    }

    public void addReferenceForStructure(SectionPos sectionPos, Structure structure, long reference, @Nullable StructureAccess structureAccess) {
        if (structureAccess != null) structureAccess.addReferenceForStructure(structure, reference);
    }
}
