/*
 * Plain stand-in for Minecraft 26.1's LevelChunk: a finished chunk made from a proto-chunk, whose
 * block entities are made from the data the proto-chunk kept for them once it is loaded.
 */
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final ServerLevel level;
    @Nullable
    private final PostLoadProcessor postLoad;
    private boolean loaded;

    public LevelChunk(ServerLevel level, ProtoChunk protoChunk, @Nullable PostLoadProcessor postLoad) {
        super(protoChunk);
        this.level = level;
        this.postLoad = postLoad;
    }

    @Override
    public ChunkStatus getPersistedStatus() {
        return ChunkStatus.FULL;
    }

    /** Makes the block entities the proto-chunk kept data for, then runs the post-load step. */
    public void runPostLoad() {
        for (CompoundTag tag : pendingBlockEntities.values()) {
            BlockPos pos = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(level);
                    blockEntity.loadWithComponents(tag);
                    setBlockEntity(blockEntity);
                }
            }
        }
        pendingBlockEntities.clear();
        if (postLoad != null) postLoad.run(this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.VOID_AIR.defaultBlockState();
        return getSection(getSectionIndex(pos.getY())).setBlockState(SectionPos.sectionRelative(pos.getX()),
                SectionPos.sectionRelative(pos.getY()), SectionPos.sectionRelative(pos.getZ()), state);
    }

    /** A loaded chunk keeps no entities of its own; they live in the level. */
    @Override
    public void addEntity(Entity entity) {
    }

    @FunctionalInterface
    public interface PostLoadProcessor {
        void run(LevelChunk chunk);
    }
}
