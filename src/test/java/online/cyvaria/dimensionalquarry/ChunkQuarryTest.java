/*
 * Tests for the chunk quarry, each on a new server with world seed 7 and the quarry at (0, 64, 0).
 * mineOneChunk fixes the quarry seed at 99 and ticks with the energy refilled until one chunk is
 * counted. It then sums the items in the north and south chests and in the quarry's own inventory.
 * The tests check that filler is voided, that filler is kept through a dirt whitelist in a plains
 * chunk, that a chunk whose loot does not fit is left unmined, and that a seed set while a chunk
 * generates is the seed that gets mined.
 */
package online.cyvaria.dimensionalquarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.UpgradeSocketBlockEntity;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Dimensional Chunk Quarry (J5). */
class ChunkQuarryTest {
    /**
     * Every test places the chunk quarry here, with chests and sockets on its horizontal sides.
     */
    static final BlockPos QUARRY = new BlockPos(0, 64, 0);

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        // Runs once for the class, before any world is built.
        TestHost.start();
    }

    @BeforeEach
    void world() {
        // A new server for each test, so blocks and counters from one test do not reach the next.
        server = new MinecraftServer(7L);
        level = server.overworld();
        player = TestHost.player(level);
    }

    /** Places a chunk quarry with chests north and south, runs it one cycle and returns their items. */
    static Map<Item, Integer> mineOneChunk(MinecraftServer server, ServerPlayer player, DimensionalChunkQuarryBlockEntity quarry) {
        ServerLevel level = server.overworld();
        // A fixed quarry seed makes the generated chunk, and so the loot, repeat from run to run;
        // this is what lets the last test compare two runs.
        quarry.setQuarrySeed(99L);
        // TestHost.fill is called inside the condition, so the energy storage is refilled on every
        // check; the run stops after at most 4000 ticks.
        TestHost.tickUntil(server, () -> {
            TestHost.fill(quarry.getEnergyStorage());
            return quarry.getTotalChunksMined() == 1;
        }, 4000);
        // Copied into a HashMap so that merge does not change the map TestHost returned.
        Map<Item, Integer> items = new HashMap<>(TestHost.contents((Container) level.getBlockEntity(QUARRY.relative(Direction.NORTH))));
        TestHost.contents((Container) level.getBlockEntity(QUARRY.relative(Direction.SOUTH))).forEach((item, count) -> items.merge(item, count, Integer::sum));
        // The quarry is itself a Container, so items still held in it are counted too.
        TestHost.contents(quarry).forEach((item, count) -> items.merge(item, count, Integer::sum));
        return items;
    }

    static DimensionalChunkQuarryBlockEntity placeWithChests(ServerPlayer player) {
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_CHUNK_QUARRY.get());
        TestHost.place(player, QUARRY.relative(Direction.NORTH), Blocks.CHEST);
        TestHost.place(player, QUARRY.relative(Direction.SOUTH), Blocks.CHEST);
        return (DimensionalChunkQuarryBlockEntity) player.level().getBlockEntity(QUARRY);
    }

    @Test
    void oneCycleEmptiesAWholeChunkIntoAdjacentContainersWithoutFiller() {
        DimensionalChunkQuarryBlockEntity quarry = placeWithChests(player);
        Map<Item, Integer> items = mineOneChunk(server, player, quarry);

        // No COMMON_FILLER_ITEMS item may appear, since filler is voided by default.
        assertTrue(items.keySet().stream().noneMatch(DimensionalChunkQuarryBlockEntity.COMMON_FILLER_ITEMS::contains), items.toString());
        assertTrue(items.containsKey(Items.COAL) && items.containsKey(Items.RAW_IRON), items.toString());
        // 16 * 16 * 64 = 16384, a full 16x16 chunk 64 layers deep; the count must be higher than
        // that.
        assertTrue(quarry.getTotalBlocksMined() > 16 * 16 * 64);
        // After the first chunk the quarry has moved to chunk X 1.
        assertEquals(1, quarry.getCurrentChunkX());
    }

    @Test
    void withVoidFillerOffFillerIsKept() {
        // Only dirt is let through, from a plains chunk, so the kept filler fits in the chests.
        DimensionalChunkQuarryBlockEntity quarry = placeWithChests(player);
        // A whitelist holding only dirt, so every other block is nullified.
        NullificationFilter onlyDirt = new NullificationFilter();
        onlyDirt.setWhitelist(true);
        onlyDirt.addItemId("minecraft:dirt");
        ItemStack filterCard = new ItemStack(ModBlocks.NULLIFICATION_FILTER.get());
        NullificationFilterItem.setFilter(filterCard, onlyDirt);
        // Sockets touch the quarry on the east and west, so placing them and setting their cards
        // make it rescan.
        TestHost.place(player, QUARRY.relative(Direction.EAST), ModBlocks.UPGRADE_SOCKET.get());
        TestHost.place(player, QUARRY.relative(Direction.WEST), ModBlocks.UPGRADE_SOCKET.get());
        ((UpgradeSocketBlockEntity) level.getBlockEntity(QUARRY.relative(Direction.EAST))).setItem(0, filterCard);
        ((UpgradeSocketBlockEntity) level.getBlockEntity(QUARRY.relative(Direction.WEST))).setItem(0,
                TestHost.attuned(level, TestHost.findBiome(level, Biomes.PLAINS), ModBlocks.BIOME_RESONANCE_FILTER.get()));

        // Kept filler must be switched on, or the dirt would be voided despite the whitelist.
        quarry.setVoidFiller(false);
        Map<Item, Integer> items = mineOneChunk(server, player, quarry);
        // At least 256, one dirt for each of the 16 by 16 columns.
        assertTrue(items.getOrDefault(Items.DIRT, 0) >= 16 * 16, items.toString());
    }

    @Test
    void aChunkWhoseLootDoesNotFitAsAWholeIsNotMined() {
        // Only one chest, so the chunk's unvoided loot cannot fit in it.
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_CHUNK_QUARRY.get());
        TestHost.place(player, QUARRY.relative(Direction.NORTH), Blocks.CHEST);
        DimensionalChunkQuarryBlockEntity quarry = (DimensionalChunkQuarryBlockEntity) level.getBlockEntity(QUARRY);
        Container chest = (Container) level.getBlockEntity(QUARRY.relative(Direction.NORTH));
        quarry.setQuarrySeed(99L);
        quarry.setVoidFiller(false);
        // A one-element array, so the lambda can change the counter.
        int[] checksWhileFull = {0};
        TestHost.tickUntil(server, () -> {
            TestHost.fill(quarry.getEnergyStorage());
            // Status 3 is labelled No space in the example's STATUS table; because of the
            // short-circuit, the counter grows only while that status holds, and the test ends
            // after 41 such checks.
            return quarry.getStatusId() == 3 && ++checksWhileFull[0] > 40;
        }, 4000);

        // Nothing is mined and nothing is moved in part: the chest and the quarry both stay empty.
        assertEquals(0, quarry.getTotalChunksMined());
        assertTrue(TestHost.contents(chest).isEmpty() && TestHost.contents(quarry).isEmpty());
    }

    @Test
    void aSeedSetWhileTheChunkGeneratesIsTheOneMined() {
        // A separate server with the same world seed produces the expected result, a plain run
        // with quarry seed 99.
        MinecraftServer other = new MinecraftServer(7L);
        ServerPlayer otherPlayer = TestHost.player(other.overworld());
        Map<Item, Integer> expected = mineOneChunk(other, otherPlayer, placeWithChests(otherPlayer));

        DimensionalChunkQuarryBlockEntity quarry = placeWithChests(player);
        // tryMineChunk starts a chunk with seed 1; mineOneChunk then sets seed 99 while that chunk
        // generates, and the result must equal the seed 99 run.
        quarry.setQuarrySeed(1L);
        quarry.tryMineChunk(level);
        assertEquals(expected, mineOneChunk(server, player, quarry));
    }
}
