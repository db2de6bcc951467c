/*
 * Plain stand-in for Minecraft 26.1's Blocks: the vanilla blocks this mod names or generates, and a
 * chest and a hopper for its output, each with the drop the host's loot table gives it.
 */
package net.minecraft.world.level.block;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block VOID_AIR = register("void_air", Properties.of().air());
    public static final Block STRUCTURE_VOID = register("structure_void", Properties.of());
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0F, 3600000.0F));
    /**
     * Through stone(), this gets 1.5 strength and 6.0 blast resistance.
     */
    public static final Block STONE = register("stone", stone(1.5F).dropsLike(() -> Blocks.COBBLESTONE));
    public static final Block COBBLESTONE = register("cobblestone", stone(2.0F));
    public static final Block SMOOTH_STONE = register("smooth_stone", stone(2.0F));
    public static final Block DEEPSLATE = register("deepslate", stone(3.0F).dropsLike(() -> Blocks.COBBLED_DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", stone(3.5F));
    public static final Block GRANITE = register("granite", stone(1.5F));
    public static final Block DIORITE = register("diorite", stone(1.5F));
    public static final Block ANDESITE = register("andesite", stone(1.5F));
    public static final Block TUFF = register("tuff", stone(1.5F));
    public static final Block CALCITE = register("calcite", stone(0.75F));
    /**
     * Minecraft's dripstone block resists blasts at 1.0, but stone() gives it 6.0 here.
     */
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", stone(1.5F));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F).dropsLike(() -> Blocks.DIRT));
    public static final Block SAND = register("sand", Properties.of().strength(0.5F));
    public static final Block RED_SAND = register("red_sand", Properties.of().strength(0.5F));
    public static final Block GRAVEL = register("gravel", Properties.of().strength(0.6F));
    public static final Block SANDSTONE = register("sandstone", stone(0.8F));
    public static final Block RED_SANDSTONE = register("red_sandstone", stone(0.8F));
    public static final Block GLASS = register("glass", Properties.of().strength(0.3F));
    public static final Block NETHERRACK = register("netherrack", stone(0.4F));
    /**
     * Minecraft's basalt has 4.2 blast resistance, but stone() gives it 6.0 here.
     */
    public static final Block BASALT = register("basalt", stone(1.25F));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", stone(1.25F));
    public static final Block BLACKSTONE = register("blackstone", stone(1.5F));
    public static final Block END_STONE = register("end_stone", stone(3.0F));
    public static final Block WATER = register("water", LiquidBlock::new, Properties.of().strength(100.0F));
    public static final Block LAVA = register("lava", LiquidBlock::new, Properties.of().strength(100.0F));
    public static final Block COAL_ORE = register("coal_ore", ore(() -> Items.COAL, 1));
    /**
     * Every deepslate ore gets the same 3.0 strength as its stone ore here, where Minecraft gives
     * deepslate ores 4.5.
     */
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", ore(() -> Items.COAL, 1));
    public static final Block IRON_ORE = register("iron_ore", ore(() -> Items.RAW_IRON, 1));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(() -> Items.RAW_IRON, 1));
    /**
     * Each ore drops one fixed count here, where Minecraft's copper, redstone and lapis ores roll
     * 2–5, 4–5 and 4–9 items before fortune.
     */
    public static final Block COPPER_ORE = register("copper_ore", ore(() -> Items.RAW_COPPER, 3));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", ore(() -> Items.RAW_COPPER, 3));
    public static final Block GOLD_ORE = register("gold_ore", ore(() -> Items.RAW_GOLD, 1));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", ore(() -> Items.RAW_GOLD, 1));
    public static final Block REDSTONE_ORE = register("redstone_ore", ore(() -> Items.REDSTONE, 4));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", ore(() -> Items.REDSTONE, 4));
    public static final Block LAPIS_ORE = register("lapis_ore", ore(() -> Items.LAPIS_LAZULI, 6));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", ore(() -> Items.LAPIS_LAZULI, 6));
    public static final Block DIAMOND_ORE = register("diamond_ore", ore(() -> Items.DIAMOND, 1));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", ore(() -> Items.DIAMOND, 1));
    public static final Block EMERALD_ORE = register("emerald_ore", ore(() -> Items.EMERALD, 1));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", ore(() -> Items.EMERALD, 1));
    /**
     * Minecraft's nether gold ore rolls 2–6 nuggets instead of a fixed 4.
     */
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", ore(() -> Items.GOLD_NUGGET, 4));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", ore(() -> Items.QUARTZ, 1));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().strength(2.5F));
    /**
     * The hopper gets 6.0 blast resistance through stone(), where Minecraft's hopper has 4.8.
     */
    public static final Block HOPPER = register("hopper", HopperBlock::new, stone(3.0F));

    private Blocks() {
    }

    private static Properties stone(float strength) {
        return Properties.of().requiresCorrectToolForDrops().strength(strength, 6.0F);
    }

    private static Properties ore(Supplier<Item> drop, int count) {
        return stone(3.0F).oreDrop(drop, count);
    }

    private static Block register(String name, Properties properties) {
        return register(name, Block::new, properties);
    }

    private static <B extends Block> B register(String name, Function<Properties, B> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
