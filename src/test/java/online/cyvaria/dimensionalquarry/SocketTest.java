/*
 * Checks how cards are attuned by using them and what each card does from an upgrade socket next
 * to a creative quarry. A Nether blueprint changes the dimension that is mined, a biome filter
 * fixes the biome of the generated chunk, and a nullification filter voids the drops it matches.
 * Each test gets a new server built from 3L with a creative quarry, a chest above and an empty
 * socket to the east. insert places a card in the socket's slot 0.
 */
package online.cyvaria.dimensionalquarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.UpgradeSocketBlockEntity;
import online.cyvaria.dimensionalquarry.item.BiomeResonanceFilterItem;
import online.cyvaria.dimensionalquarry.item.DimensionBlueprintItem;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;
import online.cyvaria.dimensionalquarry.world.VirtualChunkGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cards: attuning them (J8) and what they do in a socket of the chain (J7, server side). */
class SocketTest {
    private static final BlockPos QUARRY = ChunkQuarryTest.QUARRY;

    private MinecraftServer server;
    private ServerLevel level;
    private DimensionalQuarryBlockEntity quarry;

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /** A creative quarry with a chest on top and a socket to the east holding nothing yet. */
    @BeforeEach
    void world() {
        server = new MinecraftServer(3L);
        level = server.overworld();
        ServerPlayer player = TestHost.player(level);
        TestHost.place(player, QUARRY, ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get());
        TestHost.place(player, QUARRY.above(), net.minecraft.world.level.block.Blocks.CHEST);
        TestHost.place(player, QUARRY.relative(Direction.EAST), ModBlocks.UPGRADE_SOCKET.get());
        quarry = (DimensionalQuarryBlockEntity) level.getBlockEntity(QUARRY);
    }

    /**
     * Puts the card into slot 0 of the socket east of the quarry and replaces any card already
     * there.
     */
    private void insert(ItemStack card) {
        ((UpgradeSocketBlockEntity) level.getBlockEntity(QUARRY.relative(Direction.EAST))).setItem(0, card);
    }

    @Test
    void cardsAttuneToWhereTheyAreUsed() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        assertEquals(Level.NETHER, DimensionBlueprintItem.getAttunedDimension(
                TestHost.attuned(nether, new BlockPos(0, 64, 0), ModBlocks.DIMENSION_BLUEPRINT.get())));
        // findBiome steps x by 16 along z 0 at y 64 and fails the test if it finds no desert
        // before x 100000.
        BlockPos desert = TestHost.findBiome(level, Biomes.DESERT);
        assertEquals(Biomes.DESERT, BiomeResonanceFilterItem.getAttunedBiome(
                TestHost.attuned(level, desert, ModBlocks.BIOME_RESONANCE_FILTER.get())));
        // A blueprint that was never used has no attuned dimension.
        assertNull(DimensionBlueprintItem.getAttunedDimension(new ItemStack(ModBlocks.DIMENSION_BLUEPRINT.get())));
    }

    @Test
    void netherBlueprintMakesTheQuarryMineNetherBlocks() {
        insert(TestHost.attuned(server.getLevel(Level.NETHER), new BlockPos(0, 64, 0), ModBlocks.DIMENSION_BLUEPRINT.get()));
        // The quarry's upgrade handler must report the Nether as soon as the socket holds the
        // card, before any tick.
        assertEquals(Level.NETHER, quarry.getUpgradeHandler().getTargetDimension());
        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() >= 10, 2000);
        Set<Item> mined = TestHost.contents((Container) level.getBlockEntity(QUARRY.above())).keySet();
        // Every mined item must be one of these Nether drops, and the set of items found is the
        // failure message.
        assertTrue(Set.of(Items.NETHERRACK, Items.BASALT, Items.BLACKSTONE, Items.QUARTZ, Items.GOLD_NUGGET).containsAll(mined), mined.toString());
    }

    @Test
    void biomeFilterFixesTheBiomeOfTheWholeGeneratedChunk() {
        insert(TestHost.attuned(level, TestHost.findBiome(level, Biomes.DESERT), ModBlocks.BIOME_RESONANCE_FILTER.get()));
        assertEquals(Biomes.DESERT, quarry.getUpgradeHandler().getTargetBiome());
        // The test waits only until a virtual chunk exists and then checks its biomes.
        TestHost.tickUntil(server, () -> quarry.getVirtualChunk() != null, 2000);
        ChunkAccess chunk = quarry.getVirtualChunk();
        for (LevelChunkSection section : chunk.getSections()) {
            // Each section holds 4 by 4 by 4 biome cells, and i reaches them as x = i & 3, y = i
            // >> 4, z = i >> 2 & 3, so i = 37 gives x 1, y 2, z 1.
            for (int i = 0; i < 64; i++) {
                assertEquals(Biomes.DESERT, section.getNoiseBiome(i & 3, i >> 4, i >> 2 & 3).unwrapKey().orElseThrow());
            }
        }
    }

    @Test
    void nullificationFilterVoidsTheDropsItMatches() {
        // The quarry and the reference chunk share seed 5, so the 40 drops predicted here are the
        // ones the quarry will mine.
        quarry.setQuarrySeed(5L);
        ChunkAccess chunk = VirtualChunkGenerator.generateVirtualChunk(level, new ChunkPos(0, 0), ChunkStatus.FEATURES, 5L);
        Map<Item, Integer> firstDrops = TestHost.topDrops(level, chunk, 40);
        // Any predicted item would serve, so the test voids the first one the map yields.
        Item voided = firstDrops.keySet().iterator().next();
        NullificationFilter filter = new NullificationFilter();
        // The filter matches items by their registry id string.
        filter.addItemId(BuiltInRegistries.ITEM.getKey(voided).toString());
        ItemStack card = new ItemStack(ModBlocks.NULLIFICATION_FILTER.get());
        NullificationFilterItem.setFilter(card, filter);
        insert(card);

        TestHost.tickUntil(server, () -> quarry.getTotalBlocksMined() >= 40, 2000);
        // With the voided item removed, the predicted drops must equal the chest's contents
        // exactly.
        firstDrops.remove(voided);
        assertEquals(firstDrops, TestHost.contents((Container) level.getBlockEntity(QUARRY.above())));
    }
}
