/*
 * Exercises the dimensional quarry and its creative variant. The tests cover mining into a chest
 * above, stopping with no energy or no room, a seed change during chunk generation, moving to the
 * next chunk, and hopper access to the buffer. Each test gets a new server built from 42L and a
 * player, and place puts the quarry at a fixed position. The test then ticks until a condition
 * holds and checks the results, often against a virtual chunk generated with the quarry's seed and
 * against TestHost.topDrops. Status id 1 is running, 2 is out of energy and 3 is no room for
 * drops.
 */
package online.cyvaria.dimensionalquarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import online.cyvaria.dimensionalquarry.block.DimensionalQuarryBlock;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.world.VirtualChunkGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Dimensional Quarry (J3), its creative variant (J4) and automation on its buffer (J14). */
class QuarryTest {
    private static final BlockPos QUARRY = new BlockPos(0, 64, 0);

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @BeforeEach
    void world() {
        server = new MinecraftServer(42L);
        level = server.overworld();
        player = TestHost.player(level);
    }

    /**
     * Places the quarry block, and a chest directly above it when chest is true, then returns the
     * block entity at the quarry position.
     */
    private DimensionalQuarryBlockEntity place(Block quarryBlock, boolean chest) {
        TestHost.place(player, QUARRY, quarryBlock);
        if (chest) TestHost.place(player, QUARRY.above(), Blocks.CHEST);
        return (DimensionalQuarryBlockEntity) level.getBlockEntity(QUARRY);
    }

    @Test
    void poweredQuarryFillsTheChestAboveTopDownAndPaysEachTick() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.DIMENSIONAL_QUARRY.get(), true);
        TestHost.fill(quarry.getEnergyStorage());
        // The test waits until at least six blocks are mined, so one tick of energy use is
        // measured while mining is under way.
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() >= 6, 2000);

        long before = quarry.getEnergyStored();
        server.tick();
        // A tick of running costs exactly getEnergyCostPerTick; for example, 1000 stored at a cost
        // of 50 must leave 950.
        assertEquals(before - quarry.getEnergyCostPerTick(), quarry.getEnergyStored());
        assertEquals(1, quarry.getStatusId());
        assertTrue(level.getBlockState(QUARRY).getValue(DimensionalQuarryBlock.LIT));

        // The chest must hold exactly the drops of the first totalBlocksMined valid blocks of
        // chunk 0,0, generated with the quarry's seed and scanned from the top down. The empty
        // buffer then shows that every drop went on to the chest.
        ChunkAccess expected = VirtualChunkGenerator.generateVirtualChunk(level, new ChunkPos(0, 0), ChunkStatus.FEATURES, quarry.getQuarrySeed());
        Container chest = (Container) level.getBlockEntity(QUARRY.above());
        assertEquals(TestHost.topDrops(level, expected, (int) quarry.getTotalBlocksMined()), TestHost.contents(chest));
        assertTrue(quarry.isEmpty());
    }

    @Test
    void quarryStopsWithoutEnergy() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.DIMENSIONAL_QUARRY.get(), true);
        // With no energy ever supplied, forty ticks must give status 2, an unlit block and nothing
        // mined.
        for (int tick = 0; tick < 40; tick++) server.tick();
        assertEquals(2, quarry.getStatusId());
        assertFalse(level.getBlockState(QUARRY).getValue(DimensionalQuarryBlock.LIT));
        assertEquals(0, quarry.getTotalBlocksMined());
    }

    @Test
    void quarryStopsWhenChestAndBufferAreFull() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.DIMENSIONAL_QUARRY.get(), true);
        Container chest = (Container) level.getBlockEntity(QUARRY.above());
        // The chest and the buffer are both filled with full emerald stacks, so drops have nowhere
        // to go and status 3 follows even with a full energy store.
        for (int slot = 0; slot < chest.getContainerSize(); slot++) chest.setItem(slot, new ItemStack(Items.EMERALD, 64));
        for (int slot = 0; slot < quarry.getContainerSize(); slot++) quarry.setItem(slot, new ItemStack(Items.EMERALD, 64));
        TestHost.fill(quarry.getEnergyStorage());
        for (int tick = 0; tick < 40; tick++) server.tick();
        assertEquals(3, quarry.getStatusId());
        assertFalse(level.getBlockState(QUARRY).getValue(DimensionalQuarryBlock.LIT));
        assertEquals(0, quarry.getTotalBlocksMined());
    }

    @Test
    void dropsMustFitAsAWholeThroughTheFaceTheyEnter() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.DIMENSIONAL_QUARRY.get(), false);
        // Every buffer slot except slot 0 is full, which leaves room for exactly one stack of a
        // new item.
        for (int slot = 1; slot < quarry.getContainerSize(); slot++) quarry.setItem(slot, new ItemStack(Items.EMERALD, 64));
        assertTrue(quarry.canAcceptDrops(List.of(new ItemStack(Items.COAL))));
        // Coal and diamond need two free slots, and the check accepts all or nothing, so it fails
        // even though the coal alone would fit.
        assertFalse(quarry.canAcceptDrops(List.of(new ItemStack(Items.COAL), new ItemStack(Items.DIAMOND))));

        // A second quarry on top has room but takes nothing through its faces.
        quarry.setItem(0, new ItemStack(Items.EMERALD, 64));
        // The buffer is now full as well, so the quarry has only the quarry above as an outlet.
        TestHost.place(player, QUARRY.above(), ModBlocks.DIMENSIONAL_QUARRY.get());
        TestHost.fill(quarry.getEnergyStorage());
        // tickUntil fails the test if isDestinationFull is not true within 2000 ticks.
        TestHost.tickUntil(server, quarry::isDestinationFull, 2000);
        assertEquals(3, quarry.getStatusId());
        assertEquals(0, quarry.getTotalBlocksMined());
    }

    @Test
    void aSeedSetWhileTheChunkGeneratesIsTheOneMined() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get(), true);
        // One tick followed by tryMineNextBlock under seed 1 starts work on that seed. Changing to
        // seed 2 right afterwards must make the quarry mine the seed 2 chunk instead.
        server.tick();
        quarry.setQuarrySeed(1L);
        quarry.tryMineNextBlock(level, level.getBlockState(QUARRY));
        quarry.setQuarrySeed(2L);
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() > 0, 2000);

        ChunkAccess expected = VirtualChunkGenerator.generateVirtualChunk(level, new ChunkPos(0, 0), ChunkStatus.FEATURES, 2L);
        // Layers below y 0 lie far below the top layer where mining starts, so they should still
        // match the generated chunk. The index i covers one layer as x = i & 15 and z = i >> 4, so
        // i = 17 is x 1, z 1.
        for (int y = level.getMinY(); y < 0; y++) {
            for (int i = 0; i < 256; i++) {
                BlockPos pos = new BlockPos(i & 15, y, i >> 4);
                assertEquals(expected.getBlockState(pos), quarry.getVirtualChunk().getBlockState(pos));
            }
        }
    }

    @Test
    void finishedChunkMovesTheQuarryAlongX() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get(), true);
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() > 0, 2000);
        // Moving the cursor to the last column, x 15 and z 15 on the bottom layer, makes the next
        // step finish chunk 0,0. The quarry should then be in chunk x 1 with z unchanged, back at
        // the top layer maxY - 1.
        quarry.setMineCoordinates(15, level.getMinY(), 15);
        TestHost.tickUntil(server, () -> quarry.getCurrentChunkX() == 1, 200);
        assertEquals(0, quarry.getCurrentChunkZ());
        assertEquals(level.getMaxY() - 1, quarry.getMineY());
    }

    @Test
    void creativeQuarryMinesWithoutEnergy() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get(), true);
        // The creative store is full from placement, and mining three blocks must leave it at that
        // same value.
        long full = quarry.getMaxEnergyStored();
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() >= 3, 2000);
        assertEquals(full, quarry.getEnergyStored());
        assertFalse(((Container) level.getBlockEntity(QUARRY.above())).isEmpty());
    }

    @Test
    void hoppersTakeFromTheBufferThroughAnyFaceButInsertNothing() {
        DimensionalQuarryBlockEntity quarry = place(ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get(), false);
        // There is no chest above, so drops stay in the buffer, and the test waits until the
        // buffer holds something.
        TestHost.tickUntil(server, () -> !quarry.isEmpty(), 2000);
        TestHost.place(player, QUARRY.below(), Blocks.HOPPER);
        Container hopper = (Container) level.getBlockEntity(QUARRY.below());
        // The hopper below must pull an item out within five ticks.
        TestHost.tickUntil(server, () -> !hopper.isEmpty(), 5);

        for (Direction face : Direction.values()) {
            // All six faces must expose ten slots and allow taking from slot 0. Offering five
            // diamonds through any face must hand all five back, so insertion is refused on every
            // side.
            assertEquals(10, quarry.getSlotsForFace(face).length);
            assertTrue(quarry.canTakeItemThroughFace(0, quarry.getItem(0), face));
            ItemStack offered = new ItemStack(Items.DIAMOND, 5);
            assertEquals(5, HopperBlockEntity.addItem(null, quarry, offered, face).getCount());
        }

        BlockPos side = QUARRY.relative(Direction.EAST);
        // A hopper to the east that faces west points into the quarry; after a tick its three
        // diamonds must still be in the hopper.
        level.setBlock(side, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.WEST), 3);
        Container sideHopper = (Container) level.getBlockEntity(side);
        sideHopper.setItem(0, new ItemStack(Items.DIAMOND, 3));
        server.tick();
        assertEquals(3, sideHopper.getItem(0).getCount());
        List<Item> buffer = new ArrayList<>();
        for (int slot = 0; slot < quarry.getContainerSize(); slot++) buffer.add(quarry.getItem(slot).getItem());
        // The diamonds must not have reached the buffer.
        assertFalse(buffer.contains(Items.DIAMOND));
    }
}
