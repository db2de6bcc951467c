package online.cyvaria.dimensionalquarry.world;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.StaticCache2D;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStep;
import net.minecraft.world.level.chunk.status.ChunkType;
import net.minecraft.world.level.material.FluidState;

/**
 * A {@link WorldGenRegion} backed by virtual-dimension chunks.
 *
 * <p>Chunk lookups, block writes and biome queries are resolved through a
 * caller-supplied function mapping chunk coordinates to chunks, so the
 * region works on the same chunk instances the caller provides.
 *
 * <p>The region's {@link #getSeed()} returns the seed given at construction,
 * or the level's seed when none is given.
 */
public class VirtualWorldGenRegion extends WorldGenRegion {

	private final ServerLevel level;
	private final Function<ChunkPos, ChunkAccess> chunkProvider;
	/**
	 * Value returned by getSeed.
	 */
	private final long seed;

	public VirtualWorldGenRegion(ServerLevel level, StaticCache2D<GenerationChunkHolder> cache,
	                              ChunkStep step, ChunkAccess centerChunk,
	                              Function<ChunkPos, ChunkAccess> chunkProvider,
	                              long seed) {
		super(level, cache, step, centerChunk);
		this.level = level;
		this.chunkProvider = chunkProvider;
		this.seed = seed;
	}

	public VirtualWorldGenRegion(ServerLevel level, StaticCache2D<GenerationChunkHolder> cache,
	                              ChunkStep step, ChunkAccess centerChunk,
	                              Function<ChunkPos, ChunkAccess> chunkProvider) {
		// Uses the level's own seed.
		this(level, cache, step, centerChunk, chunkProvider, level.getSeed());
	}

	@Override
	public long getSeed() { return seed; }

	// Resolve chunks through the virtual chunk provider.
	@Override
	@SuppressWarnings("deprecation")
	public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus requiredStatus, boolean requireNonNull) {
		ChunkPos pos = new ChunkPos(chunkX, chunkZ);
		// The provider is called on every lookup. requiredStatus is not checked against the
		// returned chunk.
		ChunkAccess chunk = chunkProvider.apply(pos);
		if (chunk != null) return chunk;
		// A missing chunk throws only when the caller requires one; otherwise null is returned.
		if (requireNonNull) {
			throw new IllegalStateException("Requested virtual chunk unavailable: " + chunkX + ", " + chunkZ);
		}
		return null;
	}

	// A chunk is present when the virtual chunk provider can supply it.
	@Override
	public boolean hasChunk(int chunkX, int chunkZ) {
		return chunkProvider.apply(new ChunkPos(chunkX, chunkZ)) != null;
	}

	// Writes are allowed wherever the virtual chunk provider has a chunk.
	@Override
	public boolean ensureCanWrite(BlockPos pos) {
		// Block to chunk coordinate. For example, x -1 gives chunk -1 and x 16 gives chunk 1.
		int chunkX = SectionPos.blockToSectionCoord(pos.getX());
		int chunkZ = SectionPos.blockToSectionCoord(pos.getZ());
		return hasChunk(chunkX, chunkZ);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
		// Returns false without writing when the provider has no chunk for pos.
		if (!ensureCanWrite(pos)) return false;
		ChunkAccess chunk = this.getChunk(pos);
		BlockState oldState = chunk.setBlockState(pos, state, flags);
		if (state.hasBlockEntity()) {
			// Full level chunks get a live block entity made by the block. Earlier-stage chunks
			// only record NBT holding the position and the placeholder id, from which the block
			// makes it when the chunk is promoted.
			if (chunk.getPersistedStatus().getChunkType() == ChunkType.LEVELCHUNK) {
				if (state.getBlock() instanceof EntityBlock entityBlock) {
					BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
					if (blockEntity != null) {
						chunk.setBlockEntity(blockEntity);
					} else {
						// The block made no entity, so any existing one at pos is removed.
						chunk.removeBlockEntity(pos);
					}
				}
			} else {
				CompoundTag tag = new CompoundTag();
				tag.putInt("x", pos.getX());
				tag.putInt("y", pos.getY());
				tag.putInt("z", pos.getZ());
				tag.putString("id", "DUMMY");
				chunk.setBlockEntityNbt(tag);
			}
		} else if (oldState != null && oldState.hasBlockEntity()) {
			chunk.removeBlockEntity(pos);
		}

		// Blocks that need a later fix-up mark their position for post-processing.
		BlockPos postProcessPos = state.getPostProcessPos(this, pos);
		if (postProcessPos != null) {
			chunk.markPosForPostprocessing(postProcessPos);
		}

		// Returns true whenever a chunk exists, even if the state did not change.
		return true;
	}

	@Override
	public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int maxUpdateDepth) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) return false;
		FluidState fluidState = getFluidState(pos);
		// Replaces the block with the fluid's block form. dropBlock and entity are ignored, so
		// nothing drops.
		return setBlock(pos, fluidState.createLegacyBlock(), Block.UPDATE_ALL, maxUpdateDepth);
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		// Adds the entity to the chunk containing its block position. Returns true even when no
		// chunk is found and the entity is not stored.
		int chunkX = SectionPos.blockToSectionCoord(entity.getBlockX());
		int chunkZ = SectionPos.blockToSectionCoord(entity.getBlockZ());
		ChunkAccess chunk = getChunk(chunkX, chunkZ);
		if (chunk != null) {
			chunk.addEntity(entity);
		}
		return true;
	}

	@Override
	public boolean isOldChunkAround(ChunkPos chunkPos, int radius) {
		// Virtual chunks are always treated as new.
		return false;
	}

	@Override
	public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
		// x and z are quart (4-block) coordinates, four to a chunk.
		int chunkX = x >> 2;
		int chunkZ = z >> 2;
		// Falls back to the level's biome when the provider has no chunk.
		ChunkAccess chunk = chunkProvider.apply(new ChunkPos(chunkX, chunkZ));
		if (chunk != null) {
			return chunk.getNoiseBiome(x, y, z);
		}
		return level.getUncachedNoiseBiome(x, y, z);
	}
}
