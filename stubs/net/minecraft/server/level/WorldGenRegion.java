/*
 * Plain stand-in for Minecraft 26.1's WorldGenRegion: the chunks around one chunk being generated,
 * read and written through their holders, with the level's seed and biomes.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.util.StaticCache2D;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStep;

import org.jetbrains.annotations.Nullable;

public class WorldGenRegion implements LevelAccessor, BiomeManager.NoiseBiomeSource {
    private final ServerLevel level;
    private final StaticCache2D<GenerationChunkHolder> cache;
    private final BiomeManager biomeManager;

    public WorldGenRegion(ServerLevel level, StaticCache2D<GenerationChunkHolder> cache, ChunkStep generatingStep, ChunkAccess center) {
        this.level = level;
        this.cache = cache;
        this.biomeManager = new BiomeManager(this);
    }

    public long getSeed() {
        return level.getSeed();
    }

    public BiomeManager getBiomeManager() {
        return biomeManager;
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Nullable
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus requiredStatus, boolean requireNonNull) {
        ChunkAccess chunk = cache.contains(chunkX, chunkZ) ? cache.get(chunkX, chunkZ).getChunkIfPresentUnchecked(requiredStatus) : null;
        if (chunk == null && requireNonNull) throw new IllegalStateException("Requested chunk unavailable: " + chunkX + ", " + chunkZ);
        return chunk;
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return getChunk(chunkX, chunkZ, ChunkStatus.EMPTY, true);
    }

    public ChunkAccess getChunk(BlockPos pos) {
        return getChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return cache.contains(chunkX, chunkZ);
    }

    /**
     * Only checks that the chunk is in the cache and that the height is in range. The real region
     * also limits writes to the generating step's write radius around the centre chunk, and this
     * stub ignores those constructor arguments.
     */
    public boolean ensureCanWrite(BlockPos pos) {
        return hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()))
                && !isOutsideBuildHeight(pos.getY());
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos).getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunk(pos).getBlockEntity(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        if (!ensureCanWrite(pos)) return false;
        getChunk(pos).setBlockState(pos, state, flags);
        return true;
    }

    /**
     * Ignores dropBlock, entity and maxUpdateDepth, so nothing is ever dropped, unlike the real
     * region, which drops the block's items when dropBlock is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int maxUpdateDepth) {
        return !getBlockState(pos).isAir() && setBlock(pos, getFluidState(pos).createLegacyBlock(), 3, maxUpdateDepth);
    }

    public boolean addFreshEntity(Entity entity) {
        getChunk(entity.blockPosition()).addEntity(entity);
        return true;
    }

    /**
     * Always false in this stub; the real region reports whether any chunk in range carries
     * upgrade data.
     */
    public boolean isOldChunkAround(ChunkPos pos, int range) {
        return false;
    }

    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return level.getUncachedNoiseBiome(quartX, quartY, quartZ);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int chunkX = quartX >> 2;
        int chunkZ = quartZ >> 2;
        return hasChunk(chunkX, chunkZ) ? getChunk(chunkX, chunkZ).getNoiseBiome(quartX, quartY, quartZ)
                : getUncachedNoiseBiome(quartX, quartY, quartZ);
    }
}
