/*
 * Plain stand-in for Minecraft 26.1's NBT Tag. Numbers and booleans are held as boxed Java values
 * inside compounds and lists; strings, lists and compounds are tags of their own.
 */
package net.minecraft.nbt;

public interface Tag {
    Tag copy();

    /** Copies a tag, and passes numbers, booleans and other immutable values through. */
    static Object copyValue(Object value) {
        return value instanceof Tag tag ? tag.copy() : value;
    }
}
