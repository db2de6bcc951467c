/*
 * Plain stand-in for Minecraft 26.1's ListTag.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ListTag implements Tag {
    private final List<Object> values = new ArrayList<>();

    /**
     * Takes any object, whereas Minecraft's list holds only tags.
     */
    public boolean add(Object value) {
        return values.add(value);
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public String getStringOr(int index, String fallback) {
        return index >= 0 && index < values.size() && values.get(index) instanceof StringTag s ? s.value() : fallback;
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(value -> copy.add(Tag.copyValue(value)));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && values.equals(other.values);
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
