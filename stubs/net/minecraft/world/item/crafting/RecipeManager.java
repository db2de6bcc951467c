/*
 * Plain stand-in for Minecraft 26.1's RecipeManager, holding a small furnace table: raw ores to
 * ingots, cobblestone to stone, stone to smooth stone, cobbled deepslate to deepslate, sand to glass.
 */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<SmeltingRecipe>> smelting = new ArrayList<>();

    public RecipeManager() {
        smelt("iron_ingot_from_smelting_raw_iron", Items.RAW_IRON, Items.IRON_INGOT);
        smelt("copper_ingot_from_smelting_raw_copper", Items.RAW_COPPER, Items.COPPER_INGOT);
        smelt("gold_ingot_from_smelting_raw_gold", Items.RAW_GOLD, Items.GOLD_INGOT);
        smelt("stone", Items.COBBLESTONE, Items.STONE);
        smelt("smooth_stone", Items.STONE, Items.SMOOTH_STONE);
        smelt("deepslate", Items.COBBLED_DEEPSLATE, Items.DEEPSLATE);
        smelt("glass", Items.SAND, Items.GLASS);
    }

    private void smelt(String name, Item ingredient, Item result) {
        smelting.add(new RecipeHolder<>(Identifier.withDefaultNamespace(name), new SmeltingRecipe(ingredient, new ItemStack(result))));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, SingleRecipeInput input, Level level) {
        // Only smelting is answered here and every other type gives empty, whereas the real
        // manager looks up recipes of any type loaded from data packs.
        if (type != RecipeType.SMELTING) return Optional.empty();
        return smelting.stream().filter(holder -> holder.value().matches(input)).findFirst().map(holder -> (RecipeHolder<T>) (Object) holder);
    }
}
