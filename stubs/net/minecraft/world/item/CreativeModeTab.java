/*
 * Plain stand-in for Minecraft 26.1's CreativeModeTab: a titled list of item entries.
 */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final List<Supplier<? extends ItemLike>> entries = new ArrayList<>();

    public CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** Adds an entry; it is resolved when the tab's items are listed. */
    public void addEntry(Supplier<? extends ItemLike> entry) {
        entries.add(entry);
    }

    public List<ItemStack> getDisplayItems() {
        return entries.stream().map(entry -> new ItemStack(entry.get())).toList();
    }
}
