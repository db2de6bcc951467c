/*
 * Plain stand-in for Minecraft 26.1's ValueInput: reads named values back out of a CompoundTag.
 */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    public Optional<Long> getLong(String key) {
        return tag.getLong(key);
    }

    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    /**
     * This stub decodes a present key with no failure check, where Minecraft reports a value that
     * fails to decode and returns empty.
     */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.contains(key) ? Optional.of(codec.decode(tag.get(key))) : Optional.empty();
    }
}
