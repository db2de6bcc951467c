/*
 * Plain stand-in for Minecraft 26.1's HolderSet: a set of holders.
 */
package net.minecraft.core;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);
}
