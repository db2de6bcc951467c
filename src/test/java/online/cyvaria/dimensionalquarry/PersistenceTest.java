/*
 * Checks that the quarry, the creative quarry, the chunk quarry and the upgrade socket come back
 * with their state after reloadBlockEntity at the same position. Each part places blocks through a
 * TestHost player and sets values directly or produces them by ticking. It then compares the
 * reloaded entity with the one that ran, or with the values it set.
 */
package online.cyvaria.dimensionalquarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.UpgradeSocketBlockEntity;
import online.cyvaria.dimensionalquarry.item.DimensionBlueprintItem;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Saving and loading (J13): each block entity comes back as it was, without a new upgrade scan. */
class PersistenceTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void quarriesAndSocketKeepTheirStateThroughSaveAndLoad() {
        MinecraftServer server = new MinecraftServer(11L);
        ServerLevel level = server.overworld();
        ServerPlayer player = TestHost.player(level);
        TestHost.place(player, POS, ModBlocks.DIMENSIONAL_QUARRY.get());
        // The mining speed of 3.0 asserted after the reload is the value expected with this tier 1
        // overclock beside the quarry.
        TestHost.place(player, POS.relative(Direction.EAST), ModBlocks.OVERCLOCK_UPGRADE_TIER_1.get());
        DimensionalQuarryBlockEntity quarry = (DimensionalQuarryBlockEntity) level.getBlockEntity(POS);
        TestHost.fill(quarry.getEnergyStorage());
        // After at least four mined blocks, the seed, cursor, counter, energy and buffer have all
        // changed through real work, and the buffer check below relies on this.
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() >= 4, 2000);

        // The reloaded entity is compared getter by getter with the quarry that did the mining.
        DimensionalQuarryBlockEntity loaded = (DimensionalQuarryBlockEntity) level.reloadBlockEntity(POS);
        assertEquals(quarry.getQuarrySeed(), loaded.getQuarrySeed());
        assertEquals(quarry.getMineY(), loaded.getMineY());
        assertEquals(quarry.getMineLocalX(), loaded.getMineLocalX());
        assertEquals(quarry.getTotalBlocksMined(), loaded.getTotalBlocksMined());
        assertEquals(quarry.getEnergyStored(), loaded.getEnergyStored());
        // TestHost.contents sums counts per item, so the two buffers only need the same totals and
        // may hold them in different slots.
        assertEquals(TestHost.contents(quarry), TestHost.contents(loaded));
        assertFalse(loaded.isEmpty());
        assertEquals(3.0, loaded.getMiningSpeed());

        BlockPos creativePos = POS.offset(-3, 0, 0);
        TestHost.place(player, creativePos, ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get());
        // A creative quarry must come back with a full store even though nothing ever charged it.
        DimensionalQuarryBlockEntity creative = (DimensionalQuarryBlockEntity) level.reloadBlockEntity(creativePos);
        assertEquals(creative.getMaxEnergyStored(), creative.getEnergyStored());

        BlockPos chunkPos = POS.offset(0, 0, -3);
        TestHost.place(player, chunkPos, ModBlocks.DIMENSIONAL_CHUNK_QUARRY.get());
        TestHost.place(player, chunkPos.above(), ModBlocks.OVERCLOCK_UPGRADE_TIER_3.get());
        DimensionalChunkQuarryBlockEntity chunkQuarry = (DimensionalChunkQuarryBlockEntity) level.getBlockEntity(chunkPos);
        // Both values are set explicitly so the reloaded chunk quarry can be checked against known
        // numbers.
        chunkQuarry.setVoidFiller(false);
        chunkQuarry.setQuarrySeed(1234L);
        TestHost.fill(chunkQuarry.getEnergyStorage());
        DimensionalChunkQuarryBlockEntity loadedChunk = (DimensionalChunkQuarryBlockEntity) level.reloadBlockEntity(chunkPos);
        assertFalse(loadedChunk.isVoidFiller());
        assertEquals(1234L, loadedChunk.getQuarrySeed());
        assertEquals(chunkQuarry.getEnergyStorage().getEnergyStored(), loadedChunk.getEnergyStorage().getEnergyStored());
        // 4.0 chunks per second is the rate expected with the tier 3 overclock placed on top of
        // the chunk quarry.
        assertEquals(4.0, loadedChunk.getChunkUpgradeHandler().getChunksPerSecond());

        BlockPos socketPos = POS.offset(0, 0, 3);
        TestHost.place(player, socketPos, ModBlocks.UPGRADE_SOCKET.get());
        // The blueprint is attuned in the Nether, and the reloaded socket must keep both the item
        // and the dimension it holds.
        ItemStack blueprint = TestHost.attuned(server.getLevel(Level.NETHER), POS, ModBlocks.DIMENSION_BLUEPRINT.get());
        ((UpgradeSocketBlockEntity) level.getBlockEntity(socketPos)).setItem(0, blueprint);
        UpgradeSocketBlockEntity socket = (UpgradeSocketBlockEntity) level.reloadBlockEntity(socketPos);
        assertTrue(socket.getItem(0).is(ModBlocks.DIMENSION_BLUEPRINT.get()));
        assertEquals(Level.NETHER, DimensionBlueprintItem.getAttunedDimension(socket.getItem(0)));
    }
}
