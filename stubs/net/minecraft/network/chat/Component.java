/*
 * Plain stand-in for Minecraft 26.1's Component: chat text, literal or translated, with a colour and
 * appended siblings.
 */
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The whole text, siblings included. */
    String getString();

    /**
     * Hands each run of text to the consumer with its colour (RGB, or null for the caller's own),
     * this component first, then its siblings, which inherit its colour.
     */
    void visit(@Nullable Integer inheritedColor, BiConsumer<Integer, String> consumer);
}
