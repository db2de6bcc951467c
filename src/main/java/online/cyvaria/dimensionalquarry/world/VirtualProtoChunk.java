/*
 * Writes a block straight into the chunk section that covers its height and returns the state it
 * replaced. The order of steps is fixed: check the height range, write to the section, drop any
 * block entity the old state carried, and then bring the heightmaps up to date. Each heightmap
 * listed by the chunk's persisted status is primed first if it is missing, and then every one of
 * them is updated with the new state.
 */
package online.cyvaria.dimensionalquarry.world;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.BlendingData;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link ProtoChunk} subclass that writes blocks directly into its
 * sections, removes block entities replaced by a write and keeps the
 * heightmaps of its persisted status up to date.
 */
public class VirtualProtoChunk extends ProtoChunk {

	public VirtualProtoChunk(ChunkPos pos, UpgradeData upgradeData, LevelHeightAccessor heightAccessor,
	                        PalettedContainerFactory palettedContainerFactory, @Nullable BlendingData blendingData) {
		super(pos, upgradeData, heightAccessor, palettedContainerFactory, blendingData);
	}

	@Override
	public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
		int x = pos.getX();
		int y = pos.getY();
		int z = pos.getZ();

		// Any height outside minY (inclusive) to maxY (exclusive) writes nothing, and the method
		// returns void air in place of an old state.
		if (y < this.getMinY() || y >= this.getMaxY()) {
			return Blocks.VOID_AIR.defaultBlockState();
		}

		int sectionIndex = this.getSectionIndex(y);
		LevelChunkSection section = this.getSection(sectionIndex);
		boolean hadOnlyAir = section.hasOnlyAir();

		// Putting air into a section that holds only air would change nothing, so the method
		// returns early and the heightmaps are not touched.
		if (hadOnlyAir && state.is(Blocks.AIR)) {
			return state;
		}

		// These are the positions within the section, from 0 to 15. For example, x = -1 gives
		// localX 15, and y = 70 gives localY 6.
		int localX = SectionPos.sectionRelative(x);
		int localY = SectionPos.sectionRelative(y);
		int localZ = SectionPos.sectionRelative(z);

		BlockState oldState = section.setBlockState(localX, localY, localZ, state);

		if (oldState != null && oldState.hasBlockEntity()) {
			this.removeBlockEntity(pos);
		}

		// Prime any missing heightmaps, then update all of them with the new state.
		EnumSet<Heightmap.Types> heightmapTypes = this.getPersistedStatus().heightmapsAfter();
		EnumSet<Heightmap.Types> unprimed = null;

		for (Heightmap.Types type : heightmapTypes) {
			Heightmap heightmap = this.heightmaps.get(type);
			if (heightmap == null) {
				if (unprimed == null) {
					unprimed = EnumSet.noneOf(Heightmap.Types.class);
				}
				unprimed.add(type);
			}
		}

		// Priming runs after the section write, so a heightmap built here already sees the new
		// block.
		if (unprimed != null) {
			Heightmap.primeHeightmaps(this, unprimed);
		}

		for (Heightmap.Types type : heightmapTypes) {
			Heightmap heightmap = this.getOrCreateHeightmapUnprimed(type);
			if (heightmap != null) {
				// The heightmap takes local x and z but the world y, which is why the raw y is
				// passed here and localY is not.
				heightmap.update(localX, y, localZ, state);
			}
		}

		return oldState;
	}
}
