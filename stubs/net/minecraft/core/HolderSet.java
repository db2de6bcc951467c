/*
 * Plain stand-in for Minecraft 26.1's HolderSet: a set of holders.
 */
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderSet<T> {
    Stream<Holder<T>> stream();
}
