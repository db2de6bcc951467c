/*
 * Plain stand-in for Architectury API's CreativeTabRegistry: makes tabs and appends items to a mod's
 * tab or to a vanilla tab named by its key.
 */
package dev.architectury.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class CreativeTabRegistry {
    private CreativeTabRegistry() {
    }

    public static CreativeModeTab create(Component title, Supplier<ItemStack> icon) {
        return new CreativeModeTab(title, icon);
    }

    @SafeVarargs
    public static void append(Supplier<CreativeModeTab> tab, Supplier<? extends ItemLike>... items) {
        for (Supplier<? extends ItemLike> item : items) tab.get().addEntry(item);
    }

    @SafeVarargs
    public static void append(ResourceKey<CreativeModeTab> tab, Supplier<? extends ItemLike>... items) {
        append(() -> BuiltInRegistries.CREATIVE_MODE_TAB.getOrThrow(tab).value(), items);
    }
}
