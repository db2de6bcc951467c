/*
 * Supplies a chunk to generation code from a provider function instead of a loaded world,
 * returning the same chunk whatever status is requested. getChunk calls the provider on the first
 * query and caches the result, so later lookups, including the persisted-status check, never call
 * it again. The second constructor caches the given chunk up front and never calls a provider.
 */
package online.cyvaria.dimensionalquarry.world;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * 虚拟区块生成的轻量级区块持有者。
 *
 * <p>此持有者不论请求的状态如何，始终返回由区块提供者给出的区块，
 * 首次查询后缓存结果，不经过 Minecraft 的区块加载流程。
 */
public class VirtualChunkHolder extends GenerationChunkHolder {
    private final ChunkPos pos;
    private final Function<ChunkPos, ChunkAccess> chunkProvider;
    /**
     * Kept apart from cachedChunk so that a null from the provider is also cached and the provider
     * is not called again.
     */
    private boolean queried;
    private ChunkAccess cachedChunk;


    public VirtualChunkHolder(ChunkPos pos, Function<ChunkPos, ChunkAccess> chunkProvider) {
        super(pos);
        this.pos = pos;
        this.chunkProvider = chunkProvider;
    }

    public VirtualChunkHolder(ChunkAccess chunk) {
        super(chunk.getPos());
        this.pos = chunk.getPos();
        this.cachedChunk = chunk;
        this.queried = true;
        this.chunkProvider = p -> chunk;
    }

    private ChunkAccess getChunk() {
        if (!queried) {
            cachedChunk = chunkProvider.apply(pos);
            queried = true;
        }
        return cachedChunk;
    }

    @Override
    public ChunkAccess getChunkIfPresentUnchecked(ChunkStatus status) {
        return getChunk();
    }

    @Override
    public ChunkAccess getChunkIfPresent(ChunkStatus status) {
        return getChunk();
    }

    @Override
    public ChunkAccess getLatestChunk() {
        return getChunk();
    }

    @Override
    public ChunkStatus getPersistedStatus() {
        ChunkAccess c = getChunk();
        // A null chunk is reported as EMPTY.
        return c != null ? c.getPersistedStatus() : ChunkStatus.EMPTY;
    }

    @Override
    public int getTicketLevel() {
        return 33;
    }

    @Override
    public int getQueueLevel() {
        return 33;
    }

    @Override
    protected void addSaveDependency(CompletableFuture<?> future) {
        // Virtual chunks are never saved, so save dependencies are ignored
    }
}
