/*
 * Runs a chunk-harvesting machine. Each server tick it spends energy and adds fractional progress
 * from the upgrade-defined chunks-per-second rate, then harvests one generated virtual chunk at
 * the current chunk coordinates for each whole unit of progress. serverTick drives the cycle;
 * tryMineChunk starts asynchronous generation on its first call for a coordinate, and after a
 * later tick has collected the finished chunk it walks every block and builds one merged drop list
 * with enchantments, smelting and filters applied, outputting it only if all of it fits. Loot goes
 * to neighbouring containers first and the internal buffer second, and the buffer is pushed
 * outward again every tick. The cached chunk and the pending future are shared by these methods
 * and cleared whenever the seed or the coordinate changes.
 */
package online.cyvaria.dimensionalquarry.block.entity;

import com.mojang.logging.LogUtils;

import dev.architectury.registry.menu.ExtendedMenuProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Util;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import online.cyvaria.dimensionalquarry.block.DimensionalChunkQuarryBlock;
import online.cyvaria.dimensionalquarry.energy.QuarryEnergyStorage;
import online.cyvaria.dimensionalquarry.menu.DimensionalChunkQuarryMenu;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.upgrade.DimensionalChunkQuarryUpgradeHandler;
import online.cyvaria.dimensionalquarry.upgrade.IQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeHandler;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeScanner;
import online.cyvaria.dimensionalquarry.world.VirtualChunkGenerator;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 维度区块破坏者方块实体。
 *
 * 按升级决定的速度（每秒区块数）逐个异步生成虚拟区块
 * （{@link VirtualChunkGenerator#generateVirtualChunkAsync}），
 * 遍历其中每个 BlockState，调用 {@link Block#getDrops} 获得掉落物。
 * 每个破坏者持久化保存自己的种子。
 *
 * 自带 18 格内部存储缓冲区，在相邻容器放不下时暂存挖矿掉落物。
 *
 * 升级支持：速度 / 精准采集 / 时运 / 自动熔炼 / 虚空过滤器 / 目标维度与生物群系。
 * 详见 {@link DimensionalChunkQuarryUpgradeHandler}。
 */
public class DimensionalChunkQuarryBlockEntity extends BlockEntity implements WorldlyContainer, ExtendedMenuProvider, IQuarryBlockEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Size of the overflow buffer; SLOTS lists exactly the indices 0..17, so every face exposes
     * every buffer slot.
     */
    public static final int INVENTORY_SIZE = 18;
    private static final int[] SLOTS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };

    /**
     * Used as the capacity and receive-rate arguments when the energy storage below is built.
     */
    public static final long BUFFER_CAPACITY = 500_000_000L;
    public static final long MAX_RECEIVE_RATE = 100_000_000L;

    /**
     * Common filler blocks and items that "Void Filler" filters out.
     * These are the most common blocks encountered as underground filler while mining.
     */
    public static final Set<Block> COMMON_FILLER_BLOCKS = Set.of(
            Blocks.STONE, Blocks.COBBLESTONE, Blocks.DEEPSLATE, Blocks.COBBLED_DEEPSLATE,
            Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.NETHERRACK,
            Blocks.TUFF, Blocks.ANDESITE, Blocks.DIORITE, Blocks.GRANITE,
            Blocks.BASALT, Blocks.SMOOTH_BASALT, Blocks.BLACKSTONE,
            Blocks.END_STONE,
            Blocks.SAND, Blocks.RED_SAND, Blocks.GRAVEL,
            Blocks.SANDSTONE, Blocks.RED_SANDSTONE,
            Blocks.CALCITE, Blocks.DRIPSTONE_BLOCK
    );

    /**
     * Checked against each drop after auto-smelting, so a filler item is removed even when it
     * comes from a block outside COMMON_FILLER_BLOCKS or is produced by a smelting recipe.
     */
    public static final Set<Item> COMMON_FILLER_ITEMS = Set.of(
            Items.STONE, Items.COBBLESTONE, Items.DEEPSLATE, Items.COBBLED_DEEPSLATE,
            Items.DIRT, Items.NETHERRACK,
            Items.TUFF, Items.ANDESITE, Items.DIORITE, Items.GRANITE,
            Items.BASALT, Items.SMOOTH_BASALT, Items.BLACKSTONE,
            Items.END_STONE,
            Items.SAND, Items.RED_SAND, Items.GRAVEL,
            Items.SANDSTONE, Items.RED_SANDSTONE,
            Items.CALCITE, Items.DRIPSTONE_BLOCK
    );

    /**
     * Buffer behind the Container methods; insertInternal and ejectInternalBuffer are the
     * mining-side writers, and hoppers or players may only take from it.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);

    /**
     * Filled from outside; serverTick withdraws getEnergyCostPerTick on every tick that gets past
     * the conflict, output and energy checks.
     */
    private final QuarryEnergyStorage energyStorage =
            new QuarryEnergyStorage(BUFFER_CAPACITY, MAX_RECEIVE_RATE, 0L);

    /**
     * Source of speed, cost, enchantment, smelting, filter, dimension and biome settings read on
     * every tick; setUpgradeHandler replaces it only with another handler of the same type.
     */
    private DimensionalChunkQuarryUpgradeHandler upgradeHandler = new DimensionalChunkQuarryUpgradeHandler();

    /** Current chunk column X */
    private int currentChunkX;
    /** Current chunk column Z */
    private int currentChunkZ;

    /** Total successfully mined chunks (for status display) */
    private long totalChunksMined = 0;
    /** Total blocks mined altogether */
    private long totalBlocksMined = 0;
    /**
     * Set when output was blocked or a chunk's loot did not fit; cleared by a successful harvest
     * or by initCoordinates. While true, getStatusId reports 3 and the lamp stays off unless a
     * chunk is mined.
     */
    private boolean destinationFull = false;
    /**
     * False until initCoordinates aims the quarry at its own chunk; it is saved, so a reloaded
     * quarry keeps its saved coordinate instead of restarting.
     */
    private boolean initializedCoordinates = false;

    /** Persistent seed used for virtual chunk generation */
    private long quarrySeed = 0L;
    /**
     * True from construction, because the constructor calls generateNewSeed; it is false again
     * only when loaded data says so, and then the next initialisation or generation request draws
     * a fresh seed.
     */
    private boolean hasCustomSeed = false;

    /**
     * Defaults to on, so filler is discarded until a player turns it off.
     */
    private boolean voidFiller = true;

    /**
     * Runs 0..19 and advances only on ticks where energy was actually spent; it is exposed to the
     * menu as data index 21.
     */
    private int cycleTick = 0;
    /**
     * Fractional chunk progress carried across ticks and saved, so rates below 20 chunks per
     * second still mine; capped at 1.0 whenever a harvest attempt fails.
     */
    private double chunkProgressAccumulator = 0.0;

    /**
     * Finished chunk for (currentChunkX, currentChunkZ), kept until its loot has been output. It
     * is not written by saveAdditional, so after a reload the chunk is generated again.
     */
    @Nullable
    private transient ChunkAccess currentVirtualChunk = null;
    /**
     * Pending generation. serverTick moves its result into currentVirtualChunk once it is done,
     * and a null future together with a null chunk tells tryMineChunk to start a new one.
     */
    @Nullable
    private transient CompletableFuture<ChunkAccess> generatingChunkFuture = null;

    // =====================================================================
    // 内部 ContainerData 实现
    // =====================================================================
    private final ContainerData containerData = new ContainerData() {
        // Every value is split into 16-bit pieces so each slot stays within 0..65535. Example:
        // 500,000,000 energy is 0x1DCD6500, so index 0 is 0x6500 = 25856, index 1 is 0x1DCD =
        // 7629, and indices 2 and 3 are 0; the value is rebuilt as the sum of piece << (16 *
        // position).
        @Override
        public int get(int index) {
            long energy = energyStorage.getEnergyStored();
            long maxEnergy = energyStorage.getMaxEnergyStored();
            long cost = upgradeHandler.getEnergyCostPerTick();
            return switch (index) {
                case 0  -> (int) (energy & 0xFFFFL);
                case 1  -> (int) ((energy >>> 16) & 0xFFFFL);
                case 2  -> (int) ((energy >>> 32) & 0xFFFFL);
                case 3  -> (int) ((energy >>> 48) & 0xFFFFL);
                case 4  -> (int) (maxEnergy & 0xFFFFL);
                case 5  -> (int) ((maxEnergy >>> 16) & 0xFFFFL);
                case 6  -> (int) ((maxEnergy >>> 32) & 0xFFFFL);
                case 7  -> (int) ((maxEnergy >>> 48) & 0xFFFFL);
                case 8  -> (int) (cost & 0xFFFFL);
                case 9  -> (int) ((cost >>> 16) & 0xFFFFL);
                case 10 -> (int) ((cost >>> 32) & 0xFFFFL);
                case 11 -> (int) ((cost >>> 48) & 0xFFFFL);
                // A negative coordinate keeps its sign in the high half: chunk X -1 gives 0xFFFF
                // in both index 12 and index 13.
                case 12 -> currentChunkX & 0xFFFF;           // chunk X low
                case 13 -> (currentChunkX >>> 16) & 0xFFFF;  // chunk X high
                case 14 -> currentChunkZ & 0xFFFF;           // chunk Z low
                case 15 -> (currentChunkZ >>> 16) & 0xFFFF;  // chunk Z high
                case 16 -> getStatusId();
                // Scaled by 10 to keep one decimal place in an int, e.g. 2.5 chunks per second is
                // sent as 25.
                case 17 -> (int) Math.round(upgradeHandler.getChunksPerSecond() * 10.0);
                case 18 -> voidFiller ? 1 : 0;
                // Only the low 32 bits of the mined-chunk total are exposed, across two slots.
                case 19 -> (int) (totalChunksMined & 0xFFFFL);
                case 20 -> (int) ((totalChunksMined >>> 16) & 0xFFFFL);
                case 21 -> cycleTick;
                default -> 0;
            };
        }

        // Writes are ignored because every value is computed from live state on each read.
        @Override
        public void set(int index, int value) {}

        // The slot count is taken from the menu so both sides agree on the layout.
        @Override
        public int getCount() { return DimensionalChunkQuarryMenu.DATA_COUNT; }
    };

    // =====================================================================
    // 构造
    // =====================================================================

    public DimensionalChunkQuarryBlockEntity(BlockPos pos, BlockState blockState) {
        // Uses the registered type; the second constructor lets a caller supply another type.
        this(ModBlockEntities.DIMENSIONAL_CHUNK_QUARRY.get(), pos, blockState);
    }

    public DimensionalChunkQuarryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        // Ensure it has a seed on first tick/load
        this.generateNewSeed();
    }

    // =====================================================================
    // 种子管理
    // =====================================================================

    public void generateNewSeed() {
        // Draws a random 64-bit seed; the cached chunk is kept, so only chunks generated after
        // this call use the new value.
        this.quarrySeed = ThreadLocalRandom.current().nextLong();
        this.hasCustomSeed = true;
        this.setChanged();
    }

    public long getQuarrySeed() {
        return quarrySeed;
    }

    /**
     * Unlike generateNewSeed, this also discards the cached chunk and the pending future so the
     * current coordinate is regenerated.
     */
    public void setQuarrySeed(long seed) {
        this.quarrySeed = seed;
        this.hasCustomSeed = true;
        // Drop the cached chunk and a pending generation so the next one is generated with the
        // new seed
        this.currentVirtualChunk = null;
        this.generatingChunkFuture = null;
        this.setChanged();
    }

    public boolean hasCustomSeed() {
        return hasCustomSeed;
    }

    public boolean isVoidFiller() {
        return voidFiller;
    }

    public void setVoidFiller(boolean voidFiller) {
        this.voidFiller = voidFiller;
        this.setChanged();
    }

    // =====================================================================
    // 服务端循环逻辑
    // =====================================================================

    /**
     * Static server tick. One successful {@link #tryMineChunk} call = one virtual chunk mined.
     *
     * <pre>
     *   1. Valid state checks: conflict / output blocked / insufficient energy → unlight the quarry and return.
     *   2. Consume the per-tick energy cost and add chunks-per-second / 20 to the progress accumulator.
     *   3. Mine one chunk for every full point of accumulated progress.
     * </pre>
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                   DimensionalChunkQuarryBlockEntity quarry) {
        // Client copies return at once; all mining state is changed on the server only.
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Runs on the first server tick after placement, or when loaded data lacks the flag, and
        // aims the quarry at the chunk holding the block.
        if (!quarry.initializedCoordinates) {
            quarry.initCoordinates();
        }

        // 0. Upgrade conflict check
        if (quarry.upgradeHandler.hasConflict()) {
            // A conflict stops everything before the buffer is ejected, generation is collected,
            // or energy is spent.
            if (state.getValue(DimensionalChunkQuarryBlock.LIT)) {
                // UPDATE_ALL notifies neighbours and sends the block change to clients.
                level.setBlock(pos, state.setValue(DimensionalChunkQuarryBlock.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        // 1. Push any leftover internal buffer items to adjacent containers
        quarry.ejectInternalBuffer();

        // 2. Check if async generation completes
        if (quarry.generatingChunkFuture != null && quarry.generatingChunkFuture.isDone()) {
            // Collecting the result here, before the output and energy checks, caches a chunk that
            // finished in the background even on ticks that then stop early.
            try {
                quarry.currentVirtualChunk = quarry.generatingChunkFuture.join();
            } catch (Exception e) {
                // A failed generation leaves currentVirtualChunk null; because finally clears the
                // future, the next tryMineChunk call starts generation again for the same
                // coordinate.
                LOGGER.error("Dimensional Chunk Quarry at {} failed to generate virtual chunk [{}, {}]: {}", quarry.worldPosition.toShortString(), quarry.currentChunkX, quarry.currentChunkZ, e.getMessage(), e);
            } finally {
                quarry.generatingChunkFuture = null;
            }
        }

        // 3. No output space → turn off and wait
        if (quarry.isOutputBlocked()) {
            // Blocked output also stops energy use and progress, so nothing builds up while the
            // outputs stay full.
            quarry.destinationFull = true;
            if (state.getValue(DimensionalChunkQuarryBlock.LIT)) {
                level.setBlock(pos, state.setValue(DimensionalChunkQuarryBlock.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        // 4. Insufficient energy → turn off (do not advance the cycle tick)
        long costPerTick = quarry.upgradeHandler.getEnergyCostPerTick();
        // Checked before consuming so the cost is only taken when it can be paid in full; energy
        // is still spent on ticks where tryMineChunk only starts or waits on generation.
        if (quarry.energyStorage.getEnergyStored() < costPerTick) {
            if (state.getValue(DimensionalChunkQuarryBlock.LIT)) {
                level.setBlock(pos, state.setValue(DimensionalChunkQuarryBlock.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        // 5. Consume 1 tick energy & increment tick counter
        quarry.energyStorage.consumeEnergy(costPerTick);
        // The energy was taken just before; the counter wraps, e.g. 19 + 1 gives 0.
        quarry.cycleTick = (quarry.cycleTick + 1) % 20;

        // 6. Add mining progress: chunks per second spread over 20 ticks
        quarry.chunkProgressAccumulator += quarry.upgradeHandler.getChunksPerSecond() / 20.0;

        
        // When set, this alone keeps the lamp on regardless of the other checks below.
        boolean performedMining = false;

        // 7. Chunk harvest loop
        while (quarry.chunkProgressAccumulator >= 1.0) {
            // Example: at 40 chunks per second each tick adds 2.0, so this loop harvests twice; at
            // 2 chunks per second each tick adds 0.1, so one chunk is harvested every tenth tick.
            boolean mined = quarry.tryMineChunk(serverLevel);
            if (mined) {
                // Progress is spent only on a successful harvest, so a partial amount such as 0.3
                // carries over to the next tick.
                quarry.chunkProgressAccumulator -= 1.0;
                performedMining = true;
            } else {
                // If mining failed (e.g. chunk still generating or output full),
                // cap the accumulator at 1.0 so progress does not pile up unbounded
                quarry.chunkProgressAccumulator = Math.min(quarry.chunkProgressAccumulator, 1.0);
                // Leaving the loop after one failure avoids repeated scans in the same tick, since
                // the next attempt would fail for the same reason.
                break;
            }
        }

        // Reconcile Output/Energy State
        boolean shouldBeLit = performedMining || (!quarry.isOutputBlocked() && !quarry.destinationFull && !quarry.upgradeHandler.hasConflict());
        // Lit when a chunk was mined, or when output is open, no earlier harvest failed for space
        // and no conflict exists, so ticks spent waiting on generation still show as lit.
        if (state.getValue(DimensionalChunkQuarryBlock.LIT) != shouldBeLit) {
            level.setBlock(pos, state.setValue(DimensionalChunkQuarryBlock.LIT, shouldBeLit), Block.UPDATE_ALL);
        }
    }

    /**
     * Initializes the coordinates from the block's position.
     * Defaults to the block's current chunk at initialization!
     */
    private void initCoordinates() {
        // Only acts when loaded data cleared the flag; a newly built quarry already has a seed
        // from its constructor.
        if (!hasCustomSeed) {
            generateNewSeed();
        }
        // An arithmetic shift by 4 is floor division by 16, e.g. block x -1 gives chunk -1 and
        // block x 31 gives chunk 1.
        this.currentChunkX = worldPosition.getX() >> 4;
        this.currentChunkZ = worldPosition.getZ() >> 4;
        this.destinationFull = false;
        this.initializedCoordinates = true;
        this.setChanged();
    }

    /**
     * Harvests the current virtual chunk in one go.
     * Starts async generation and returns false if the chunk is not ready yet.
     * Drops are merged into a list and only output if all of them fit.
     */
    public boolean tryMineChunk(ServerLevel serverLevel) {
        // Returning false here makes serverTick cap its accumulator and stop for this tick.
        if (upgradeHandler.hasConflict()) return false;

        // Checked before any generation or scan so a full output does not start work whose loot
        // could not be placed.
        if (isOutputBlocked()) {
            this.destinationFull = true;
            return false;
        }

        // Resolve target dimension level
        ServerLevel targetLevel = serverLevel;
        // Falls back to the quarry's own level when no target dimension is set or the server has
        // no level for that key.
        if (upgradeHandler.getTargetDimension() != null && serverLevel.getServer() != null) {
            ServerLevel dimLevel = serverLevel.getServer().getLevel(upgradeHandler.getTargetDimension());
            if (dimLevel != null) {
                targetLevel = dimLevel;
            }
        }

        // 1. Check if virtual chunk is ready
        if (currentVirtualChunk == null) {
            // Only one generation runs at a time; calls made while it is pending just return
            // false.
            if (generatingChunkFuture == null) {
                if (!hasCustomSeed) {
                    generateNewSeed();
                }
                // Generates up to the features stage on the background executor, using this
                // quarry's seed and the upgrade's target biome; serverTick then polls isDone each
                // tick.
                this.generatingChunkFuture = VirtualChunkGenerator.generateVirtualChunkAsync(
                        targetLevel, new ChunkPos(currentChunkX, currentChunkZ), ChunkStatus.FEATURES, this.quarrySeed, upgradeHandler.getTargetBiome(), Util.backgroundExecutor());
            }
            // Nothing is harvested on the call that starts generation; a later tick collects the
            // chunk and a later call mines it.
            return false;
        }

        // 2. Prepare mining tool for enchantments
        ItemStack tool = new ItemStack(ModBlocks.QUARRY_MINING_TOOL.get());
        // Silk touch takes priority over fortune when both are present; a failed registry lookup
        // is swallowed and leaves the tool unenchanted, so drops fall back to plain ones.
        if (upgradeHandler.hasSilkTouch()) {
            try {
                Registry<Enchantment> registry =
                        serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                Holder.Reference<Enchantment> silk =
                        registry.getOrThrow(Enchantments.SILK_TOUCH);
                tool.enchant(silk, 1);
            } catch (Exception ignored) {}
        } else if (upgradeHandler.getFortuneLevel() > 0) {
            try {
                Registry<Enchantment> registry =
                        serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                Holder.Reference<Enchantment> fortune =
                        registry.getOrThrow(Enchantments.FORTUNE);
                tool.enchant(fortune, upgradeHandler.getFortuneLevel());
            } catch (Exception ignored) {}
        }

        // 3. Walk every block of every non-empty section within the target level's height range
        LevelChunkSection[] sections = currentVirtualChunk.getSections();
        // Section index 0 is the lowest section, and adding minSectionY gives its section
        // coordinate. Example: with minSectionY -4, index 0 covers y -64..-49 and index 5 covers y
        // 16..31.
        int minSectionY = currentVirtualChunk.getHeightAccessorForGeneration().getMinSectionY();
        // Read once per chunk; it may be null, which is checked before use.
        NullificationFilter filter = upgradeHandler.getNullificationFilter();

        // Loot for the whole chunk gathers here and is output only after the full scan, so a chunk
        // is harvested in full or not at all.
        List<ItemStack> harvestedLoot = new ArrayList<>();
        // Counts every minable block, including filler that is voided below.
        long blocksMinedThisChunk = 0;

        for (int secIdx = 0; secIdx < sections.length; secIdx++) {
            LevelChunkSection section = sections[secIdx];
            // Null or air-only sections are skipped without reading their 4096 states.
            if (section == null || section.hasOnlyAir()) continue;

            int sectionY = secIdx + minSectionY;
            int baseY = SectionPos.sectionToBlockCoord(sectionY);

            for (int ly = 0; ly < 16; ly++) {
                int worldY = baseY + ly;
                // Rows outside the target level's build height are skipped in case the generated
                // chunk's height range is wider.
                if (worldY < targetLevel.getMinY() || worldY >= targetLevel.getMaxY()) continue;

                for (int lz = 0; lz < 16; lz++) {
                    // Chunk coordinate times 16 gives the block origin, e.g. chunk Z 3 starts at z
                    // 48 and chunk Z -2 at z -32.
                    int worldZ = (currentChunkZ << 4) + lz;
                    for (int lx = 0; lx < 16; lx++) {
                        int worldX = (currentChunkX << 4) + lx;
                        // A real position in the target level, used by the minability check and
                        // the drop context; the block state itself comes from the virtual chunk.
                        BlockPos targetPos = new BlockPos(worldX, worldY, worldZ);
                        BlockState state = section.getBlockState(lx, ly, lz);

                        // The minability check belongs to the other quarry class, so both quarries
                        // agree on which blocks are harvested.
                        if (isValidMinableBlock(state, targetLevel, targetPos)) {
                            blocksMinedThisChunk++;

                            // If voidFiller is active, filter out the filler block early!
                            // This avoids the expensive SmeltingRecipe search, filler drop parsing, and ItemStack allocations.
                            // The block is effectively voided instantaneously!
                            if (voidFiller && COMMON_FILLER_BLOCKS.contains(state.getBlock())) {
                                continue;
                            }

                            // Extract drops instantly
                            List<ItemStack> drops = Block.getDrops(state, targetLevel, targetPos, null, null, tool);

                            // Handle auto-smelting
                            if (upgradeHandler.isAutoSmelt()) {
                                // Each drop with a smelting recipe is replaced by the result
                                // scaled by the drop count, e.g. 3 raw iron with a recipe yielding
                                // 1 ingot becomes 3 ingots; drops with no recipe are kept as they
                                // are.
                                for (int d = 0; d < drops.size(); d++) {
                                    ItemStack drop = drops.get(d);
                                    SingleRecipeInput input = new SingleRecipeInput(drop);
                                    Optional<RecipeHolder<SmeltingRecipe>> recipeOpt =
                                            serverLevel.recipeAccess().getRecipeFor(
                                                    RecipeType.SMELTING,
                                                    input,
                                                    serverLevel);
                                    if (recipeOpt.isPresent()) {
                                        SmeltingRecipe recipe = recipeOpt.get().value();
                                        ItemStack result = recipe.assemble(input);
                                        if (!result.isEmpty()) {
                                            result.setCount(drop.getCount() * result.getCount());
                                            drops.set(d, result);
                                        }
                                    }
                                }
                            }

                            // Filter out common filler items if void filler is enabled (as a safety fallback)
                            if (voidFiller) {
                                // Runs after smelting, so a smelted result that is itself a filler
                                // item is also removed.
                                drops.removeIf(stack -> COMMON_FILLER_ITEMS.contains(stack.getItem()));
                            }

                            // Filter out items matching void filter rules
                            if (filter != null && !filter.isEmpty()) {
                                // The upgrade filter runs last, after smelting and the filler
                                // check.
                                drops.removeIf(item -> filter.shouldVoid(item));
                            }

                            // Accumulate into our harvested loot list, merging identical items
                            for (ItemStack drop : drops) {
                                // Empty stacks are dropped so only real items are merged and later
                                // placed.
                                if (drop.isEmpty()) continue;
                                mergeIntoDropList(harvestedLoot, drop);
                            }
                        }
                    }
                }
            }
        }

        // 4. Update state & transfer loot
        if (!canAcceptLoot(harvestedLoot)) {
            // Nothing is output and neither counters nor coordinate change; the cached chunk is
            // kept, so the next attempt scans this same chunk again without regenerating it.
            this.destinationFull = true;
            this.setChanged();
            return false;
        }

        // Output harvested drops (adjacent containers, then internal buffer)
        ejectOrStoreLoot(harvestedLoot);

        // Counters change only after the loot has been placed.
        this.totalChunksMined += 1;
        this.totalBlocksMined += blocksMinedThisChunk;
        this.destinationFull = false;

        // 5. Advance to the next chunk
        advanceToNextChunk();
        // Marks the new coordinate and counters for saving.
        this.setChanged();
        return true;
    }

    /**
     * Helper to merge new drops into an existing item drop list, filling matching stacks first.
     */
    private void mergeIntoDropList(List<ItemStack> list, ItemStack toAdd) {
        // Works on a copy so the caller's stack is not altered. Example: an existing stack of 62
        // diamonds plus 5 more fills it to 64, and a new entry of 3 is appended.
        ItemStack remaining = toAdd.copy();
        for (ItemStack existing : list) {
            if (ItemStack.isSameItemSameComponents(existing, remaining)) {
                // Space is measured against the item's own max stack size, so merged entries match
                // what a container slot can hold.
                int space = existing.getMaxStackSize() - existing.getCount();
                int transfer = Math.min(space, remaining.getCount());
                if (transfer > 0) {
                    existing.grow(transfer);
                    remaining.shrink(transfer);
                    if (remaining.isEmpty()) return;
                }
            }
        }
        // Whatever did not fit into existing entries becomes a new entry at the end.
        if (!remaining.isEmpty()) {
            list.add(remaining);
        }
    }

    /** Advance to the next chunk coordinate and reset the cached chunk data. */
    public void advanceToNextChunk() {
        // Only X moves, so the quarry mines along a row toward +X at a fixed Z; clearing the
        // future drops any pending generation for the old coordinate.
        currentChunkX++;
        this.currentVirtualChunk = null;
        this.generatingChunkFuture = null;
    }

    /**
     * Ensures that the entire harvested loot list can fit into adjacent containers
     * or the internal quarry buffer without any overflow/voiding!
     */
    public boolean canAcceptLoot(List<ItemStack> drops) {
        // An empty list fits trivially, so a chunk of pure filler still counts as harvested.
        if (drops.isEmpty()) return true;

        // Adjacent containers first, then our internal 18 slots, as ejectOrStoreLoot fills them.
        return DimensionalQuarryBlockEntity.canPlaceAll(getAdjacentContainers(), this, drops);
    }

    /**
     * Inserts mined/smelted drops into adjacent containers or falls back to the internal buffer.
     */
    public void ejectOrStoreLoot(List<ItemStack> drops) {
        // Containers are collected once and reused for every drop in the list.
        List<Container> destinations = getAdjacentContainers();
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) continue;
            // Copy so the list given by the caller is not changed while items move.
            ItemStack remaining = drop.copy();

            // Try adjacent destinations
            for (Container adj : destinations) {
                // addItem returns the part that did not fit; containers are tried in
                // Direction.values() order: down, up, north, south, west, east.
                remaining = HopperBlockEntity.addItem(null, adj, remaining, Direction.DOWN);
                if (remaining.isEmpty()) break;
            }

            // Fallback to internal buffer
            if (!remaining.isEmpty()) {
                // The leftover returned by insertInternal is not used; tryMineChunk calls
                // canAcceptLoot before calling this.
                this.insertInternal(remaining);
            }
        }
    }

    /** Push overflow buffer items out into adjacent containers if adjacent space frees up. */
    public void ejectInternalBuffer() {
        List<Container> destinations = getAdjacentContainers();
        // With no neighbours the buffer is left as it is.
        if (destinations.isEmpty()) return;

        for (int i = 0; i < items.size(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty()) {
                // A copy is moved so the slot's own stack is not changed until the outcome is
                // known.
                ItemStack remaining = slot.copy();
                for (Container adj : destinations) {
                    remaining = HopperBlockEntity.addItem(null, adj, remaining, Direction.DOWN);
                    if (remaining.isEmpty()) break;
                }
                // A changed count means something moved; the slot is replaced with the remainder,
                // which is empty when everything left.
                if (remaining.getCount() != slot.getCount()) {
                    items.set(i, remaining);
                    this.setChanged();
                }
            }
        }
    }

    private List<Container> getAdjacentContainers() {
        List<Container> containers = new ArrayList<>();
        // Without a level there is nowhere to look, so every caller sees no neighbours.
        if (this.level == null) return containers;
        for (Direction dir : Direction.values()) {
            Container container = HopperBlockEntity.getContainerAt(this.level, this.worldPosition.relative(dir));
            // The quarry itself is left out so its buffer is never listed as its own destination.
            if (container != null && container != this) {
                containers.add(container);
            }
        }
        return containers;
    }

    /** Delegates to the minability check of {@link DimensionalQuarryBlockEntity}. */
    public static boolean isValidMinableBlock(BlockState state, @Nullable BlockGetter level, BlockPos pos) {
        return DimensionalQuarryBlockEntity.isValidMinableBlock(state, level, pos);
    }

    /**
     * True when neither the internal buffer nor any adjacent container has free space.
     */
    public boolean isOutputBlocked() {
        // The own buffer is checked first; any free space in it or in any neighbour counts as open
        // output.
        if (DimensionalQuarryBlockEntity.hasFreeSpace(this)) return false;
        for (Container adj : getAdjacentContainers()) {
            if (DimensionalQuarryBlockEntity.hasFreeSpace(adj)) return false;
        }
        return true;
    }

    /**
     * Inserts a stack into the internal buffer and returns what did not fit.
     */
    public ItemStack insertInternal(ItemStack stack) {
        // An empty stack counts as fully inserted.
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack toInsert = stack.copy();

        // 1. Try stacking into existing matching slots
        for (int i = 0; i < items.size(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, toInsert)) {
                // The limit is the smaller of the container limit and the item's own max stack
                // size.
                int max = Math.min(this.getMaxStackSize(slot), slot.getMaxStackSize());
                // Example: a slot holding 60 of an item with limit 64 takes 4 of 10 incoming, and
                // the other 6 go on to the empty-slot pass.
                int added = Math.min(max - slot.getCount(), toInsert.getCount());
                if (added > 0) {
                    slot.grow(added);
                    toInsert.shrink(added);
                    if (toInsert.isEmpty()) {
                        this.setChanged();
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        // 2. Find first empty slot
        for (int i = 0; i < items.size(); i++) {
            ItemStack slot = items.get(i);
            // The whole remainder goes into the first empty slot in one step.
            if (slot.isEmpty()) {
                items.set(i, toInsert.copy());
                this.setChanged();
                return ItemStack.EMPTY;
            }
        }

        // Reached only when no slot is empty and every matching slot is full.
        return toInsert;
    }

    // =====================================================================
    // 能量 / 升级
    // =====================================================================

    public QuarryEnergyStorage getEnergyStorage() { return energyStorage; }

    @Override
    public QuarryUpgradeHandler getUpgradeHandler() { return upgradeHandler; }

    @Override
    public void setUpgradeHandler(QuarryUpgradeHandler upgradeHandler) {
        // A handler of another type is ignored and the current one is kept.
        if (upgradeHandler instanceof DimensionalChunkQuarryUpgradeHandler handler) {
            this.upgradeHandler = handler;
            this.setChanged();
        }
    }

    /** Convenience accessor for the typed dimensional quarry upgrade handler. */
    public DimensionalChunkQuarryUpgradeHandler getChunkUpgradeHandler() {
        return upgradeHandler;
    }

    @Override
    public void scanAndRecalculateUpgrades() {
        // Server only; clients do not scan for upgrades.
        if (level == null || level.isClientSide()) return;
        List<QuarryUpgradeHandler.UpgradeEntry> upgrades =
                QuarryUpgradeScanner.scanUpgrades(level, worldPosition);
        // The handler is updated in place, so settings read by the next tick use the new upgrades.
        upgradeHandler.recalculate(upgrades);
        this.setChanged();
    }

    // =====================================================================
    // 状态查询
    // =====================================================================

    public int getStatusId() {
        // Checks run in priority order and the first match wins: conflict 5, generation pending 4,
        // too little energy for one tick 2, output full or blocked 3, otherwise 1.
        if (upgradeHandler.hasConflict()) return 5;
        if (generatingChunkFuture != null && !generatingChunkFuture.isDone()) return 4; // chunk still generating
        if (energyStorage.getEnergyStored() < upgradeHandler.getEnergyCostPerTick()) return 2;
        if (destinationFull || isOutputBlocked()) return 3;
        return 1;
    }

    public int getCurrentChunkX() { return currentChunkX; }
    public int getCurrentChunkZ() { return currentChunkZ; }
    public long getTotalChunksMined() { return totalChunksMined; }
    public long getTotalBlocksMined() { return totalBlocksMined; }
    public int getCycleTick() { return cycleTick; }

    // =====================================================================
    // MenuProvider / ExtendedMenuProvider
    // =====================================================================

    public ContainerData getContainerData() { return containerData; }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.dimensionalquarry.dimensional_chunk_quarry");
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
        // The seed and void-filler flag are passed as values at creation time, while the live
        // numbers come from containerData.
        return new DimensionalChunkQuarryMenu(syncId, inventory, this, containerData, worldPosition, quarrySeed, voidFiller);
    }

    @Override
    public void saveExtraData(FriendlyByteBuf buf) {
        // The buffer is read in order, so whatever reads this data must read position, seed and
        // flag in this same order.
        buf.writeBlockPos(worldPosition);
        buf.writeLong(quarrySeed);
        buf.writeBoolean(voidFiller);
    }

    // =====================================================================
    // WorldlyContainer 实现
    // =====================================================================

    @Override
    public int[] getSlotsForFace(Direction side) { return SLOTS; }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction side) {
        // No face accepts insertion, so the buffer is filled only by insertInternal and setItem.
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction side) {
        // Any slot can be pulled out from any face, which lets hoppers drain the buffer.
        return true;
    }

    // =====================================================================
    // Container 方法
    // =====================================================================

    @Override public int getContainerSize() { return INVENTORY_SIZE; }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) if (!stack.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        // Marks for saving only when something was actually removed.
        if (!result.isEmpty()) this.setChanged();
        return result;
    }

    /**
     * Does not call setChanged.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The stack is stored as given, with no size check.
        items.set(slot, stack);
        this.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot, keeping the list length at 18.
        items.clear();
        this.setChanged();
    }

    // =====================================================================
    // NBT 序列化
    // =====================================================================

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The cached chunk and pending future are not written; after a load, generation restarts
        // for the saved coordinate.
        ContainerHelper.saveAllItems(output, items);
        energyStorage.save(output);
        upgradeHandler.save(output);
        output.putInt("CurrentChunkX", currentChunkX);
        output.putInt("CurrentChunkZ", currentChunkZ);
        output.putLong("TotalChunksMined", totalChunksMined);
        output.putLong("TotalBlocksMined", totalBlocksMined);
        output.putBoolean("DestinationFull", destinationFull);
        output.putBoolean("InitializedCoordinates", initializedCoordinates);
        output.putLong("QuarrySeed", quarrySeed);
        output.putBoolean("HasCustomSeed", hasCustomSeed);
        output.putBoolean("VoidFiller", voidFiller);
        output.putInt("CycleTick", cycleTick);
        // Progress is saved so a partly filled accumulator survives a reload.
        output.putDouble("ChunkProgressAccumulator", chunkProgressAccumulator);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        ContainerHelper.loadAllItems(input, items);
        energyStorage.load(input);
        upgradeHandler.load(input);
        // Each read falls back to the field's current value, so a missing key keeps the
        // constructor default.
        currentChunkX = input.getIntOr("CurrentChunkX", currentChunkX);
        currentChunkZ = input.getIntOr("CurrentChunkZ", currentChunkZ);
        totalChunksMined = input.getLongOr("TotalChunksMined", totalChunksMined);
        totalBlocksMined = input.getLongOr("TotalBlocksMined", totalBlocksMined);
        destinationFull = input.getBooleanOr("DestinationFull", destinationFull);
        initializedCoordinates = input.getBooleanOr("InitializedCoordinates", initializedCoordinates);
        // A stored seed replaces the one drawn in the constructor; HasCustomSeed, read next, then
        // overrides the flag when present.
        if (input.getLong("QuarrySeed").isPresent()) {
            this.quarrySeed = input.getLongOr("QuarrySeed", 0L);
            this.hasCustomSeed = true;
        }
        this.hasCustomSeed = input.getBooleanOr("HasCustomSeed", this.hasCustomSeed);
        this.voidFiller = input.getBooleanOr("VoidFiller", this.voidFiller);
        this.cycleTick = input.getIntOr("CycleTick", this.cycleTick);
        this.chunkProgressAccumulator = input.getDoubleOr("ChunkProgressAccumulator", this.chunkProgressAccumulator);
    }

    /**
     * Cancel any pending async generation future on block removal.
     */
    @Override
    public void setRemoved() {
        super.setRemoved();
        // CompletableFuture ignores the interrupt flag, so a running generation is not stopped;
        // cancel only completes the future, and clearing the field drops the reference.
        if (this.generatingChunkFuture != null && !this.generatingChunkFuture.isDone()) {
            this.generatingChunkFuture.cancel(true);
            this.generatingChunkFuture = null;
        }
    }
}
