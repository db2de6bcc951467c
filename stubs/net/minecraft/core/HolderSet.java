/*
 * Plain stand-in for Minecraft 26.1's HolderSet: a set of holders.
 */
package net.minecraft.core;

import java.util.List;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return list::contains;
    }
}
