/*
 * Plain stand-in for Mojang's DataFixerUpper MapCodec, as blocks use it: it builds the value from the
 * settings it is given (a block from its properties).
 */
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, A> decoder;

    private MapCodec(Function<Object, A> decoder) {
        this.decoder = decoder;
    }

    public static <S, A> MapCodec<A> of(Class<S> settingsType, Function<S, A> decoder) {
        return new MapCodec<>(settings -> decoder.apply(settingsType.cast(settings)));
    }

    public A decode(Object settings) {
        return decoder.apply(settings);
    }
}
