/*
 * Plain stand-in for Minecraft 26.1's DataComponents: the item data this host keeps and saves.
 */
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these two components exist here; Minecraft defines many more item components.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register(new DataComponentType<>("minecraft:custom_data", CustomData.CODEC));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register(new DataComponentType<>("minecraft:enchantments", ItemEnchantments.CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(DataComponentType<T> type) {
        BY_NAME.put(type.name(), type);
        return type;
    }
}
