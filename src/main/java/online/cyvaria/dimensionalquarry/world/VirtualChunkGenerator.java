package online.cyvaria.dimensionalquarry.world;

import com.mojang.logging.LogUtils;

import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.GenerationChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StaticCache2D;
import net.minecraft.util.Util;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.chunk.status.ChunkPyramid;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 虚空区块（不被 Minecraft 区块加载机制管理的区块）的核心工具类。
 *
 * 此类模拟了标准的区块生成流程，允许在不加载区块的情况下生成任意区块。
 * 适用于需要使用指定种子生成区块预览或内容的场景（无论玩家是否存在）。
 *
 * <h2>核心设计原理</h2>
 *
 * 此类通过以下方式模拟区块生成：
 * - 使用自定义种子创建隔离的 {@link RandomState}
 * - 以独立的流程执行世界生成步骤（地形、地表、洞穴等）
 * - 使用虚拟世界生成 region，直接访问其本地区块缓存
 * - 返回生成的 {@link ProtoChunk} 而不将其添加到世界中
 *
 * <h3>跨区块生成架构</h3>
 * 虚拟区块生成通过以下方式处理跨区块特征：
 * - 使用一个虚拟区块提供者，能够生成并缓存邻居区块
 * - 为中心区块及其邻居创建一个
 *   {@link VirtualWorldGenRegion}，以便让结构等特征获得正确的上下文
 *
 * <h2>使用示例</h2>
 *
 * <h3>生成特定状态（更快）</h3>
 * <pre>{@code
 * // 仅生成地形（更快，内存占用更少）
 * ChunkAccess noiseChunk = VirtualChunkGenerator.generateVirtualChunk(
 *     world, pos, ChunkStatus.NOISE, seed
 * );
 *
 * // 生成到特性阶段
 * ChunkAccess featuresChunk = VirtualChunkGenerator.generateVirtualChunk(
 *     world, pos, ChunkStatus.FEATURES, seed
 * );
 * }</pre>
 *
 */
public final class VirtualChunkGenerator {

    private static final Logger LOGGER = LogUtils.getLogger();

    private VirtualChunkGenerator() {
        // 工具类
    }

    /** 缓存以 "dimensionId:seed" 为键的已创建 RandomState 实例，避免重复重建。 */
    private static final Map<String, RandomState> RANDOM_STATE_CACHE = new ConcurrentHashMap<>();

    /** 缓存以 "dimensionId:seed" 为键的已创建 ChunkGeneratorStructureState 实例。 */
    private static final Map<String, ChunkGeneratorStructureState> STRUCTURE_STATE_CACHE = new ConcurrentHashMap<>();

    /**
     * 获取或创建指定种子的 {@link RandomState} 实例。
     *
     * <p>RandomState 控制噪声采样的随机种子，直接决定区块地形。
     * 使用生成器的噪声设置和注册表创建，确保与服务器预创建的默认种子实例完全一致，
     * 唯一的区别就是噪声采样种子。结果会被缓存以避免重复创建。
     *
     * @param level 用于生成器参数的服务器世界
     * @param generator 生成器（通过 {@code instanceof NoiseBasedChunkGenerator} 提取噪声设置和注册表）
     * @param seed 随机种子值
     * @return 使用指定种子的 {@link RandomState}，level 或其区块源为 null 时返回 null
     */
    @Nullable
    public static RandomState getOrCreateRandomState(
            ServerLevel level,
            ChunkGenerator generator,
            long seed
    ) {
        // The checks run before any cache access, so a null level or chunk source yields null and
        // nothing is cached.
        if (level == null || level.getChunkSource() == null) {
            return null;
        }

        // 我们想要的种子是世界的种子，返回预创建的 RandomState
        if (seed == level.getSeed()) {
            return level.getChunkSource().randomState();
        }

        // The key holds only dimension and seed, for example "minecraft:overworld:42". The
        // generator passed in is used only when the entry is first created.
        String cacheKey = level.dimension().identifier() + ":" + seed;
        // ConcurrentHashMap.computeIfAbsent runs the factory at most once per key. Whatever it
        // returns stays cached until clearStateCache, including the world-state fallback below.
        return RANDOM_STATE_CACHE.computeIfAbsent(cacheKey, k -> {
            if (generator instanceof NoiseBasedChunkGenerator noiseGen) {
                Holder<NoiseGeneratorSettings> settings = noiseGen.generatorSettings();
                return RandomState.create(
                    settings.value(),
                    level.registryAccess().lookupOrThrow(Registries.NOISE),
                    seed
                );
            }
            // 无法获取噪声生成器，返回预创建的作为兜底
            return level.getChunkSource().randomState();
        });
    }

    /**
     * 获取或创建指定种子的 {@link ChunkGeneratorStructureState} 实例。
     *
     * @param level 用于注册表的服务器世界
     * @param generator 区块生成器
     * @param randomState 随机状态
     * @param seed 随机种子值
     * @return 结构状态，level 或其区块源为 null 时返回 null
     */
    @Nullable
    public static ChunkGeneratorStructureState getOrCreateStructureState(
            ServerLevel level,
            ChunkGenerator generator,
            RandomState randomState,
            long seed
    ) {
        if (level == null || level.getChunkSource() == null) {
            return null;
        }

        // 我们想要的种子是世界的种子，返回预创建的 ChunkGeneratorStructureState
        if (seed == level.getSeed()) {
            return level.getChunkSource().getGeneratorState();
        }

        String cacheKey = level.dimension().identifier() + ":" + seed;
        // This starts from the same dimension:seed key as RANDOM_STATE_CACHE. The state is built
        // for the generator's biomes, so a generator fixed to one biome adds it to the key. The
        // randomState and generator passed in only matter the first time a key is seen.
        if (generator.getBiomeSource() instanceof FixedBiomeSource fixed) {
            cacheKey += ":" + fixed.getNoiseBiome(0, 0, 0, randomState.sampler()).unwrapKey().map(ResourceKey::identifier).orElse(null);
        }
        return STRUCTURE_STATE_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                return generator.createState(
                    level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET),
                    randomState,
                    seed
                );
            } catch (Exception e) {
                // The fallback is cached under this key. Later calls with the same seed get the
                // world's structure state and do not retry until clearStateCache.
                LOGGER.warn("Failed to create custom structure state for seed {}: {}", seed, e.getMessage());
                return level.getChunkSource().getGeneratorState();
            }
        });
    }

    /**
     * 清除所有缓存的 RandomState 和 ChunkGeneratorStructureState 实例。
     */
    public static void clearStateCache() {
        // Clear both maps together. Each structure state was built from the RandomState cached
        // under the same key, and clearing only one would pair a new RandomState with an old
        // structure state.
        RANDOM_STATE_CACHE.clear();
        STRUCTURE_STATE_CACHE.clear();
    }

    // ===== 便捷重载方法 =====

    /**
     * 在不加载传入区块位置的情况下生成一个虚拟区块。
     *
     * <p>这是用于工具和研究目的的便捷方法——不需要预先加载。
     *
     * <p>生成的区块将包含世界生成的完整内容，包括地形、洞穴、矿石和生物群系。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @return 生成的区块（ProtoChunk）
     * @throws NullPointerException 如果 level 或 chunkPos 为 null
     */
    public static ChunkAccess generateVirtualChunk(ServerLevel level, ChunkPos chunkPos) {
        // level is dereferenced here before any null check, so a null level throws
        // NullPointerException at this point rather than in requireNonNull.
        return generateVirtualChunk(level, chunkPos, ChunkStatus.FEATURES, level.getSeed());
    }

    /**
     * 使用自定义种子生成一个虚拟区块。
     *
     * <p>使用不同的种子可以生成完全不同的地形，无需加载多个区块。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param seed 要使用的自定义种子值
     * @return 使用指定种子生成的区块
     * @throws NullPointerException 如果 level 或 chunkPos 为 null
     */
    public static ChunkAccess generateVirtualChunk(ServerLevel level, ChunkPos chunkPos, long seed) {
        return generateVirtualChunk(level, chunkPos, ChunkStatus.FEATURES, seed);
    }

    /**
     * 使用 x 和 z 坐标生成一个虚拟区块。
     *
     * <p>这是使用区块坐标的便捷重载方法。
     *
     * @param level 服务器世界
     * @param chunkX 区块 X 坐标
     * @param chunkZ 区块 Z 坐标
     * @return 生成的区块
     * @throws NullPointerException 如果 level 为 null
     */
    public static ChunkAccess generateVirtualChunk(ServerLevel level, int chunkX, int chunkZ) {
        return generateVirtualChunk(level, new ChunkPos(chunkX, chunkZ), ChunkStatus.FEATURES, level.getSeed());
    }

    /**
     * 使用 x 和 z 坐标以及自定义种子生成一个虚拟区块。
     *
     * @param level 服务器世界
     * @param chunkX 区块 X 坐标
     * @param chunkZ 区块 Z 坐标
     * @param seed 自定义种子值
     * @return 使用指定种子生成的区块
     * @throws NullPointerException 如果 level 为 null
     */
    public static ChunkAccess generateVirtualChunk(ServerLevel level, int chunkX, int chunkZ, long seed) {
        return generateVirtualChunk(level, new ChunkPos(chunkX, chunkZ), ChunkStatus.FEATURES, seed);
    }

    /**
     * 生成一个虚拟区块至指定的生成步骤。
     *
     * <p>这允许在需要时只运行到特定的生成阶段：
     * <ul>
     *   <li>{@link ChunkStatus#STRUCTURE_STARTS} - 结构计划</li>
     *   <li>{@link ChunkStatus#BIOMES} - 噪声生物群系</li>
     *   <li>{@link ChunkStatus#NOISE} - 基础地形</li>
     *   <li>{@link ChunkStatus#SURFACE} - 地表装饰</li>
     *   <li>{@link ChunkStatus#CARVERS} - 洞穴和峡谷</li>
     *   <li>{@link ChunkStatus#FEATURES} - 矿物、树木等的功能生成</li>
     *   <li>{@link ChunkStatus#FULL} - 在特性生成后仅标记状态</li>
     * </ul>
     *
     * @param level 服务器世界
     * @param chunkX 区块 X 坐标
     * @param chunkZ 区块 Z 坐标
     * @param targetStatus 要生成的状态
     * @return 生成到指定状态的区块
     * @throws NullPointerException 如果 level 为 null
     */
    public static ChunkAccess generateVirtualChunk(
            ServerLevel level,
            int chunkX,
            int chunkZ,
            ChunkStatus targetStatus
    ) {
        return generateVirtualChunk(level, new ChunkPos(chunkX, chunkZ), targetStatus, level.getSeed());
    }

    /**
     * 使用自定义种子生成一个虚拟区块至指定的生成步骤。
     *
     * @param level 服务器世界
     * @param chunkX 区块 X 坐标
     * @param chunkZ 区块 Z 坐标
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @return 使用指定种子生成到指定状态的区块
     * @throws NullPointerException 如果 level 为 null
     */
    public static ChunkAccess generateVirtualChunk(
            ServerLevel level,
            int chunkX,
            int chunkZ,
            ChunkStatus targetStatus,
            long seed
    ) {
        return generateVirtualChunk(level, new ChunkPos(chunkX, chunkZ), targetStatus, seed);
    }

    /**
     * 生成一个虚拟区块至指定的生成步骤。
     *
     * <p>这允许在需要时只运行到特定的生成阶段：
     * <ul>
     *   <li>{@link ChunkStatus#STRUCTURE_STARTS} - 结构计划</li>
     *   <li>{@link ChunkStatus#BIOMES} - 噪声生物群系</li>
     *   <li>{@link ChunkStatus#NOISE} - 基础地形</li>
     *   <li>{@link ChunkStatus#SURFACE} - 地表装饰</li>
     *   <li>{@link ChunkStatus#CARVERS} - 洞穴和峡谷</li>
     *   <li>{@link ChunkStatus#FEATURES} - 矿物、树木等的功能生成</li>
     *   <li>{@link ChunkStatus#FULL} - 在特性生成后仅标记状态</li>
     * </ul>
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @return 生成到指定状态的区块
     * @throws NullPointerException 如果 level 或 chunkPos 为 null
     */
    public static ChunkAccess generateVirtualChunk(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus
    ) {
        return generateVirtualChunk(level, chunkPos, targetStatus, level.getSeed());
    }

    /**
     * 使用自定义种子生成一个虚拟区块至指定的生成步骤。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @return 使用指定种子生成到指定状态的区块
     * @throws NullPointerException 如果 level 或 chunkPos 为 null
     */
    public static ChunkAccess generateVirtualChunk(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus,
            long seed
    ) {
        return generateVirtualChunk(level, chunkPos, targetStatus, seed, null);
    }

    /**
     * 使用自定义种子和目标生物群系生成一个虚拟区块。
     *
     * <p>与树、湖泊、矿物、生物等都基于生物群系生成密切相关。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @param targetBiomeKey 目标生物群系的 ResourceKey
     * @return 使用指定种子和生物群系生成的区块
     * @throws NullPointerException 如果 level 或 chunkPos 为 null
     */
    public static ChunkAccess generateVirtualChunk(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus,
            long seed,
            @Nullable ResourceKey<Biome> targetBiomeKey
    ) {
        // Neighbors built along the way are dropped; only the center chunk is returned.
        return generateVirtualChunkWithNeighbors(level, chunkPos, targetStatus, seed, targetBiomeKey).centerChunk();
    }

    /**
     * 异步生成一个虚拟区块。
     *
     * <p>在给定的执行器上生成区块。
     * 返回一个 {@link CompletableFuture} 以实现非阻塞异步处理。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @param executor 用于异步执行的执行器
     * @return 产生生成的区块的 CompletableFuture
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus,
            Executor executor
    ) {
        return generateVirtualChunkAsync(level, chunkPos, targetStatus, level.getSeed(), executor);
    }

    /**
     * 使用自定义种子异步生成一个虚拟区块。
     *
     * <p>在给定的执行器上生成区块。
     * 返回一个 {@link CompletableFuture} 以实现非阻塞异步处理。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @param executor 用于异步执行的执行器
     * @return 产生生成的区块的 CompletableFuture
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus,
            long seed,
            Executor executor
    ) {
        return generateVirtualChunkAsync(level, chunkPos, targetStatus, seed, null, executor);
    }

    /**
     * 使用自定义种子和目标生物群系异步生成一个虚拟区块。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @param targetBiomeKey 目标生物群系的 ResourceKey
     * @param executor 用于异步执行的执行器
     * @return 产生生成的区块的 CompletableFuture
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus,
            long seed,
            @Nullable ResourceKey<Biome> targetBiomeKey,
            Executor executor
    ) {
        // chunkPos and targetStatus are dereferenced on the calling thread, so a null for either
        // throws here instead of failing the future.
        LOGGER.debug("Scheduling asynchronous virtual chunk generation for chunk [{}, {}] with seed {} up to status '{}'",
            chunkPos.x(), chunkPos.z(), seed, targetStatus.getName());
        // Exceptions thrown during generation complete the future exceptionally instead of
        // reaching the caller. The level is then read from the executor's thread.
        return CompletableFuture.supplyAsync(
            () -> generateVirtualChunk(level, chunkPos, targetStatus, seed, targetBiomeKey),
            executor
        );
    }

    /**
     * 使用默认后台执行器异步生成一个虚拟区块。
     *
     * <p>这是 {@link #generateVirtualChunkAsync(ServerLevel, ChunkPos, ChunkStatus, Executor)} 的便捷重载方法，
     * 默认使用 {@link Util#backgroundExecutor()} 进行异步执行。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @return 产生生成的区块的 CompletableFuture
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus
    ) {
        // Util.backgroundExecutor() is Minecraft's shared worker pool. Long generations here
        // compete with other background work.
        return generateVirtualChunkAsync(level, chunkPos, targetStatus, level.getSeed(), Util.backgroundExecutor());
    }

    /**
     * 使用自定义种子和默认后台执行器异步生成一个虚拟区块。
     *
     * <p>这是 {@link #generateVirtualChunkAsync(ServerLevel, ChunkPos, ChunkStatus, long, Executor)} 的便捷重载方法，
     * 默认使用 {@link Util#backgroundExecutor()} 进行异步执行。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @return 使用指定种子生成到指定状态的区块
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos,
            ChunkStatus targetStatus,
            long seed
    ) {
        return generateVirtualChunkAsync(level, chunkPos, targetStatus, seed, Util.backgroundExecutor());
    }

    /**
     * 使用默认参数（特性状态，世界种子，后台执行器）异步生成一个虚拟区块。
     *
     * <p>这是 {@link #generateVirtualChunkAsync(ServerLevel, ChunkPos, ChunkStatus, long, Executor)} 的便捷重载方法，
     * 默认使用 {@link ChunkStatus#FEATURES} 和 {@link Util#backgroundExecutor()} 进行异步执行。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @return 使用特性状态和世界种子生成的区块
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos
    ) {
        return generateVirtualChunkAsync(level, chunkPos, ChunkStatus.FEATURES, level.getSeed(), Util.backgroundExecutor());
    }

    /**
     * 使用自定义种子和默认参数（特性状态，后台执行器）异步生成一个虚拟区块。
     *
     * <p>这是 {@link #generateVirtualChunkAsync(ServerLevel, ChunkPos, ChunkStatus, long, Executor)} 的便捷重载方法，
     * 默认使用 {@link ChunkStatus#FEATURES} 和 {@link Util#backgroundExecutor()} 进行异步执行。
     *
     * @param level 服务器世界
     * @param chunkPos 要生成的区块位置
     * @param seed 自定义种子值
     * @return 使用特性状态和指定种子生成的区块
     */
    public static CompletableFuture<ChunkAccess> generateVirtualChunkAsync(
            ServerLevel level,
            ChunkPos chunkPos,
            long seed
    ) {
        return generateVirtualChunkAsync(level, chunkPos, ChunkStatus.FEATURES, seed, Util.backgroundExecutor());
    }

    /**
     * 生成一个虚拟区块及其邻居。
     *
     * <p>这模拟了 Minecraft 的生成架构，其中每个区块的生成
     * 需要邻居数据（结构引用、噪声过渡等）。
     *
     * <p>生成的区块包括：
     * <ul>
     *   <li>目标区块本身（位于指定位置）</li>
     *   <li>生成过程中按需创建的邻居区块</li>
     * </ul>
     *
     * @param level 服务器世界
     * @param centerPos 要生成的中心区块位置
     * @param targetStatus 要生成的状态
     * @return 包含中心区块和所有邻居区块的结果
     * @throws NullPointerException 如果 level、centerPos 或 targetStatus 为 null
     */
    public static VirtualChunkResult generateVirtualChunkWithNeighbors(
            ServerLevel level,
            ChunkPos centerPos,
            ChunkStatus targetStatus
    ) {
        return generateVirtualChunkWithNeighbors(level, centerPos, targetStatus, level.getSeed());
    }

    /**
     * 使用自定义种子生成一个虚拟区块及其邻居。
     *
     * @param level 服务器世界
     * @param centerPos 要生成的中心区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @return 使用指定种子生成的中心区块和所有邻居区块
     * @throws NullPointerException 如果 level、centerPos 或 targetStatus 为 null
     */
    public static VirtualChunkResult generateVirtualChunkWithNeighbors(
            ServerLevel level,
            ChunkPos centerPos,
            ChunkStatus targetStatus,
            long seed
    ) {
        return generateVirtualChunkWithNeighbors(level, centerPos, targetStatus, seed, null);
    }

    /**
     * 使用自定义种子和目标生物群系生成一个虚拟区块及其邻居。
     *
     * <p>与树、湖泊、矿物、生物等都基于生物群系生成密切相关。
     *
     * <p>指定目标生物群系且生成器为 {@link NoiseBasedChunkGenerator} 时，
     * 生成期间的生物群系通过 FixedBiomeSource 固定为该生物群系。
     *
     * @param level 服务器世界
     * @param centerPos 要生成的中心区块位置
     * @param targetStatus 要生成的状态
     * @param seed 自定义种子值
     * @param targetBiomeKey 目标生物群系的 ResourceKey（用于固定整个虚拟区块的生物群系）
     * @return 使用指定种子生成的中心区块和所有邻居区块
     * @throws NullPointerException 如果 level、centerPos 或 targetStatus 为 null
     */
    public static VirtualChunkResult generateVirtualChunkWithNeighbors(
            ServerLevel level,
            ChunkPos centerPos,
            ChunkStatus targetStatus,
            long seed,
            @Nullable ResourceKey<Biome> targetBiomeKey
    ) {
        Objects.requireNonNull(level, "level cannot be null");
        Objects.requireNonNull(centerPos, "centerPos cannot be null");
        Objects.requireNonNull(targetStatus, "targetStatus cannot be null");

        // The start time is taken before the try so the duration below covers every phase.
        long generationStartTime = System.nanoTime();
        LOGGER.info("Starting virtual chunk generation for chunk [{}, {}] in dimension '{}' with seed {} up to status '{}'",
            centerPos.x(), centerPos.z(), level.dimension().identifier(), seed, targetStatus.getName());

        // Any Exception is logged with position and status, then rethrown unchanged. Errors pass
        // through without this log.
        try {

        ChunkGenerator generator = level.getChunkSource().getGenerator();

        // 处理生物群系：为目标生物群系创建固定的 BiomeSource
        if (targetBiomeKey != null) {
            // lookupOrThrow fails only if the biome registry is absent. An unknown key gives an
            // empty Optional, and the world's generator is then kept with no warning.
            Optional<Holder.Reference<Biome>> targetBiomeHolder = level.registryAccess()
                .lookupOrThrow(Registries.BIOME)
                .get(targetBiomeKey);

            if (targetBiomeHolder.isPresent()) {
                FixedBiomeSource fixedBiomeSource = new FixedBiomeSource(targetBiomeHolder.get());
                // 创建使用固定生物群系源的包装生成器
                if (generator instanceof NoiseBasedChunkGenerator noiseGen) {
                    // Only the biome source is replaced; the noise settings holder is shared with
                    // the world's generator. Non-noise generators keep their own biomes.
                    generator = new NoiseBasedChunkGenerator(fixedBiomeSource, noiseGen.generatorSettings());
                }
                // 对于其他生成器类型（平坦世界等），直接使用原始生成器
            }
        }

        // 使用指定种子的 RandomState 和结构管理器处理生成步骤
        // 如果指定了目标生物群系，使用修改后的生成器
        ChunkGenerator finalGenerator = generator;

        // 获取或创建指定种子的 RandomState（缓存以提高性能）
        RandomState seedRandomState;
        ChunkGeneratorStructureState seedGeneratorState;
        // The world seed uses the server's states directly, even when the biome override changed
        // finalGenerator.
        if (seed == level.getSeed()) {
            // 我们想要的种子是世界的种子，不用创建新的，返回预创建的 RandomState
            seedRandomState = level.getChunkSource().randomState();
            seedGeneratorState = level.getChunkSource().getGeneratorState();
        } else {
            // The chunk source was already used above, so this helper's null return cannot occur
            // here. finalGenerator exists because the lambdas below need an effectively final
            // variable.
            seedRandomState = getOrCreateRandomState(level, finalGenerator, seed);
            // The structure state is keyed by dimension, seed and a fixed biome, so a
            // biome-overridden generator does not share the plain generator's state.
            seedGeneratorState = getOrCreateStructureState(level, finalGenerator, seedRandomState, seed);
        }

        // 为本次虚拟区块调用创建新的结构管理器，确保结构数据不会跨调用积累
        VirtualStructureManager structureManager = new VirtualStructureManager();

        // 生成的区块映射（并发映射，线程安全）
        Map<ChunkPos, ChunkAccess> allChunks = new ConcurrentHashMap<>();

        // 创建用于区块分段容器的 PalettedContainerFactory
        PalettedContainerFactory containerFactory = PalettedContainerFactory.create(level.registryAccess());

        // 使用 VirtualProtoChunk 创建中心区块（ProtoChunk 子类，能正确响应 instanceof 检查）
        VirtualProtoChunk centerChunk = new VirtualProtoChunk(centerPos, UpgradeData.EMPTY, level, containerFactory, null);
        // The center starts at EMPTY and each phase below advances it in order. Callers can read
        // its status to see how far generation got.
        centerChunk.setPersistedStatus(ChunkStatus.EMPTY);
        // The center must be in the map before chunkProvider is used, so a lookup of centerPos
        // returns this chunk instead of building a neighbor.
        allChunks.put(centerPos, centerChunk);

        // 虚拟区块提供者按需创建并缓存邻居区块，
        // 填充生物群系后标记为 BIOMES
        Function<ChunkPos, ChunkAccess> chunkProvider = pos -> allChunks.computeIfAbsent(pos, neighborPos -> {
            // This runs inside ConcurrentHashMap.computeIfAbsent, so each position is built once.
            // The factory must not call chunkProvider again, because the map does not allow
            // recursive updates.
            LOGGER.debug("Generating virtual neighbor chunk [{}, {}] for center chunk [{}, {}] (chessboard distance: {})",
                neighborPos.x(), neighborPos.z(), centerPos.x(), centerPos.z(),
                centerPos.getChessboardDistance(neighborPos));
            // Each neighbor takes its biomes from finalGenerator, so a biome override also applies
            // to neighbors.
            ProtoChunk neighbor = new VirtualProtoChunk(neighborPos, UpgradeData.EMPTY, level, containerFactory, null);
            // 使用生成器的生物群系源填充生物群系
            neighbor.fillBiomesFromNoise(finalGenerator.getBiomeSource(), seedRandomState.sampler());
            neighbor.setPersistedStatus(ChunkStatus.BIOMES);

            // 如果请求的目标状态至少为噪声阶段，并且该邻居是
            // 切比雪夫距离为 1 的区块（邻接区块），则生成其地形
            // 更远的区块保持 BIOMES 状态
            if (targetStatus.isOrAfter(ChunkStatus.NOISE)
                && centerPos.getChessboardDistance(neighborPos) <= 1) {
                // join() blocks the calling thread until the neighbor's terrain is filled. For
                // example, with center (0, 0), neighbor (1, -1) at distance 1 gets terrain, while
                // (2, 0) stays at BIOMES.
                finalGenerator.fillFromNoise(
                    Blender.empty(),
                    seedRandomState,
                    structureManager,
                    neighbor
                ).join();
                neighbor.setPersistedStatus(ChunkStatus.NOISE);
            }

            return neighbor;
        });

        // 创建虚拟 region 工厂，按传入的任务半径构建区块持有者缓存
        BiFunction<ChunkStep, Integer, VirtualWorldGenRegion> regionFactory = (step, taskRadius) -> {
            // This covers (2r+1)² positions around the center: radius 0 gives the center alone and
            // radius 1 gives 9 holders. Holders call chunkProvider lazily, so a neighbor is built
            // only when the region first queries it.
            StaticCache2D<GenerationChunkHolder> cache = StaticCache2D.create(
                centerPos.x(),
                centerPos.z(),
                taskRadius,
                (x, z) -> new VirtualChunkHolder(new ChunkPos(x, z), chunkProvider)
            );
            // Every call builds new holders, but chunks come from allChunks. Phases using
            // different radii therefore see the same chunk instances.
            return new VirtualWorldGenRegion(
                level,
                cache,
                step,
                centerChunk,           // 主区块
                chunkProvider,         // 虚拟区块提供者，按需生成邻居
                seed
            );
        };

        if (targetStatus.isOrAfter(ChunkStatus.STRUCTURE_STARTS)) {
            LOGGER.debug("Virtual chunk [{}, {}]: generating structure starts with seed {}", centerPos.x(), centerPos.z(), seed);
            // 获取必要的组件
            StructureTemplateManager templateManager = level.getStructureManager();
            RegistryAccess registryAccess = level.registryAccess();

            // 为中心区块计算横跨 3x3 区块网格的包围盒
            // 这确保包围盒重叠的结构被捕获
            int expandedMinX = centerPos.getMinBlockX() - 16;
            // For center chunk (0, 0), whose blocks span 0..15, the box runs from -16 to 31 on
            // both X and Z. That is the 3x3 chunks around the center.
            int expandedMinZ = centerPos.getMinBlockZ() - 16;
            int expandedMaxX = centerPos.getMaxBlockX() + 16;
            int expandedMaxZ = centerPos.getMaxBlockZ() + 16;

            // 扫描周围区块以寻找结构放置
            // 扫描半径为 8，即 17x17 的区块网格
            int scanRadius = 8;
            // A 17x17 scan means 289 createStructures calls per generation. A structure whose
            // start lies more than 8 chunks away is never seen, even if its box reaches the area.
            for (int dx = -scanRadius; dx <= scanRadius; dx++) {
                for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                    ChunkPos structureScanPos = new ChunkPos(centerPos.x() + dx, centerPos.z() + dz);
                    // 仅重用中心区块；其他扫描位置获得临时占位符
                    // 以便 createStructures() 的写入不会覆盖中心的结构
                    VirtualProtoChunk targetChunk;
                    // The center keeps the starts created at its own position. Every other
                    // position writes into a fresh chunk, so those writes never replace the
                    // center's starts.
                    if (dx == 0 && dz == 0) {
                        targetChunk = centerChunk;
                    } else {
                        // These chunks are thrown away after the loop. Only starts that pass the
                        // box filter below survive, through structureManager and the center's
                        // references.
                        targetChunk = new VirtualProtoChunk(structureScanPos, UpgradeData.EMPTY, level, containerFactory, null);
                    }

                    finalGenerator.createStructures(
                        registryAccess,
                        seedGeneratorState,
                        structureManager,  // 使用虚拟结构管理器
                        targetChunk,
                        templateManager,
                        level.dimension()
                    );
                    // 将与扩展区域相交的结构记录到虚拟结构管理器，
                    // 并在中心区块上设置引用
                    for (StructureStart start : targetChunk.getAllStarts().values()) {
                        // Null and invalid starts are skipped, so chunks where no structure was
                        // placed add nothing.
                        if (start != null && start.isValid()) {
                            // 检查结构包围盒是否触及 3x3 扩展区域
                            BoundingBox structBox = start.getBoundingBox();
                            // This test uses only X and Z; a structure's height range does not
                            // affect whether it is kept.
                            if (structBox.intersects(expandedMinX, expandedMinZ, expandedMaxX, expandedMaxZ)) {
                                // 将结构启动存储在我们的虚拟结构管理器中供稍后检索
                                structureManager.addStructureStart(start);

                                // 在中心区块上为这个结构添加引用
                                centerChunk.addReferenceForStructure(
                                    start.getStructure(),
                                    structureScanPos.pack()
                                );
                            }
                        }
                    }
                }
            }
            centerChunk.setPersistedStatus(ChunkStatus.STRUCTURE_STARTS);
        }

        // 第二阶段：结构引用
        // 到目前为止结构引用已经在 STRUCTURE_STARTS 期间累积
        if (targetStatus.isOrAfter(ChunkStatus.STRUCTURE_REFERENCES)) {
            // No work is done here. References were already added to the center during the
            // structure scan.
            centerChunk.setPersistedStatus(ChunkStatus.STRUCTURE_REFERENCES);
        }

        // 第三阶段：生物群系
        if (targetStatus.isOrAfter(ChunkStatus.BIOMES)) {
            LOGGER.debug("Virtual chunk [{}, {}]: executing step 'biomes'", centerPos.x(), centerPos.z());
            // 直接填充生物群系（不需要完整的 worldGenRegion 访问）
            centerChunk.fillBiomesFromNoise(finalGenerator.getBiomeSource(), seedRandomState.sampler());
            centerChunk.setPersistedStatus(ChunkStatus.BIOMES);
        }

        // 第四阶段：噪声
        if (targetStatus.isOrAfter(ChunkStatus.NOISE)) {
            LOGGER.debug("Virtual chunk [{}, {}]: executing step 'noise'", centerPos.x(), centerPos.z());
            // This runs after the structure scan, so structureManager already holds the accepted
            // starts when terrain is filled. join() blocks until it finishes.
            finalGenerator.fillFromNoise(
                Blender.empty(),
                seedRandomState,
                structureManager,
                centerChunk
            ).join();
            centerChunk.setPersistedStatus(ChunkStatus.NOISE);
        }

        // 第五阶段：地表
        if (targetStatus.isOrAfter(ChunkStatus.SURFACE)) {
            LOGGER.debug("Virtual chunk [{}, {}]: executing step 'surface'", centerPos.x(), centerPos.z());
            ChunkStep surfaceStep = ChunkPyramid.GENERATION_PYRAMID.getStepTo(ChunkStatus.SURFACE);
            // SURFACE：只需要当前区块（无邻居依赖）
            VirtualWorldGenRegion surfaceRegion = regionFactory.apply(surfaceStep, 0);

            finalGenerator.buildSurface(
                surfaceRegion,
                structureManager,
                seedRandomState,
                centerChunk
            );
            centerChunk.setPersistedStatus(ChunkStatus.SURFACE);
        }

        // 第六阶段：雕刻
        if (targetStatus.isOrAfter(ChunkStatus.CARVERS)) {
            LOGGER.debug("Virtual chunk [{}, {}]: executing step 'carvers'", centerPos.x(), centerPos.z());
            ChunkStep carversStep = ChunkPyramid.GENERATION_PYRAMID.getStepTo(ChunkStatus.CARVERS);
            // CARVERS：只需要当前区块
            VirtualWorldGenRegion carversRegion = regionFactory.apply(carversStep, 0);

            // The raw seed goes to the carvers together with seedRandomState, so caves follow the
            // custom seed as well.
            finalGenerator.applyCarvers(
                carversRegion,
                seed,
                seedRandomState,
                carversRegion.getBiomeManager(),
                structureManager,
                centerChunk
            );
            centerChunk.setPersistedStatus(ChunkStatus.CARVERS);
        }

        // 第七阶段：特性
        if (targetStatus.isOrAfter(ChunkStatus.FEATURES)) {
            LOGGER.debug("Virtual chunk [{}, {}]: executing step 'features'", centerPos.x(), centerPos.z());
            // 为特性生成准备必需的高度图
            Heightmap.primeHeightmaps(centerChunk, EnumSet.of(
                Heightmap.Types.MOTION_BLOCKING,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Heightmap.Types.OCEAN_FLOOR,
                Heightmap.Types.WORLD_SURFACE
            ));

            ChunkStep featuresStep = ChunkPyramid.GENERATION_PYRAMID.getStepTo(ChunkStatus.FEATURES);
            // FEATURES：3x3 区块（任务半径 1）
            VirtualWorldGenRegion featuresRegion = regionFactory.apply(featuresStep, 1);

            // 应用生物群系装饰（生成树、矿石等）
            // 使用跟踪主区块的虚拟生成区域
            finalGenerator.applyBiomeDecoration(
                featuresRegion,
                centerChunk,
                structureManager
            );

            // 为区块边界上的方块和流体安排刻
            Blender.generateBorderTicks(featuresRegion, centerChunk);

            centerChunk.setPersistedStatus(ChunkStatus.FEATURES);
        }

        // 第八阶段：LIGHT 和 FULL（轻量级标记）
        // 光照不在虚拟生成期间计算，只设置状态
        if (targetStatus.isOrAfter(ChunkStatus.INITIALIZE_LIGHT)) {
            // The status jumps straight to the target, for example FULL, without computing light
            // or passing through the statuses in between.
            centerChunk.setPersistedStatus(targetStatus);
        }

        long generationEndTime = System.nanoTime();
        long durationMs = TimeUnit.NANOSECONDS.toMillis(generationEndTime - generationStartTime);
        LOGGER.info("Completed virtual chunk generation for chunk [{}, {}] in {} ms (status: '{}', total chunks in set: {})",
            centerPos.x(), centerPos.z(), durationMs, centerChunk.getPersistedStatus().getName(), allChunks.size());

        // allChunks holds the center plus every neighbor chunkProvider built. The map in the
        // result is an unmodifiable view of it.
        return new VirtualChunkResult(centerChunk, allChunks);
        } catch (Exception e) {
            LOGGER.error("Failed to generate virtual chunk [{}, {}] in dimension '{}' at status '{}': {}",
                centerPos.x(), centerPos.z(), level.dimension().identifier(), targetStatus.getName(),
                e.getMessage(), e);
            // This rethrow compiles without a throws clause because the try body throws no checked
            // exceptions.
            throw e;
        }
    }

    /**
     * 将虚拟 ProtoChunk 转换为独立的 LevelChunk。
     *
     * @param level 服务器世界
     * @param chunk 要转换的虚拟区块
     * @return 独立的 LevelChunk
     * @throws NullPointerException 如果 chunk 为 null
     * @throws IllegalArgumentException 如果区块既不是 LevelChunk 也不是 ProtoChunk
     */
    public static LevelChunk toLevelChunk(ServerLevel level, ChunkAccess chunk) {

        // An existing LevelChunk is returned as the same instance, not converted again.
        if (chunk instanceof LevelChunk levelChunk) {
            // 已经是 LevelChunk
            return levelChunk;
        } else if (chunk instanceof ProtoChunk protoChunk) {
            LOGGER.debug("Converting virtual ProtoChunk at [{}, {}] to standalone LevelChunk", chunk.getPos().x(), chunk.getPos().z());
            // 虚拟区块保持解耦，不需要向世界注册

            // 创建 LevelChunk 包装器，使用 no-op 后加载回调
            LevelChunk levelChunk = new LevelChunk(level, protoChunk, c -> {});

            // 触发后加载处理
            levelChunk.runPostLoad();

            // 标记为已加载
            levelChunk.setLoaded(true);

            return levelChunk;
        }

        // Types other than LevelChunk and ProtoChunk throw, and a null chunk throws
        // NullPointerException here.
        throw new IllegalArgumentException("Unsupported chunk type: " + chunk.getClass().getName());
    }
}
