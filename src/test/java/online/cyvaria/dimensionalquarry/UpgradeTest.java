/*
 * Checks, through a placed quarry, how upgrade blocks change the numbers its upgrade handler
 * reports and how conflicting cards stop mining. It then mines one chunk four times with the chunk
 * quarry on identical worlds and compares the drops. The handler is read right after each
 * placement or removal with no tick between, so the tests expect it to be recalculated as soon as
 * the neighbouring blocks change. In the drop test each run builds a fresh server on seed 7, so
 * the upgrade placed is the only difference between the four maps.
 */
package online.cyvaria.dimensionalquarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import online.cyvaria.dimensionalquarry.block.DimensionalQuarryBlock;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Upgrade chains (J6): speed and cost on the Dimensional Quarry, drops on the Chunk Quarry. */
class UpgradeTest {
    /**
     * Shares ChunkQuarryTest's position so that the upgrades mineWith places at QUARRY.above() sit
     * beside the chunk quarry that placeWithChests sets down.
     */
    private static final BlockPos QUARRY = ChunkQuarryTest.QUARRY;

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void chainedUpgradesSetSpeedAndCostAndFollowRemoval() {
        MinecraftServer server = new MinecraftServer(1L);
        ServerPlayer player = TestHost.player(server.overworld());
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_QUARRY.get());
        QuarryUpgradeHandler handler = ((DimensionalQuarryBlockEntity) server.overworld().getBlockEntity(QUARRY)).getUpgradeHandler();
        // The tier 1 overclock goes east of the quarry and the tier 2 overclock east of that. The
        // efficiency card goes above the tier 2 block, so the later cards reach the quarry only
        // through the chain.
        BlockPos east = QUARRY.relative(Direction.EAST);

        TestHost.place(player, east, ModBlocks.OVERCLOCK_UPGRADE_TIER_1.get());
        // The base speed is 2.0 blocks per second, as the final assertion shows once every card is
        // gone. A tier 1 overclock lifts it by half, to 3.0.
        assertEquals(3.0, handler.getBlocksPerSecond());
        TestHost.place(player, east.relative(Direction.EAST), ModBlocks.OVERCLOCK_UPGRADE_TIER_2.get());
        // The tier 2 card multiplies 3.0 by 2.5 to reach 7.5, while the cost goes from the base of
        // 100 to 600 FE per tick.
        assertEquals(7.5, handler.getBlocksPerSecond());
        assertEquals(600, handler.getEnergyCostPerTick());
        TestHost.place(player, east.relative(Direction.EAST).above(), ModBlocks.EFFICIENCY_UPGRADE_TIER_2.get());
        // Efficiency tier 2 cuts the 600 to 200, a third of it.
        assertEquals(200, handler.getEnergyCostPerTick());

        // Removing the tier 2 block drops the speed back to 3.0, yet the cost stays at 200.
        server.overworld().removeBlock(east.relative(Direction.EAST), false);
        assertEquals(3.0, handler.getBlocksPerSecond());
        assertEquals(200, handler.getEnergyCostPerTick());
        server.overworld().removeBlock(east, false);
        // With the first link gone, both values return to their base of 2.0 and 100.
        assertEquals(2.0, handler.getBlocksPerSecond());
        assertEquals(100, handler.getEnergyCostPerTick());
    }

    @Test
    void silkTouchWithAutoSmeltOrFortunePausesTheQuarry() {
        MinecraftServer server = new MinecraftServer(1L);
        ServerLevel level = server.overworld();
        ServerPlayer player = TestHost.player(level);
        TestHost.place(player, QUARRY, ModBlocks.DIMENSIONAL_QUARRY.get());
        DimensionalQuarryBlockEntity quarry = (DimensionalQuarryBlockEntity) level.getBlockEntity(QUARRY);
        TestHost.place(player, QUARRY.relative(Direction.EAST), ModBlocks.SILK_TOUCH_UPGRADE.get());
        TestHost.place(player, QUARRY.relative(Direction.WEST), ModBlocks.AUTO_SMELT_UPGRADE.get());
        // The buffer is filled so that a lack of energy cannot be what stops the quarry. The
        // twenty ticks give it time in which it would otherwise mine.
        TestHost.fill(quarry.getEnergyStorage());
        for (int tick = 0; tick < 20; tick++) server.tick();
        // Silk touch beside auto-smelt leaves status id 5, the block unlit and nothing mined.
        assertEquals(5, quarry.getStatusId());
        assertFalse(level.getBlockState(QUARRY).getValue(DimensionalQuarryBlock.LIT));
        assertEquals(0, quarry.getTotalBlocksMined());

        level.removeBlock(QUARRY.relative(Direction.WEST), false);
        TestHost.place(player, QUARRY.relative(Direction.WEST), ModBlocks.FORTUNE_UPGRADE_TIER_1.get());
        // Swapping auto-smelt for fortune still leaves status id 5.
        assertEquals(5, quarry.getStatusId());
        level.removeBlock(QUARRY.relative(Direction.WEST), false);
        // With only silk touch left, the status id becomes 1.
        assertEquals(1, quarry.getStatusId());
    }

    /** One chunk of the chunk quarry with the upgrade beside it (in the up direction). */
    private static Map<Item, Integer> mineWith(Consumer<ServerPlayer> upgrades) {
        // Each call starts a fresh server on seed 7, so every run mines the same generated chunk.
        // The consumer adds upgrades after the quarry and its chests exist and before mining
        // starts.
        MinecraftServer server = new MinecraftServer(7L);
        ServerPlayer player = TestHost.player(server.overworld());
        DimensionalChunkQuarryBlockEntity quarry = ChunkQuarryTest.placeWithChests(player);
        upgrades.accept(player);
        return ChunkQuarryTest.mineOneChunk(server, player, quarry);
    }

    /**
     * Sums six ore drops; an item absent from the map counts as zero.
     */
    private static int oreDrops(Map<Item, Integer> items) {
        return items.getOrDefault(Items.RAW_IRON, 0) + items.getOrDefault(Items.COAL, 0) + items.getOrDefault(Items.RAW_COPPER, 0)
                + items.getOrDefault(Items.REDSTONE, 0) + items.getOrDefault(Items.DIAMOND, 0) + items.getOrDefault(Items.RAW_GOLD, 0);
    }

    @Test
    void fortuneSilkTouchAndAutoSmeltChangeTheDrops() {
        Map<Item, Integer> plain = mineWith(player -> { });
        Map<Item, Integer> fortune = mineWith(player -> TestHost.place(player, QUARRY.above(), ModBlocks.FORTUNE_UPGRADE_TIER_3.get()));
        Map<Item, Integer> silk = mineWith(player -> TestHost.place(player, QUARRY.above(), ModBlocks.SILK_TOUCH_UPGRADE.get()));
        Map<Item, Integer> smelt = mineWith(player -> TestHost.place(player, QUARRY.above(), ModBlocks.AUTO_SMELT_UPGRADE.get()));

        // Fortune III must yield more than one and a half times the plain ore count, with integer
        // division: 40 plain drops give 60, so fortune needs at least 61.
        assertTrue(oreDrops(fortune) > oreDrops(plain) * 3 / 2, plain + " / " + fortune);
        // Silk touch keeps the ore block itself instead of raw iron.
        assertTrue(silk.containsKey(Items.IRON_ORE) && !silk.containsKey(Items.RAW_IRON), silk.toString());
        // Auto-smelt turns raw iron into ingots one for one, so the ingot count must equal the
        // plain run's raw iron count and no raw iron may remain.
        assertEquals(plain.get(Items.RAW_IRON), smelt.get(Items.IRON_INGOT));
        assertFalse(smelt.containsKey(Items.RAW_IRON));
    }
}
