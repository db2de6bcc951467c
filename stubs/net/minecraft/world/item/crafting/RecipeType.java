/*
 * Plain stand-in for Minecraft 26.1's RecipeType.
 */
package net.minecraft.world.item.crafting;

public final class RecipeType<T> {
    /**
     * Only the smelting type exists here.
     */
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("smelting");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
