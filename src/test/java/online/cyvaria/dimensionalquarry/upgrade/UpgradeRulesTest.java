/*
 * Feeds lists of UpgradeEntry straight into the two handlers' recalculate without any world. It
 * checks the speed, cost, fortune, conflict and targeting they derive, then NullificationFilter's
 * normalising, matching and saving. Each recalculate replaces the earlier result, but on a
 * conflict the default handler keeps its last numbers.
 */
package online.cyvaria.dimensionalquarry.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;

import online.cyvaria.dimensionalquarry.TestHost;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeHandler.UpgradeEntry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the upgrade handlers and the nullification filter apply. */
class UpgradeRulesTest {

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    private static UpgradeEntry entry(UpgradeType type, int tier) {
        // An entry with no attached data; only the socket entries below carry one.
        return new UpgradeEntry(type, tier, null);
    }

    @Test
    void defaultHandlerKeepsItsLastValuesOnAConflictAndClampsTiers() {
        DefaultQuarryUpgradeHandler handler = new DefaultQuarryUpgradeHandler();
        // Overclock tier 7 gives 16.0 blocks per second and 3,500 FE per tick, while fortune tiers
        // 5 and 1 come out as level 3.
        handler.recalculate(List.of(entry(UpgradeType.OVERCLOCK, 7), entry(UpgradeType.FORTUNE, 5), entry(UpgradeType.FORTUNE, 1)));
        assertEquals(16.0, handler.getBlocksPerSecond());
        assertEquals(3, handler.getFortuneLevel());
        assertEquals(3500, handler.getEnergyCostPerTick());

        // Silk touch with auto-smelt conflicts, so the tier 1 overclock is not applied and speed
        // stays at 16.0 from the previous call.
        handler.recalculate(List.of(entry(UpgradeType.SILK_TOUCH, 0), entry(UpgradeType.AUTO_SMELT, 0), entry(UpgradeType.OVERCLOCK, 1)));
        assertTrue(handler.hasConflict());
        assertEquals("Silk Touch & Auto-Smelt Conflict", handler.getConflictMessage());
        assertEquals(16.0, handler.getBlocksPerSecond());

        // Four tier 1 efficiency cards push the cost down until it is held at
        // MIN_ENERGY_COST_FLOOR, and with no conflicting cards the flag clears.
        handler.recalculate(List.of(entry(UpgradeType.EFFICIENCY, 1), entry(UpgradeType.EFFICIENCY, 1), entry(UpgradeType.EFFICIENCY, 1), entry(UpgradeType.EFFICIENCY, 1)));
        assertFalse(handler.hasConflict());
        assertEquals(DefaultQuarryUpgradeHandler.MIN_ENERGY_COST_FLOOR, handler.getEnergyCostPerTick());
    }

    @Test
    void customBasesAreWhatTheUpgradesMultiply() {
        // Bases of 4.0 blocks per second and 300 FE per tick; a tier 1 overclock multiplies them
        // by 1.5 and 2.
        DefaultQuarryUpgradeHandler handler = new DefaultQuarryUpgradeHandler(4.0, 300L);
        handler.recalculate(List.of(entry(UpgradeType.OVERCLOCK, 1)));
        assertEquals(6.0, handler.getBlocksPerSecond());
        assertEquals(600, handler.getEnergyCostPerTick());
    }

    @Test
    void chunkHandlerRecalculatesDespiteAConflictAndFloorsItsCost() {
        DimensionalChunkQuarryUpgradeHandler handler = new DimensionalChunkQuarryUpgradeHandler();
        // The chunk handler flags silk touch with fortune yet still applies the tier 3 overclock,
        // reaching 4.0 chunks per second.
        handler.recalculate(List.of(entry(UpgradeType.SILK_TOUCH, 0), entry(UpgradeType.FORTUNE, 2), entry(UpgradeType.OVERCLOCK, 3)));
        assertTrue(handler.hasConflict());
        assertEquals("✕ Conflict: Silk & Fortune", handler.getConflictMessage());
        assertEquals(4.0, handler.getChunksPerSecond());

        // Ten efficiency cards reach the chunk handler's own cost floor.
        handler.recalculate(java.util.Collections.nCopies(10, entry(UpgradeType.EFFICIENCY, 1)));
        assertEquals(DimensionalChunkQuarryUpgradeHandler.MIN_ENERGY_COST_FLOOR, handler.getEnergyCostPerTick());
    }

    @Test
    void socketDataRetargetsAndMergesFiltersWithTheLastModeWinning() {
        NullificationFilter first = new NullificationFilter();
        first.addItemId("minecraft:dirt");
        NullificationFilter second = new NullificationFilter();
        second.setWhitelist(true);
        second.addTagId("#c:ores");
        DefaultQuarryUpgradeHandler handler = new DefaultQuarryUpgradeHandler();
        // Socket entries carry their target as data. Of the two dimensions the later one, the
        // Nether, wins, and the biome is taken as given. The two filters merge their ids and tags,
        // with the mode taken from the last one, here whitelist.
        handler.recalculate(List.of(new UpgradeEntry(UpgradeType.SOCKET, 0, Level.OVERWORLD), new UpgradeEntry(UpgradeType.SOCKET, 0, Level.NETHER),
                new UpgradeEntry(UpgradeType.SOCKET, 0, Biomes.DESERT), new UpgradeEntry(UpgradeType.SOCKET, 0, first),
                new UpgradeEntry(UpgradeType.SOCKET, 0, second)));
        assertEquals(Level.NETHER, handler.getTargetDimension());
        assertEquals(Biomes.DESERT, handler.getTargetBiome());
        NullificationFilter merged = handler.getNullificationFilter();
        assertTrue(merged.isWhitelist());
        assertEquals(java.util.Set.of("minecraft:dirt"), merged.getItemIds());
        // "#c:ores" was stored without its leading #.
        assertEquals(java.util.Set.of("c:ores"), merged.getTagIds());

        CompoundTag saved = handler.save(new CompoundTag());
        DimensionalChunkQuarryUpgradeHandler chunk = new DimensionalChunkQuarryUpgradeHandler();
        chunk.setTargetDimension(Level.NETHER);
        // With TargetDimension removed from the saved tag, load clears the Nether the chunk
        // handler already held rather than keeping it, while the biome is restored.
        saved.remove("TargetDimension");
        chunk.load(saved);
        assertNull(chunk.getTargetDimension());
        assertEquals(Biomes.DESERT, chunk.getTargetBiome());

        CompoundTag legacy = new CompoundTag();
        // A tag holding only EnergyCostPerBlock of 1,000 loads as a cost of 100 per tick.
        legacy.putLong("EnergyCostPerBlock", 1000L);
        DefaultQuarryUpgradeHandler fromLegacy = new DefaultQuarryUpgradeHandler();
        fromLegacy.load(legacy);
        assertEquals(100, fromLegacy.getEnergyCostPerTick());
    }

    @Test
    void nullificationFilterNormalisesAndMatchesByIdOrTag() {
        NullificationFilter filter = new NullificationFilter();
        // Ids are trimmed and lower-cased, a blank id is dropped, and "#C:Ores" becomes the tag
        // c:ores.
        filter.addItemId("  Minecraft:DIRT ");
        filter.addItemId(" ");
        filter.addTagId("#C:Ores");
        filter.addTagId("not a tag!");
        assertEquals(java.util.Set.of("minecraft:dirt"), filter.getItemIds());
        // In blacklist mode dirt is voided by id and iron ore through the c:ores tag, while stone
        // matches neither and is kept.
        assertTrue(filter.shouldVoid(new ItemStack(Items.DIRT)));
        assertTrue(filter.shouldVoid(new ItemStack(Items.IRON_ORE)));
        assertFalse(filter.shouldVoid(new ItemStack(Items.STONE)));

        // Whitelist mode inverts this: dirt is kept and stone is voided.
        filter.setWhitelist(true);
        assertFalse(filter.shouldVoid(new ItemStack(Items.DIRT)));
        assertTrue(filter.shouldVoid(new ItemStack(Items.STONE)));
        // Removal normalises its argument too, so "c:ores" and "MINECRAFT:dirt" remove the stored
        // entries. With both lists empty, the whitelist voids nothing.
        filter.removeTagId("not a tag!");
        filter.removeTagId("c:ores");
        filter.removeItemId("MINECRAFT:dirt");
        assertFalse(filter.shouldVoid(new ItemStack(Items.STONE)));

        NullificationFilter saved = new NullificationFilter();
        saved.addTagId("c:gems");
        NullificationFilter loaded = new NullificationFilter();
        loaded.addItemId("minecraft:stone");
        // load replaces the filter's contents, so the stone id added beforehand is gone.
        loaded.load(saved.save(new CompoundTag()));
        assertTrue(loaded.getItemIds().isEmpty());
        assertEquals(java.util.Set.of("c:gems"), loaded.getTagIds());
    }
}
