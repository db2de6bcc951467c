/*
 * Plain stand-in for Minecraft 26.1's Biomes: the keys of the biomes this host generates, and their
 * entries for a server's biome registry.
 */
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Biomes {
    /**
     * There are only six keys here, where Minecraft's Biomes declares every vanilla biome.
     */
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> BADLANDS = key("badlands");
    public static final ResourceKey<Biome> OCEAN = key("ocean");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    private static Biome.OreVein ore(Block ore, Block deepslateOre, int minY, int maxY, int count, int size) {
        return new Biome.OreVein(Map.of(Blocks.STONE, ore, Blocks.DEEPSLATE, deepslateOre), minY, maxY, count, size);
    }

    /**
     * Minecraft's Biomes has no such method: it holds only keys, and biome climate, surface rules
     * and ore features are defined elsewhere in its world generation rather than as one record per
     * biome.
     */
    public static void bootstrap(Registry<Biome> registry) {
        List<Biome.OreVein> overworldOres = List.of(
                ore(Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE, 0, 192, 20, 12),
                ore(Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE, -16, 112, 10, 8),
                ore(Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, -64, 72, 14, 8),
                ore(Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, -64, 32, 5, 8),
                ore(Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE, -64, 16, 6, 7),
                ore(Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE, -64, 64, 3, 6),
                ore(Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE, -64, 16, 5, 6),
                ore(Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE, -16, 160, 2, 3));
        List<Biome.OreVein> netherOres = List.of(
                new Biome.OreVein(Map.of(Blocks.NETHERRACK, Blocks.NETHER_QUARTZ_ORE), 10, 117, 16, 10),
                new Biome.OreVein(Map.of(Blocks.NETHERRACK, Blocks.NETHER_GOLD_ORE), 10, 117, 10, 8));
        registry.register(PLAINS, new Biome(new Climate.TargetPoint(0.0, 0.0),
                Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), overworldOres));
        registry.register(DESERT, new Biome(new Climate.TargetPoint(0.4, -0.4),
                Blocks.SAND.defaultBlockState(), Blocks.SANDSTONE.defaultBlockState(), overworldOres));
        registry.register(BADLANDS, new Biome(new Climate.TargetPoint(0.4, 0.4),
                Blocks.RED_SAND.defaultBlockState(), Blocks.RED_SANDSTONE.defaultBlockState(), overworldOres));
        registry.register(OCEAN, new Biome(new Climate.TargetPoint(-0.4, 0.0),
                Blocks.GRAVEL.defaultBlockState(), Blocks.GRAVEL.defaultBlockState(), overworldOres));
        registry.register(NETHER_WASTES, new Biome(new Climate.TargetPoint(0.0, 0.0),
                Blocks.NETHERRACK.defaultBlockState(), Blocks.NETHERRACK.defaultBlockState(), netherOres));
        registry.register(BASALT_DELTAS, new Biome(new Climate.TargetPoint(0.0, 0.4),
                Blocks.BASALT.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState(), netherOres));
    }
}
