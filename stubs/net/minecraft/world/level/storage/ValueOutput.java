/*
 * Plain stand-in for Minecraft 26.1's ValueOutput: writes named values into a CompoundTag.
 */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    public void putDouble(String key, double value) {
        tag.putDouble(key, value);
    }

    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    /**
     * This stub encodes with no failure check, where Minecraft reports a value that fails to
     * encode and stores nothing.
     */
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.putValue(key, codec.encode(value));
    }
}
