/*
 * Plain stand-in for Minecraft 26.1's GenerationChunkHolder: holds one chunk position's chunk while
 * it is generated.
 */
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.jetbrains.annotations.Nullable;

public abstract class GenerationChunkHolder {
    private final ChunkPos pos;

    protected GenerationChunkHolder(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Nullable
    public abstract ChunkAccess getChunkIfPresentUnchecked(ChunkStatus status);

    @Nullable
    public abstract ChunkAccess getChunkIfPresent(ChunkStatus status);

    @Nullable
    public abstract ChunkAccess getLatestChunk();

    public abstract ChunkStatus getPersistedStatus();

    public abstract int getTicketLevel();

    public abstract int getQueueLevel();

    protected abstract void addSaveDependency(CompletableFuture<?> future);
}
