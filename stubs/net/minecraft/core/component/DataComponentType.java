/*
 * Plain stand-in for Minecraft 26.1's DataComponentType: a named kind of data an item stack carries,
 * with the codec that saves it.
 */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public record DataComponentType<T>(String name, Codec<T> codec) {
}
