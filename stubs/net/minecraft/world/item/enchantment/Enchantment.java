/*
 * Plain stand-in for Minecraft 26.1's Enchantment: its name and highest level.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
}
