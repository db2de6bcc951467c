/*
 * Plain stand-in for Minecraft 26.1's CreativeModeTabs: the vanilla tabs this mod adds to.
 */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    /**
     * Only these two tabs exist in this stub, whereas the real class defines many more vanilla
     * tabs.
     */
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = key("op_blocks");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, FUNCTIONAL_BLOCKS,
                new CreativeModeTab(Component.translatable("itemGroup.functional"), () -> new ItemStack(Items.CHEST)));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, OP_BLOCKS,
                new CreativeModeTab(Component.translatable("itemGroup.op"), () -> new ItemStack(Items.STRUCTURE_VOID)));
    }
}
