/*
 * Holds a shared registry of structure starts and answers structure queries from it alone, with no
 * world lookup. A start is recorded in two indexes: a list of all starts with no duplicates, and a
 * map from each structure to its own starts. Queries that name one structure use the map. Queries
 * that take a predicate, a holder set or a block position scan the full list. A start's bounding
 * box is matched against chunk columns or block positions, and its chunk position is matched
 * against start and presence checks. setStartForStructure passes the start to the chunk-level
 * access and also records it here.
 */
package online.cyvaria.dimensionalquarry.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.StructureAccess;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.jetbrains.annotations.Nullable;

/**
 * A structure manager implementation for the virtual dimension.
 *
 * <p>This manager keeps a registry of every valid {@link StructureStart}
 * handed to it and answers structure queries purely from that registry,
 * using the bounding boxes and chunk positions of the recorded starts.
 */
public class VirtualStructureManager extends StructureManager {

	/**
	 * Every caller that uses this instance adds to and reads from the same registry, so starts
	 * recorded for one chunk are visible to queries for any other chunk.
	 */
	public static final VirtualStructureManager INSTANCE = new VirtualStructureManager();

	/**
	 * Being copy-on-write, this list lets queries iterate over a fixed snapshot while other
	 * threads add starts. Its addIfAbsent compares starts with equals.
	 */
	private final CopyOnWriteArrayList<StructureStart> allStarts = new CopyOnWriteArrayList<>();
	/**
	 * Each list in the map is also copy-on-write (see addStructureStart), so iterating over one
	 * per-structure list is as safe as iterating over allStarts.
	 */
	private final Map<Structure, List<StructureStart>> startsByStructure = new ConcurrentHashMap<>();

	public VirtualStructureManager() {
		// The level and the structure check are passed as null, and the options use seed 0. Every
		// override in this class answers from the registry, and shouldGenerateStructures returns
		// true whatever the options say.
		super(null, new WorldOptions(0L, false, false), null);
	}

	/**
	 * Null and invalid starts are dropped. A start with a null structure goes only into allStarts,
	 * so only the queries that scan all starts see it. A start already recorded is not added again.
	 */
	public void addStructureStart(StructureStart start) {
		// addIfAbsent is tested last, after the null and validity checks. The map insert happens
		// only when addIfAbsent succeeds, so each start appears at most once in each index.
		if (start == null || !start.isValid() || !allStarts.addIfAbsent(start)) return;
		if (start.getStructure() != null) {
			startsByStructure.computeIfAbsent(start.getStructure(), s -> new CopyOnWriteArrayList<>()).add(start);
		}
	}

	public List<StructureStart> getAllStarts() {
		// This is a read-only view, not a copy, so starts added later show up in a list obtained
		// earlier.
		return Collections.unmodifiableList(allStarts);
	}

	//—— StructureManager overrides ————————————————————————————————————————————

	@Override
	public StructureManager forWorldGenRegion(WorldGenRegion region) {
		// The region is ignored: every world-generation region shares this one registry.
		return this;
	}

	@Override
	public boolean shouldGenerateStructures() {
		return true;
	}

	@Override
	public List<StructureStart> startsForStructure(SectionPos sectionPos, Structure structure) {
		if (structure == null) return Collections.emptyList();
		List<StructureStart> starts = startsByStructure.get(structure);
		if (starts == null || starts.isEmpty()) return Collections.emptyList();

		// Only the chunk column is used, and the section's y is ignored. For example, a section in
		// chunk (2, -1) tests x 32..47 and z -16..-1 against each box in x and z only.
		ChunkPos chunkPos = sectionPos.chunk();
		int minX = chunkPos.getMinBlockX();
		int minZ = chunkPos.getMinBlockZ();
		int maxX = chunkPos.getMaxBlockX();
		int maxZ = chunkPos.getMaxBlockZ();

		List<StructureStart> result = new ArrayList<>();
		for (StructureStart start : starts) {
			if (start.getBoundingBox().intersects(minX, minZ, maxX, maxZ)) {
				result.add(start);
			}
		}
		return result;
	}

	@Override
	public List<StructureStart> startsForStructure(ChunkPos chunkPos, Predicate<Structure> predicate) {
		int minX = chunkPos.getMinBlockX();
		int minZ = chunkPos.getMinBlockZ();
		int maxX = chunkPos.getMaxBlockX();
		int maxZ = chunkPos.getMaxBlockZ();

		List<StructureStart> result = new ArrayList<>();
		for (StructureStart start : allStarts) {
			// Starts with a null structure are scanned here too, so the predicate may be handed
			// null.
			if (predicate.test(start.getStructure()) && start.getBoundingBox().intersects(minX, minZ, maxX, maxZ)) {
				result.add(start);
			}
		}
		return result;
	}

	@Override
	public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
		Map<Structure, LongSet> map = new HashMap<>();
		for (StructureStart start : allStarts) {
			if (start.getStructure() != null && start.getBoundingBox().isInside(pos)) {
				// Each set collects the packed chunk positions of all starts of that structure
				// whose box contains the position.
				map.computeIfAbsent(start.getStructure(), s -> new LongOpenHashSet())
					.add(start.getChunkPos().pack());
			}
		}
		return map;
	}

	@Override
	public StructureStart getStructureAt(BlockPos pos, Structure structure) {
		if (structure == null) return StructureStart.INVALID_START;
		List<StructureStart> starts = startsByStructure.get(structure);
		if (starts != null) {
			for (StructureStart start : starts) {
				// The first start in the order it was added is returned, even when the boxes of
				// several starts contain the position.
				if (start.getBoundingBox().isInside(pos)) {
					return start;
				}
			}
		}
		return StructureStart.INVALID_START;
	}

	@Override
	public StructureStart getStartForStructure(SectionPos sectionPos, Structure structure, @Nullable StructureAccess structureAccess) {
		if (structure == null) return StructureStart.INVALID_START;
		List<StructureStart> starts = startsByStructure.get(structure);
		if (starts != null) {
			ChunkPos chunkPos = sectionPos.chunk();
			for (StructureStart start : starts) {
				// The match is made on the chunk the start belongs to, not on its bounding box, so
				// a start whose box only passes through this chunk is not found.
				if (start.getChunkPos().equals(chunkPos)) {
					return start;
				}
			}
		}

		return StructureStart.INVALID_START;
	}

	@Override
	public boolean structureHasPieceAt(BlockPos pos, StructureStart structureStart) {
		if (structureStart == null) return false;
		// Each piece's own box is checked, which is finer than the start's overall box: a position
		// in a gap between pieces returns false.
		for (StructurePiece piece : structureStart.getPieces()) {
			if (piece.getBoundingBox().isInside(pos)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasAnyStructureAt(BlockPos pos) {
		// Only the start's overall box is checked here, not its pieces, and starts with a null
		// structure count as well.
		for (StructureStart start : allStarts) {
			if (start.getBoundingBox().isInside(pos)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
		if (structure == null) return StructureStart.INVALID_START;
		List<StructureStart> starts = startsByStructure.get(structure);
		if (starts != null) {
			for (StructureStart start : starts) {
				if (structureHasPieceAt(pos, start)) {
					return start;
				}
			}
		}
		return StructureStart.INVALID_START;
	}

	@Override
	public StructureStart getStructureWithPieceAt(BlockPos pos, HolderSet<Structure> holderSet) {
		for (StructureStart start : allStarts) {
			// Matched by value, since a registry-backed set holds no direct holder.
			if (holderSet.stream().anyMatch(holder -> holder.value() == start.getStructure())) {
				if (structureHasPieceAt(pos, start)) {
					return start;
				}
			}
		}
		return StructureStart.INVALID_START;
	}

	@Override
	public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tagKey) {
		// Tag queries are not supported; always returns an invalid start.
		return StructureStart.INVALID_START;
	}

	@Override
	public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> predicate) {
		for (StructureStart start : allStarts) {
			// The predicate receives a new direct holder that wraps the start's structure value.
			if (predicate.test(Holder.direct(start.getStructure())) && structureHasPieceAt(pos, start)) {
				return start;
			}
		}
		return StructureStart.INVALID_START;
	}

	@Override
	public StructureCheckResult checkStructurePresence(ChunkPos chunkPos, Structure structure,
	                                                   StructurePlacement structurePlacement,
	                                                   boolean skipExistingChunks) {
		// The placement and skipExistingChunks are not consulted. The answer depends only on
		// whether a recorded start of this structure sits at exactly this chunk.
		if (structure == null) return StructureCheckResult.START_NOT_PRESENT;
		List<StructureStart> starts = startsByStructure.get(structure);
		if (starts != null) {
			for (StructureStart start : starts) {
				if (start.getChunkPos().equals(chunkPos)) {
					return StructureCheckResult.START_PRESENT;
				}
			}
		}
		return StructureCheckResult.START_NOT_PRESENT;
	}

	/**
	 * references holds packed chunk positions as produced by ChunkPos.pack.
	 */
	@Override
	public void fillStartsForStructure(Structure structure, LongSet references, Consumer<StructureStart> consumer) {
		if (structure == null) return;
		List<StructureStart> starts = startsByStructure.get(structure);
		if (starts != null) {
			for (StructureStart start : starts) {
				// For example, a start in chunk (3, 5) packs to 3 | (5L << 32) = 21474836483, and
				// the start is passed to the consumer only when that value is in references.
				if (references.contains(start.getChunkPos().pack())) {
					consumer.accept(start);
				}
			}
		}
	}

	@Override
	public void setStartForStructure(SectionPos sectionPos, Structure structure, StructureStart structureStart,
	                                 @Nullable StructureAccess structureAccess) {
		// The start is recorded in the registry even when no access is given, so later queries
		// find it whether or not a chunk stored it.
		if (structureAccess != null) {
			structureAccess.setStartForStructure(structure, structureStart);
		}
		addStructureStart(structureStart);
	}

	@Override
	public void addReferenceForStructure(SectionPos sectionPos, Structure structure, long reference,
	                                     @Nullable StructureAccess structureAccess) {
		// References are kept only in the chunk-level access and this registry does not track
		// them. fillStartsForStructure therefore depends on the reference set that the caller
		// supplies.
		if (structureAccess != null) {
			structureAccess.addReferenceForStructure(structure, reference);
		}
	}
}
