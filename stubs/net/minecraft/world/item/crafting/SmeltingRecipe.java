/*
 * Plain stand-in for Minecraft 26.1's SmeltingRecipe: one ingredient item, one result.
 */
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(Item ingredient, ItemStack result) {
    public boolean matches(SingleRecipeInput input) {
        return input.item().is(ingredient);
    }

    public ItemStack assemble(SingleRecipeInput input) {
        return result.copy();
    }
}
