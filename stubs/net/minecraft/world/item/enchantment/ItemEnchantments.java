/*
 * Plain stand-in for Minecraft 26.1's ItemEnchantments: enchantment levels on a stack, by key.
 */
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record ItemEnchantments(Map<ResourceKey<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.of(enchantments -> {
        CompoundTag tag = new CompoundTag();
        enchantments.levels.forEach((key, level) -> tag.putInt(key.identifier().toString(), level));
        return tag;
    }, saved -> {
        CompoundTag tag = (CompoundTag) saved;
        Map<ResourceKey<Enchantment>, Integer> levels = new HashMap<>();
        tag.keySet().forEach(id -> levels.put(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id)), tag.getIntOr(id, 0)));
        return new ItemEnchantments(Map.copyOf(levels));
    });

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().map(key -> levels.getOrDefault(key, 0)).orElse(0);
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<ResourceKey<Enchantment>, Integer> copy = new HashMap<>(levels);
        // A level of zero or less is kept as given here, while the real mutable enchantments drop
        // such an entry.
        copy.put(enchantment.unwrapKey().orElseThrow(), level);
        return new ItemEnchantments(Map.copyOf(copy));
    }
}
