package online.cyvaria.dimensionalquarry.block.entity;

import com.mojang.logging.LogUtils;

import dev.architectury.registry.menu.ExtendedMenuProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import online.cyvaria.dimensionalquarry.block.DimensionalQuarryBlock;
import online.cyvaria.dimensionalquarry.energy.QuarryEnergyStorage;
import online.cyvaria.dimensionalquarry.menu.DimensionalQuarryMenu;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.upgrade.DefaultQuarryUpgradeHandler;
import online.cyvaria.dimensionalquarry.upgrade.IQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeHandler;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeScanner;
import online.cyvaria.dimensionalquarry.world.VirtualChunkGenerator;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The Dimensional Quarry BlockEntity — mines blocks out of virtually generated chunks.
 *
 * <p><b>Key design decisions:</b>
 * <ul>
 *   <li>Implements {@link net.minecraft.world.WorldlyContainer} for its 10-slot internal buffer.
 *       Items can be extracted from any face, but nothing can be inserted from outside.</li>
 *   <li>Drops are output directly to the container above when possible; leftovers are
 *       inserted into the internal buffer as a fallback.</li>
 *   <li>Mines one chunk at a time, scanning Y from top to bottom, then moves to the next chunk along X.</li>
 *   <li>When output space is full, suspends mining and keeps its current position.</li>
 *   <li>Implements {@link ExtendedMenuProvider} to sync its world position and seed to the
 *       client-side GUI via the menu factory.</li>
 * </ul>
 *
 * <p><b>Extended Menu Data Protocol:</b>
 * The {@link #saveExtraData(FriendlyByteBuf)} hook writes the quarry's {@link BlockPos},
 * its 64-bit seed and whether it runs without energy to the client-side menu creation handler.
 * The {@code MenuType<DimensionalQuarryMenu>} factory must read them in identical order.
 */
public class DimensionalQuarryBlockEntity extends BlockEntity implements WorldlyContainer, ExtendedMenuProvider, IQuarryBlockEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Internal buffer size: 10 slots (viewer only). */
    public static final int INVENTORY_SIZE = 10;

    private static final int[] SLOTS = new int[INVENTORY_SIZE];
    static {
        // Slot indices 0 to 9, returned for every face.
        for (int i = 0; i < INVENTORY_SIZE; i++) SLOTS[i] = i;
    }

    /** The 10-slot internal buffer. Used ONLY as a viewer / fallback for items that
     *  couldn't be pushed to containers above. */
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);

    // --- Energy ---
    private final QuarryEnergyStorage energyStorage = new QuarryEnergyStorage();

    // --- Upgrade system ---
    private QuarryUpgradeHandler upgradeHandler = new DefaultQuarryUpgradeHandler();

    // --- Chunk tracking state ---
    private int currentChunkX;
    private int currentChunkZ;

    // Mining progress within the current chunk: sub-X and Y coordinates
    private int mineLocalX = 0;   // 0..15, sub-coordinate within chunk (X)
    private int mineY = 0;        // from maxY-1 down to minY
    private int mineLocalZ = 0;   // 0..15, sub-coordinate within chunk (Z)

    private int blocksMinedInChunk = 0;
    private long totalBlocksMined = 0;
    private boolean destinationFull = false;
    private boolean initializedCoordinates = false;

    // --- Dimension seeding: randomized seed ---
    private long quarrySeed = 0L;
    private boolean hasCustomSeed = false;

    // --- In-memory generated chunk ---
    private transient ChunkAccess currentVirtualChunk = null;

    // --- Async Generation State ---
    @Nullable
    private transient CompletableFuture<ChunkAccess> generatingChunkFuture = null;

    /**
     * Progress is not saved, so a fractional remainder is lost on reload.
     */
    private double tickProgress = 0;

    public DimensionalQuarryBlockEntity(BlockPos pos, BlockState blockState) {
        this(ModBlockEntities.DIMENSIONAL_QUARRY.get(), pos, blockState);
    }

    public DimensionalQuarryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        // Every new instance draws a random seed; loadAdditional overwrites it when a saved seed
        // exists.
        this.generateNewSeed();
    }

    /**
     * Generates a completely randomized seed for this quarry. Each quarry block
     * produces a unique, independent random world. The seed is persisted in NBT.
     */
    public void generateNewSeed() {
        this.quarrySeed = ThreadLocalRandom.current().nextLong();
        this.hasCustomSeed = true;
        setChanged();
    }

    /**
     * Returns the current 64-bit seed for chunk generation.
     *
     * @return the 64-bit quarry seed
     */
    public long getQuarrySeed() {
        return this.quarrySeed;
    }

    /**
     * Sets the quarry's seed explicitly.
     * This overrides any previously generated or default seed.
     *
     * @param seed the new 64-bit seed to use for chunk generation
     */
    public void setQuarrySeed(long seed) {
        this.quarrySeed = seed;
        this.hasCustomSeed = true;
        // The cached chunk and a pending generation with the old seed are dropped, so the next
        // mining attempt generates with the new seed.
        this.currentVirtualChunk = null; // Clear cached chunk so it regenerates with new seed
        this.generatingChunkFuture = null;
        setChanged();
    }

    /**
     * Returns whether this quarry has been assigned a custom seed (via generateNewSeed
     * or setQuarrySeed) or is still using a default/uninitialized seed.
     *
     * @return true if the seed has been explicitly set
     */
    public boolean hasCustomSeed() {
        return this.hasCustomSeed;
    }

    /**
     * Server-side ticker.
     *
     * <p>Mining progress is accumulated based on the configured mining speed.
     * The fractional progress accumulates, and one mining operation is attempted
     * each time it reaches 1.0, so several blocks may be mined in a single tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, DimensionalQuarryBlockEntity quarry) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Initialize coordinates on very first tick
        if (!quarry.initializedCoordinates) {
            quarry.initCoordinates(serverLevel);
        }

        // Check upgrade conflicts — pause entire quarry if present
        if (quarry.upgradeHandler.hasConflict()) {
            // The block state is set only when LIT actually changes, to avoid a block update every
            // tick.
            if (state.getValue(DimensionalQuarryBlock.LIT)) {
                level.setBlock(pos, state.setValue(DimensionalQuarryBlock.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        // Check asynchronous chunk generation completion
        if (quarry.generatingChunkFuture != null) {
            if (!quarry.generatingChunkFuture.isDone()) {
                return; // Wait for chunk generation to complete, no energy drain or mining progress
            }
            try {
                // isDone() was checked above, so join() returns without blocking. A failed or
                // cancelled generation throws here and leaves currentVirtualChunk null.
                quarry.currentVirtualChunk = quarry.generatingChunkFuture.join();
            } catch (Exception e) {
                LOGGER.error("Dimensional Quarry at {} failed to generate virtual chunk [{}, {}]: {}",
                        quarry.worldPosition.toShortString(), quarry.currentChunkX, quarry.currentChunkZ, e.getMessage(), e);
            } finally {
                // The future is cleared in every case so tryMineNextBlock requests the same chunk
                // again after a failure.
                quarry.generatingChunkFuture = null;
            }
        }

        // Check if output is blocked (no free space anywhere)
        if (quarry.isOutputBlocked()) {
            quarry.destinationFull = true;
            if (state.getValue(DimensionalQuarryBlock.LIT)) {
                level.setBlock(pos, state.setValue(DimensionalQuarryBlock.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        // Check energy per tick cost
        long costPerTick = quarry.upgradeHandler.getEnergyCostPerTick();
        // Energy is charged once per tick, not per block, and only when the stored amount covers
        // the whole cost. A tick with too little energy charges nothing.
        if (quarry.requiresEnergy()) {
            if (quarry.energyStorage.getEnergyStored() < costPerTick) {
                if (state.getValue(DimensionalQuarryBlock.LIT)) {
                    level.setBlock(pos, state.setValue(DimensionalQuarryBlock.LIT, false), Block.UPDATE_ALL);
                }
                return;
            }
            quarry.energyStorage.consumeEnergy(costPerTick);
        }

        // Accumulate tick-based mining progress
        // fractional progress: each block completes when tickProgress >= 1.0
        double bps = quarry.upgradeHandler.getBlocksPerSecond();
        // Speed is in blocks per second and the server ticks 20 times a second, so each tick adds
        // a twentieth of it. At 50 blocks per second that is 2.5 per tick: two blocks are mined
        // and 0.5 carries over to the next tick.
        quarry.tickProgress += bps / 20.0;

        boolean performedMining = false;

        // Try to perform as many blocks as possible this tick
        while (quarry.tickProgress >= 1.0) {
            boolean mined = quarry.tryMineNextBlock(serverLevel, state);
            if (!mined) {
                // Mining stopped for reasons other than energy (chunk complete, output blocked, etc.)
                // Clear excess progress to wait for next chunk or block
                quarry.tickProgress = Math.min(quarry.tickProgress, 1.0);
                break;
            }
            quarry.tickProgress -= 1.0;
            performedMining = true;
        }

        // Update LIT state based on mining activity, not just energy.
        // LIT means "actively running" — lit when mining this tick OR when fully ready
        // to mine (enough energy + output space + no conflict). Only unlit for hard stops
        // that persist across ticks: destination full, no energy, conflict.
        boolean shouldBeLit = performedMining || (quarry.hasEnoughEnergy() && !quarry.isOutputBlocked()
                && !quarry.destinationFull && !quarry.upgradeHandler.hasConflict());
        // A quarry that mined nothing this tick still shows as lit if it has energy, free output
        // and no conflict, for example on the tick it requests a new chunk.
        if (state.getValue(DimensionalQuarryBlock.LIT) != shouldBeLit) {
            level.setBlock(pos, state.setValue(DimensionalQuarryBlock.LIT, shouldBeLit), Block.UPDATE_ALL);
        }
    }


    /**
     * Initializes the starting coordinates for the first chunk.
     */
    private void initCoordinates(ServerLevel serverLevel) {
        // Ensure seed is generated for this quarry (safety fallback)
        if (!this.hasCustomSeed) {
            generateNewSeed();
        }
        // Start at the chunk containing this block entity
        this.currentChunkX = this.worldPosition.getX() >> 4;
        this.currentChunkZ = this.worldPosition.getZ() >> 4;
        // Scanning starts at getMaxY() - 1 and works downward; advanceToNextChunk resets to the
        // same layer.
        this.mineY = serverLevel.getMaxY() - 1;
        this.mineLocalX = 0;
        this.mineLocalZ = 0;
        this.blocksMinedInChunk = 0;
        this.destinationFull = false;
        this.initializedCoordinates = true;
        setChanged();
    }

    /**
     * Attempts to mine the next minable block. Called repeatedly during a
     * server tick while the accumulated progress is at least 1.0.
     *
     * @return true if mining was successful, false otherwise.
     */
    public boolean tryMineNextBlock(ServerLevel serverLevel, BlockState quarryState) {
        // The conflict and output checks repeat those in serverTick because this public method can
        // be called on its own.
        if (upgradeHandler.hasConflict()) return false;
        if (isOutputBlocked()) {
            destinationFull = true;
            return false;
        }

        ServerLevel targetLevel = serverLevel;
        // If the target dimension is not loaded, generation falls back to the quarry's own level.
        if (upgradeHandler.getTargetDimension() != null && serverLevel.getServer() != null) {
            ServerLevel dimLevel = serverLevel.getServer().getLevel(upgradeHandler.getTargetDimension());
            if (dimLevel != null) {
                targetLevel = dimLevel;
            }
        }

        // If no virtual chunk loaded, or if we need a new chunk, load/generate it asynchronously
        if (currentVirtualChunk == null) {
            // A pending request is not repeated. Each call returns false until serverTick picks up
            // the finished chunk.
            if (generatingChunkFuture == null) {
                if (!this.hasCustomSeed) {
                    generateNewSeed();
                }

                LOGGER.info("Dimensional Quarry at {} requesting virtual chunk [{}, {}] in dimension {} with seed {} asynchronously",
                        this.worldPosition.toShortString(), this.currentChunkX, this.currentChunkZ, targetLevel.dimension().identifier(), this.quarrySeed);

                generatingChunkFuture = VirtualChunkGenerator.generateVirtualChunkAsync(
                        targetLevel,
                        new ChunkPos(this.currentChunkX, this.currentChunkZ),
                        ChunkStatus.FEATURES,
                        this.quarrySeed,
                        upgradeHandler.getTargetBiome(),
                        Util.backgroundExecutor()
                );
            }
            return false;
        }

        // Start scanning loop
        int maxScanSteps = 16 * 16 * 512; // Safety cap to prevent infinite loop
        // The cap of 131072 steps (16 × 16 × 512) bounds the work of one call. If it runs out,
        // false is returned and the scan resumes from the saved coordinates on a later tick.
        int steps = 0;
        boolean coordinatesChanged = false;

        while (currentVirtualChunk != null && steps < maxScanSteps) {
            steps++;

            // Optimization: Check if the current y-section is completely empty (air only)
            int sectionIndex = currentVirtualChunk.getSectionIndex(mineY);
            // getSectionIndex can fall outside the section array when mineY lies outside the
            // chunk's height, so this bounds check guards getSection.
            if (sectionIndex >= 0 && sectionIndex < currentVirtualChunk.getSections().length) {
                LevelChunkSection section = currentVirtualChunk.getSection(sectionIndex);
                if (section != null && section.hasOnlyAir()) {
                    // Jump directly below the bottom y-level of this section
                    int sectionBottomY = SectionPos.sectionToBlockCoord(SectionPos.blockToSectionCoord(mineY));
                    // The whole section is air, so the scan jumps below its bottom layer and
                    // restarts that layer at local 0,0. Example: mineY 37 is in section 2, whose
                    // bottom is 32, so mineY becomes 31.
                    mineY = sectionBottomY - 1;
                    mineLocalX = 0;
                    mineLocalZ = 0;
                    coordinatesChanged = true;

                    // Skipping the lowest empty section can leave mineY below the world minimum.
                    // The chunk is then finished, and false stops this tick's mining until the
                    // next chunk is generated.
                    if (mineY < targetLevel.getMinY()) {
                        // Passed the bottom. Advance to next chunk.
                        advanceToNextChunk(targetLevel);
                        setChanged();
                        return false;
                    }
                    continue;
                }
            }

            // Chunk coordinate times 16 plus the local offset gives the world coordinate. Chunk -2
            // with local 5 is -32 + 5 = -27.
            int worldX = (this.currentChunkX << 4) + mineLocalX;
            int worldZ = (this.currentChunkZ << 4) + mineLocalZ;
            BlockPos targetPos = new BlockPos(worldX, mineY, worldZ);
            BlockState targetState = currentVirtualChunk.getBlockState(targetPos);

            if (isValidMinableBlock(targetState, targetLevel, targetPos)) {
                // Found a block to mine!
                ItemStack tool = new ItemStack(ModBlocks.QUARRY_MINING_TOOL.get());

                // Apply upgrades
                if (upgradeHandler.hasSilkTouch()) {
                    // Silk touch wins over fortune: when it is present, the fortune level is
                    // ignored. If an enchantment cannot be resolved from the registry, the tool
                    // stays unenchanted and drops are rolled as plain.
                    try {
                        var registry = serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                        Holder.Reference<Enchantment> silk = registry.getOrThrow(Enchantments.SILK_TOUCH);
                        tool.enchant(silk, 1);
                    } catch (Exception e) {
                        // Fallback if silk touch can't be resolved
                    }
                } else if (upgradeHandler.getFortuneLevel() > 0) {
                    try {
                        var registry = serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                        Holder.Reference<Enchantment> fortune = registry.getOrThrow(Enchantments.FORTUNE);
                        tool.enchant(fortune, upgradeHandler.getFortuneLevel());
                    } catch (Exception e) {
                        // Fallback if fortune can't be resolved
                    }
                }

                // Drops are rolled against the target level at the mined position, using the
                // synthetic tool that carries the upgrade enchantments. No block entity and no
                // breaking entity is supplied.
                List<ItemStack> drops = Block.getDrops(targetState, targetLevel, targetPos, null, null, tool);

                // Auto-smelt processing
                if (upgradeHandler.isAutoSmelt()) {
                    for (int i = 0; i < drops.size(); i++) {
                        ItemStack drop = drops.get(i);
                        var input = new SingleRecipeInput(drop);
                        Optional<RecipeHolder<SmeltingRecipe>> recipeOpt = serverLevel.recipeAccess()
                                .getRecipeFor(RecipeType.SMELTING, input, serverLevel);
                        if (recipeOpt.isPresent()) {
                            ItemStack result = recipeOpt.get().value().assemble(input);
                            if (!result.isEmpty()) {
                                // The smelting result count is multiplied by the drop count. Three
                                // raw items with a recipe yielding one ingot each become three
                                // ingots.
                                result.setCount(drop.getCount() * result.getCount());
                                drops.set(i, result);
                            }
                        }
                    }
                }

                // Void unwanted items inside nullification filters
                var filter = upgradeHandler.getNullificationFilter();
                if (filter != null && !filter.isEmpty()) {
                    // Voided items are removed before the space check, so they never count against
                    // free space.
                    drops.removeIf(filter::shouldVoid);
                }

                // Try to deliver drops
                if (!canAcceptDrops(drops)) {
                    // Nothing is delivered and the coordinates are not advanced, so the same block
                    // is tried again, with freshly rolled drops, once space frees up.
                    destinationFull = true;
                    if (coordinatesChanged) setChanged();
                    return false;
                }

                // Deliver
                destinationFull = false;
                // insertDrops does no space check of its own; it relies on the canAcceptDrops call
                // just above.
                insertDrops(drops);

                // Replace block in virtual chunk with air
                currentVirtualChunk.setBlockState(targetPos, Blocks.AIR.defaultBlockState(), 0);

                // Advance coordinates for the next block!
                advanceCoordinate(targetLevel);

                // Track progress
                blocksMinedInChunk++;
                totalBlocksMined++;
                setChanged();
                return true;
            } else {
                // Skip invalid block (air, fluids, bedrock, structure voids, etc.)
                advanceCoordinate(targetLevel);
                coordinatesChanged = true;
            }
        }

        if (coordinatesChanged) {
            setChanged();
        }
        return false;
    }

    /**
     * Determines if a block state represents a valid block to mine.
     * Skips air, bedrock, structure voids, liquid blocks and unbreakable blocks.
     */
    public static boolean isValidMinableBlock(BlockState state, @Nullable BlockGetter level, BlockPos pos) {
        if (state == null || state.isAir() || state.is(Blocks.STRUCTURE_VOID)) {
            return false;
        }
        if (state.is(Blocks.BEDROCK)) {
            return false;
        }
        // Only liquid blocks are skipped. A waterlogged block has a fluid but is not a
        // LiquidBlock, so it is still mined.
        if (!state.getFluidState().isEmpty() && state.getBlock() instanceof LiquidBlock) {
            return false;
        }
        // A negative destroy speed marks an unbreakable block. This check is skipped when no level
        // is given.
        if (level != null && state.getDestroySpeed(level, pos) < 0.0f) {
            return false;
        }
        return true;
    }

    /**
     * Increments local coordinates to the next block position.
     *
     * <p>Advances in order: mineLocalX → mineLocalZ within a Y layer, then decrements Y.
     * When Y goes below the minimum height, the scan of the chunk is complete and
     * {@link #advanceToNextChunk} is called.
     */
    public void advanceCoordinate(LevelHeightAccessor level) {
        // X moves fastest, then Z, then Y downward, so one layer takes 256 steps.
        mineLocalX++;
        if (mineLocalX >= 16) {
            mineLocalX = 0;
            mineLocalZ++;
            if (mineLocalZ >= 16) {
                mineLocalZ = 0;
                mineY--;
                if (mineY < level.getMinY()) {
                    // Chunk scanning is complete — move on to the next chunk.
                    advanceToNextChunk(level);
                }
            }
        }
    }

    /**
     * Advances to the next chunk in the scan order (increments currentChunkX).
     * This is called when the full scan of the current chunk is done.
     *
     * <p>Resets all mining progress in the chunk:
     * <ul>
     *   <li>mineY → maxY-1 (top of chunk)</li>
     *   <li>mineLocalX, mineLocalZ → 0 (start of chunk)</li>
     *   <li>blocksMinedInChunk → 0</li>
     *   <li>destinationFull → false</li>
     *   <li>currentVirtualChunk and generatingChunkFuture → null (the next chunk will be generated)</li>
     * </ul>
     */
    public void advanceToNextChunk(LevelHeightAccessor level) {
        // Only X advances while Z stays fixed, so the quarry mines a strip of chunks along
        // positive X. This method does not call setChanged; its callers do.
        this.currentChunkX++;

        // Reset all chunk-specific state
        this.mineY = level.getMaxY() - 1;
        this.mineLocalX = 0;
        this.mineLocalZ = 0;
        this.blocksMinedInChunk = 0;
        this.destinationFull = false;
        this.currentVirtualChunk = null;
        this.generatingChunkFuture = null;

        LOGGER.info("Dimensional Quarry at {} completed mining chunk and advanced to next chunk [{}, {}]",
                this.worldPosition.toShortString(), this.currentChunkX, this.currentChunkZ);
    }

    /**
     * Tests whether ALL item stacks in the drop list can be fully accepted by the container
     * directly above this quarry (if any), combined with internal buffer space.
     *
     * <p>Strategy: place each stack into the block above as far as it goes, then the rest into
     * the internal buffer, keeping the room that earlier stacks take. If a stack is left over,
     * the output is blocked.</p>
     *
     * @param drops list of items that would be produced by a successful mine
     * @return true if all items in the list can be fully accepted
     */
    public boolean canAcceptDrops(List<ItemStack> drops) {
        // An empty drop list, for example when everything was voided, always counts as
        // deliverable, so the block is mined and nothing is output.
        if (drops.isEmpty()) return true;

        Container above = getContainerAbove();
        return canPlaceAll(above != null ? List.of(above) : List.of(), this, drops);
    }

    /**
     * Tests whether every stack of the list fits, placed in turn into copies of the slots of the
     * outside containers, entered through their bottom face as the quarries insert into them,
     * and then of the internal buffer. The room an earlier stack takes is not offered to a later
     * one. Example: two different drops and a single free slot do not fit.
     */
    public static boolean canPlaceAll(List<Container> outside, Container buffer, List<ItemStack> drops) {
        List<Container> destinations = new ArrayList<>(outside);
        destinations.add(buffer);
        List<ItemStack[]> planned = new ArrayList<>();
        for (Container destination : destinations) {
            ItemStack[] slots = new ItemStack[destination.getContainerSize()];
            for (int i = 0; i < slots.length; i++) slots[i] = destination.getItem(i).copy();
            planned.add(slots);
        }
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) continue;
            int required = drop.getCount();
            for (int d = 0; d < destinations.size() && required > 0; d++) {
                Container destination = destinations.get(d);
                ItemStack[] slots = planned.get(d);
                // A sided outside container offers only its bottom face's slots and may refuse them.
                WorldlyContainer sided = d < outside.size() && destination instanceof WorldlyContainer w ? w : null;
                int[] order = sided != null ? sided.getSlotsForFace(Direction.DOWN) : IntStream.range(0, slots.length).toArray();
                for (int i : order) {
                    if (required <= 0) break;
                    if (!destination.canPlaceItem(i, drop) || sided != null && !sided.canPlaceItemThroughFace(i, drop, Direction.DOWN)) continue;
                    // The per-slot limit is the lower of the container's limit and the item's own.
                    int max = Math.min(destination.getMaxStackSize(drop), drop.getMaxStackSize());
                    if (slots[i].isEmpty()) {
                        slots[i] = drop.copyWithCount(Math.min(required, max));
                        required -= slots[i].getCount();
                    } else if (ItemStack.isSameItemSameComponents(slots[i], drop)) {
                        int moved = Math.min(required, Math.max(0, max - slots[i].getCount()));
                        slots[i].grow(moved);
                        required -= moved;
                    }
                }
            }
            if (required > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delivers a list of item stacks.
     * Each stack is inserted into the container directly above, if there is one.
     * Any excess that doesn't fit there, or everything if there is no container above,
     * is inserted into the internal buffer.
     *
     * <p>Prior to calling this, callers should check {@link #canAcceptDrops(List)} to
     * ensure there is enough room.</p>
     *
     * @param drops the item stacks to deliver
     */
    public void insertDrops(List<ItemStack> drops) {
        Container above = getContainerAbove();

        for (ItemStack drop : drops) {
            if (drop.isEmpty()) continue;

            // Try to insert into the container above
            if (above != null) {
                // A copy is inserted as if entering through the bottom face, the face that touches
                // the quarry, so sided containers apply that face's rules. Whatever does not fit
                // goes to the internal buffer.
                ItemStack remaining = net.minecraft.world.level.block.entity.HopperBlockEntity.addItem(null, above, drop.copy(), Direction.DOWN);
                if (!remaining.isEmpty()) {
                    // Drop any leftover into internal buffer
                    insertInternal(remaining);
                }
            } else {
                // No container above, drop into internal buffer
                insertInternal(drop.copy());
            }
        }
    }

    // ─── Internal buffer operations ──────────────────────────────────────────────

    /**
     * Returns the container directly above this quarry, or null if none exists.
     */
    @Nullable
    private Container getContainerAbove() {
        // getContainerAt finds either a container block or a container entity occupying that
        // space.
        if (this.level == null) return null;
        return net.minecraft.world.level.block.entity.HopperBlockEntity.getContainerAt(
                this.level, this.worldPosition.above());
    }

    /**
     * Tests how many items of the given stack type can be inserted into the specified container,
     * taking into account empty slots and stackable partial stacks.
     */
    public static int getSpaceFor(Container container, ItemStack stack) {
        // Every slot the container allows for this item counts: empty slots add a full stack and
        // matching partial stacks add their remaining room. Example: at a limit of 64, one empty
        // slot and one slot holding 60 of the same item give 64 + 4 = 68.
        if (stack.isEmpty()) return 0;
        int space = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.canPlaceItem(i, stack)) {
                ItemStack existing = container.getItem(i);
                if (existing.isEmpty()) {
                    // The per-slot limit is the lower of the container's limit and the item's own
                    // stack size.
                    space += Math.min(container.getMaxStackSize(stack), stack.getMaxStackSize());
                } else if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    int max = Math.min(container.getMaxStackSize(existing), existing.getMaxStackSize());
                    space += Math.max(0, max - existing.getCount());
                }
            }
        }
        return space;
    }

    /**
     * Tests whether the given container can accept the entire stack of items.
     */
    public static boolean canContainerAccept(Container container, ItemStack stack) {
        return getSpaceFor(container, stack) >= stack.getCount();
    }

    /**
     * Tests whether the internal buffer can accept the entire stack.
     */
    public boolean canInsertInternal(ItemStack stack) {
        return getSpaceFor(this, stack) >= stack.getCount();
    }

    /**
     * Inserts an item into the internal buffer. Returns leftover that didn't fit.
     */
    public ItemStack insertInternal(ItemStack stack) {
        // Matching stacks are topped up first, then the rest goes into the first empty slot.
        // Whatever still does not fit is returned.
        if (stack.isEmpty()) return ItemStack.EMPTY;

        // The work is done on a copy, so the caller's stack is not changed.
        ItemStack toInsert = stack.copy();

        // Try to merge into existing similar stacks
        for (int i = 0; i < items.size(); i++) {
            ItemStack existing = items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, toInsert)) {
                int max = Math.min(getMaxStackSize(existing), existing.getMaxStackSize());
                int canAdd = Math.min(max - existing.getCount(), toInsert.getCount());
                if (canAdd > 0) {
                    existing.grow(canAdd);
                    toInsert.shrink(canAdd);
                    if (toInsert.isEmpty()) {
                        setChanged();
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        // Search for an empty slot
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, toInsert.copy());
                setChanged();
                return ItemStack.EMPTY;
            }
        }

        // No space
        return toInsert;
    }

    /**
     * Subclasses may return false to run without energy. The tick then skips energy checks and
     * charging, and both data index 17 and saveExtraData report the flag.
     */
    protected boolean requiresEnergy() {
        return true;
    }

    /**
     * Returns true if the quarry has enough energy for at least one tick.
     */
    public boolean hasEnoughEnergy() {
        return !requiresEnergy() || this.energyStorage.getEnergyStored() >= this.upgradeHandler.getEnergyCostPerTick();
    }

    /**
     * Returns true if the output destination (above container or internal buffer) is full.
     */
    public boolean isOutputBlocked() {
        // Check internal buffer first
        if (hasFreeSpace(this)) return false;
        // Then check container above
        Container above = getContainerAbove();
        if (above != null && hasFreeSpace(above)) return false;
        return true;
    }

    /**
     * Returns true if the container has an empty slot or a slot that isn't full yet.
     */
    public static boolean hasFreeSpace(Container container) {
        // Any empty or partly filled slot counts, whatever its item, so this only tells whether
        // the container has room for something. canAcceptDrops decides whether a given drop fits.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            // Empty slot has space
            if (stack.isEmpty()) return true;
            // Slot that isn't full has space (partially filled stack)
            if (stack.getCount() < Math.min(container.getMaxStackSize(stack), stack.getMaxStackSize())) {
                return true;
            }
        }
        return false;
    }

    // ─── Accessors ───────────────────────────────────────────────────────────────

    public QuarryEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    @Override
    public QuarryUpgradeHandler getUpgradeHandler() {
        return upgradeHandler;
    }

    @Override
    public void setUpgradeHandler(QuarryUpgradeHandler upgradeHandler) {
        // A null handler is ignored, so the handler field is never null.
        if (upgradeHandler != null) {
            this.upgradeHandler = upgradeHandler;
            setChanged();
        }
    }

    public double getMiningSpeed() {
        return upgradeHandler.getBlocksPerSecond();
    }

    public long getEnergyCostPerBlock() {
        return upgradeHandler.getEnergyCostPerBlock();
    }

    public long getEnergyCostPerTick() {
        return upgradeHandler.getEnergyCostPerTick();
    }

    public long getEnergyStored() {
        return energyStorage.getEnergyStored();
    }

    public long getMaxEnergyStored() {
        return energyStorage.getMaxEnergyStored();
    }

    public int getCurrentChunkX() {
        return currentChunkX;
    }

    public int getCurrentChunkZ() {
        return currentChunkZ;
    }

    public void setCurrentChunkCoordinates(int chunkX, int chunkZ) {
        this.currentChunkX = chunkX;
        this.currentChunkZ = chunkZ;
        this.currentVirtualChunk = null;
        setChanged();
    }

    public void setVirtualChunk(ChunkAccess chunk) {
        this.currentVirtualChunk = chunk;
    }

    public ChunkAccess getVirtualChunk() {
        return currentVirtualChunk;
    }

    // --- Block-by-block accessors ---

    public int getMineLocalX() { return mineLocalX; }

    public int getMineLocalZ() { return mineLocalZ; }

    public int getMineY() { return mineY; }

    public void setMineCoordinates(int localX, int y, int localZ) {
        this.mineLocalX = localX;
        this.mineY = y;
        this.mineLocalZ = localZ;
        setChanged();
    }

    public int getBlocksMinedInChunk() {
        return blocksMinedInChunk;
    }

    public void setBlocksMinedInChunk(int count) {
        this.blocksMinedInChunk = count;
    }

    public long getTotalBlocksMined() {
        return totalBlocksMined;
    }

    public void setTotalBlocksMined(long count) {
        this.totalBlocksMined = count;
    }

    public boolean isDestinationFull() {
        return destinationFull;
    }

    public void setDestinationFull(boolean full) {
        this.destinationFull = full;
    }

    /**
     * Returns a progress percentage (0-100) based on Y-levels scanned in the current chunk.
     * Each Y-level counts as 16×16 columns (256 blocks).
     */
    public int getChunkProgressPercentage() {
        // Without a level, the range defaults to -64..320, a height of 384.
        int minHeight = level != null ? level.getMinY() : -64;
        int maxHeight = level != null ? level.getMaxY() : 320;
        int totalHeight = maxHeight - minHeight;
        if (totalHeight <= 0) totalHeight = 384;

        // Count blocks scanned with column-based counting:
        // scanned = (full layers already scanned above current Y) × 256 + sub-position in current layer
        long scanned = (maxHeight - 1 - this.mineY) * 256L + (this.mineLocalZ * 16 + this.mineLocalX);
        long total = totalHeight * 256L;

        // With a range of -64 to 320, mineY 255, local Z 2 and X 0: (319 - 255) × 256 + 32 = 16416
        // of 98304 blocks, which is 16%. Clamping covers a mineY above the top layer or below the
        // bottom.
        return Math.clamp((scanned * 100L) / Math.max(1L, total), 0, 100);
    }

    // ─── Container Data sync (energy + coordinates to client GUI) ────────────

    private final ContainerData containerData = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Container data is synced as 16-bit values, so energy and capacity are each sent
                // as four 16-bit pieces, lowest first, and the chunk coordinates and the cost as
                // two. The menu rebuilds each value from its pieces.
                case 0, 1, 2, 3 -> (int) ((energyStorage.getEnergyStored() >>> (16 * index)) & 0xFFFFL);
                case 4, 5, 6, 7 -> (int) ((energyStorage.getMaxEnergyStored() >>> (16 * (index - 4))) & 0xFFFFL);
                case 8, 9 -> (currentChunkX >>> (16 * (index - 8))) & 0xFFFF;
                case 10, 11 -> (currentChunkZ >>> (16 * (index - 10))) & 0xFFFF;
                case 12 -> mineY;
                case 13 -> getStatusId();
                // Speed is sent scaled by 10 and rounded, so 2.5 blocks per second arrives as 25;
                // the reader must divide by 10.
                case 14 -> (int) Math.round(upgradeHandler.getBlocksPerSecond() * 10.0);
                // The cost is clamped to Integer.MAX_VALUE, so its two pieces hold all of it.
                case 15, 16 -> (int) ((Math.min(upgradeHandler.getEnergyCostPerTick(), Integer.MAX_VALUE) >>> (16 * (index - 15))) & 0xFFFFL);
                case 17 -> requiresEnergy() ? 0 : 1;
                case 18 -> getChunkProgressPercentage();
                // The count sent here never exceeds 32767.
                case 19 -> Math.min(blocksMinedInChunk, Short.MAX_VALUE);
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            // This must equal the number of indices handled above (0 to 19), and the menu must
            // read them in the same order.
            return DimensionalQuarryMenu.DATA_COUNT;
        }
    };

    public ContainerData getContainerData() {
        return containerData;
    }

    /**
     * Scans all nearby upgrade blocks and recalculates the upgrade handler.
     * Only runs on the server side.
     */
    @Override
    public void scanAndRecalculateUpgrades() {
        if (this.level == null || this.level.isClientSide()) return;
        List<QuarryUpgradeHandler.UpgradeEntry> upgrades = QuarryUpgradeScanner.scanUpgrades(this.level, this.worldPosition);
        this.upgradeHandler.recalculate(upgrades);
        setChanged();
    }

    /**
     * Returns the current machine status as a numeric ID for the GUI and tooltip.
     *
     * <p>Status codes: 1=Mining, 2=NoEnergy, 3=NoSpace, 4=Load, 5=Conflict
     */
    public int getStatusId() {
        // The order sets priority: a conflict beats loading, loading beats missing energy, and no
        // space is reported only when none of those apply.
        if (upgradeHandler.hasConflict()) return 5; // Conflict
        if (this.generatingChunkFuture != null && !this.generatingChunkFuture.isDone()) return 4; // Loading
        if (requiresEnergy() && !hasEnoughEnergy()) return 2; // No energy
        if (!destinationFull && !isOutputBlocked()) return 1; // Mining
        return 3; // No space
    }

    // ─── MenuProvider (read-only viewer) ────────────────────────────────────────

    public Component getDisplayName() {
        return this.getBlockState().getBlock().getName();
    }

    public AbstractContainerMenu createMenu(int syncId, Inventory playerInventory, Player player) {
        return new DimensionalQuarryMenu(
            syncId,
            playerInventory,
            this,
            containerData,
            this.worldPosition,
            this.quarrySeed,
            !requiresEnergy()
        );
    }

    // ─── ExtendedMenuProvider (network sync) ────────────────────────────────────

    /**
     * Writes the quarry's metadata to the network buffer so the client-side menu
     * factory can reconstruct the {@link DimensionalQuarryMenu}.
     *
     * @param buf the network buffer to write to
     */
    @Override
    public void saveExtraData(FriendlyByteBuf buf) {
        // The write order is position, seed, then the energy-free flag. The client menu factory
        // must read them in exactly this order, and they match the values createMenu passes on the
        // server.
        buf.writeBlockPos(this.worldPosition);
        buf.writeLong(this.quarrySeed);
        buf.writeBoolean(!requiresEnergy());
    }

    // ─── WorldlyContainer implementation (read-only viewer) ────────────────────

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face shares this one array, so changing its contents changes the slot list for all
        // faces.
        return SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return false; // No external insertion
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Extraction is allowed from every face for every slot; insertion from outside is refused
        // above.
        return true;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        if (!result.isEmpty()) {
            setChanged();
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    // ─── Save / Load ────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);

        // Save internal inventory
        ContainerHelper.saveAllItems(output, items);

        // Save energy
        energyStorage.save(output);

        // Save upgrade handler
        upgradeHandler.save(output);

        // Save chunk coordinates
        output.putInt("CurrentChunkX", currentChunkX);
        output.putInt("CurrentChunkZ", currentChunkZ);

        // Save mining progress
        output.putInt("MineLocalX", mineLocalX);
        output.putInt("MineY", mineY);
        output.putInt("MineLocalZ", mineLocalZ);
        output.putInt("BlocksMinedInChunk", blocksMinedInChunk);
        output.putLong("TotalBlocksMined", totalBlocksMined);
        output.putBoolean("DestinationFull", destinationFull);
        output.putBoolean("InitializedCoordinates", initializedCoordinates);

        // Save seed for this quarry
        output.putLong("QuarrySeed", quarrySeed);
        output.putBoolean("HasCustomSeed", hasCustomSeed);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);

        // Load internal inventory
        ContainerHelper.loadAllItems(input, items);

        // Load energy
        energyStorage.load(input);

        // Load upgrade handler
        upgradeHandler.load(input);

        // Load chunk coordinates
        currentChunkX = input.getIntOr("CurrentChunkX", currentChunkX);
        // Missing keys fall back to the current field values, so a save without them keeps the
        // constructor's state.
        currentChunkZ = input.getIntOr("CurrentChunkZ", currentChunkZ);

        // Load mining progress
        mineLocalX = input.getIntOr("MineLocalX", mineLocalX);
        mineY = input.getIntOr("MineY", mineY);
        mineLocalZ = input.getIntOr("MineLocalZ", mineLocalZ);
        blocksMinedInChunk = input.getIntOr("BlocksMinedInChunk", blocksMinedInChunk);
        totalBlocksMined = input.getLongOr("TotalBlocksMined", totalBlocksMined);
        destinationFull = input.getBooleanOr("DestinationFull", destinationFull);
        initializedCoordinates = input.getBooleanOr("InitializedCoordinates", initializedCoordinates);

        // Load seed
        if (input.getLong("QuarrySeed").isPresent()) {
            // A stored seed marks the seed as custom, and the HasCustomSeed flag read next
            // overrides that when present. Without a stored seed, the random one from the
            // constructor stays.
            quarrySeed = input.getLongOr("QuarrySeed", 0L);
            hasCustomSeed = true;
        }
        hasCustomSeed = input.getBooleanOr("HasCustomSeed", hasCustomSeed);

        // Chunk is not loaded from storage — it will be regenerated on the next mining attempt
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setRemoved() {
        super.setRemoved();
        // Clean up async chunk generation task when block is removed/broken
        if (this.generatingChunkFuture != null && !this.generatingChunkFuture.isDone()) {
            // On a CompletableFuture, cancel only marks it as cancelled. Generation already
            // running on the background executor is not interrupted.
            this.generatingChunkFuture.cancel(true);
            this.generatingChunkFuture = null;
        }
    }
}
