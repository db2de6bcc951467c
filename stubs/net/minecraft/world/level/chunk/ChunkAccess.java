/*
 * Plain stand-in for Minecraft 26.1's ChunkAccess: one chunk's sections, heightmaps, block entities,
 * biomes and structure data.
 */
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.BlendingData;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

public abstract class ChunkAccess implements BlockGetter, StructureAccess {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();
    protected final Set<BlockPos> postProcessing = new HashSet<>();
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private final Map<Structure, LongSet> structureReferences = new HashMap<>();

    /**
     * Drops upgradeData and blendingData, which Minecraft stores on the chunk.
     */
    protected ChunkAccess(ChunkPos chunkPos, UpgradeData upgradeData, LevelHeightAccessor levelHeightAccessor,
                          PalettedContainerFactory containerFactory, @Nullable BlendingData blendingData) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = levelHeightAccessor;
        this.sections = new LevelChunkSection[levelHeightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(containerFactory);
        }
    }

    /** Shares another chunk's sections and data, as a level chunk does with the proto-chunk it wraps. */
    protected ChunkAccess(ChunkAccess source) {
        this.chunkPos = source.chunkPos;
        this.levelHeightAccessor = source.levelHeightAccessor;
        this.sections = source.sections;
        this.heightmaps.putAll(source.heightmaps);
        this.blockEntities.putAll(source.blockEntities);
        this.pendingBlockEntities.putAll(source.pendingBlockEntities);
        this.structureStarts.putAll(source.structureStarts);
        this.structureReferences.putAll(source.structureReferences);
    }

    public abstract ChunkStatus getPersistedStatus();

    @Nullable
    public abstract BlockState setBlockState(BlockPos pos, BlockState state, int flags);

    public abstract void addEntity(Entity entity);

    public ChunkPos getPos() {
        return chunkPos;
    }

    @Override
    public int getMinY() {
        return levelHeightAccessor.getMinY();
    }

    @Override
    public int getHeight() {
        return levelHeightAccessor.getHeight();
    }

    public LevelHeightAccessor getHeightAccessorForGeneration() {
        return this;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.VOID_AIR.defaultBlockState();
        return sections[getSectionIndex(pos.getY())].getBlockState(
                SectionPos.sectionRelative(pos.getX()), SectionPos.sectionRelative(pos.getY()), SectionPos.sectionRelative(pos.getZ()));
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
        pendingBlockEntities.remove(pos);
    }

    /** Keeps the data of a block entity to be made when the chunk is loaded, under its x, y, z. */
    public void setBlockEntityNbt(CompoundTag tag) {
        pendingBlockEntities.put(new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0)), tag);
    }

    public void markPosForPostprocessing(BlockPos pos) {
        postProcessing.add(pos);
    }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int minQuartY = getMinY() >> 2;
        int y = Math.clamp(quartY, minQuartY, minQuartY + (getHeight() >> 2) - 1);
        return sections[getSectionIndex(y << 2)].getNoiseBiome(quartX & 3, y & 3, quartZ & 3);
    }

    /** Asks the biome source for the biome of every 4x4x4 cell of the chunk. */
    public void fillBiomesFromNoise(BiomeSource biomeSource, Climate.Sampler sampler) {
        int quartX = chunkPos.getMinBlockX() >> 2;
        int quartZ = chunkPos.getMinBlockZ() >> 2;
        for (int index = 0; index < sections.length; index++) {
            int quartY = (getMinSectionY() + index) << 2;
            for (int x = 0; x < 4; x++) {
                for (int y = 0; y < 4; y++) {
                    for (int z = 0; z < 4; z++) {
                        sections[index].setNoiseBiome(x, y, z, biomeSource.getNoiseBiome(quartX + x, quartY + y, quartZ + z, sampler));
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public StructureStart getStartForStructure(Structure structure) {
        return structureStarts.get(structure);
    }

    /**
     * Minecraft also marks the chunk unsaved here and when a reference is added, while this stub
     * keeps no unsaved flag.
     */
    @Override
    public void setStartForStructure(Structure structure, StructureStart start) {
        structureStarts.put(structure, start);
    }

    /**
     * Returns the live map, which callers can change, where Minecraft returns an unmodifiable
     * view.
     */
    @Override
    public Map<Structure, StructureStart> getAllStarts() {
        return structureStarts;
    }

    @Override
    public void addReferenceForStructure(Structure structure, long reference) {
        structureReferences.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(reference);
    }
}
