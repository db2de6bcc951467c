/*
 * Plain stand-in for Minecraft 26.1's CompoundTag: named values, read back with typed getters.
 */
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Comments here apply only where this class differs from Minecraft's own CompoundTag. Numbers
     * and booleans are stored as boxed Java values here, whereas Minecraft's CompoundTag holds
     * only tags.
     */
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy, tag -> ((CompoundTag) tag).copy());

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    /** Puts any value a tag can hold: a tag, a number, a boolean or a string. */
    public void putValue(String key, Object value) {
        values.put(key, value instanceof String s ? StringTag.valueOf(s) : value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, StringTag.valueOf(value));
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    private <T> Optional<T> typed(String key, Class<T> type) {
        Object value = values.get(key);
        // Only a value of exactly the asked boxed type is returned here. Minecraft's numeric
        // getters convert any number tag, so a Long stored here reads as empty through getInt,
        // while Minecraft would return its int value.
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return typed(key, Integer.class);
    }

    public Optional<Long> getLong(String key) {
        return typed(key, Long.class);
    }

    public Optional<Double> getDouble(String key) {
        return typed(key, Double.class);
    }

    public Optional<Boolean> getBoolean(String key) {
        return typed(key, Boolean.class);
    }

    public Optional<String> getString(String key) {
        return typed(key, StringTag.class).map(StringTag::value);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return typed(key, CompoundTag.class);
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return getDouble(key).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getBoolean(key).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public ListTag getListOrEmpty(String key) {
        return typed(key, ListTag.class).orElseGet(ListTag::new);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, Tag.copyValue(value)));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
