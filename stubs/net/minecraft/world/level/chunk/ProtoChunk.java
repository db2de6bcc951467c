/*
 * Plain stand-in for Minecraft 26.1's ProtoChunk: a chunk being generated, with its status.
 */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.BlendingData;

import org.jetbrains.annotations.Nullable;

public class ProtoChunk extends ChunkAccess {
    private volatile ChunkStatus status = ChunkStatus.EMPTY;
    private final List<Entity> entities = new ArrayList<>();

    public ProtoChunk(ChunkPos chunkPos, UpgradeData upgradeData, LevelHeightAccessor levelHeightAccessor,
                      PalettedContainerFactory containerFactory, @Nullable BlendingData blendingData) {
        super(chunkPos, upgradeData, levelHeightAccessor, containerFactory, blendingData);
    }

    @Override
    public ChunkStatus getPersistedStatus() {
        return status;
    }

    public void setPersistedStatus(ChunkStatus status) {
        this.status = status;
    }

    /** Writes into the section and updates the heightmaps the chunk has made so far. */
    @Override
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.VOID_AIR.defaultBlockState();
        int x = SectionPos.sectionRelative(pos.getX());
        int z = SectionPos.sectionRelative(pos.getZ());
        BlockState old = getSection(getSectionIndex(pos.getY())).setBlockState(x, SectionPos.sectionRelative(pos.getY()), z, state);
        // Updates only the heightmaps already made; Minecraft's ProtoChunk first primes any
        // missing ones named by its status's heightmapsAfter set.
        for (Heightmap heightmap : heightmaps.values()) {
            heightmap.update(x, pos.getY(), z, state);
        }
        return old;
    }

    @Override
    public void addEntity(Entity entity) {
        // Keeps the live entity, where Minecraft's ProtoChunk stores its saved data instead.
        entities.add(entity);
    }
}
