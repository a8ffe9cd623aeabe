// Stand-in for DataFixerUpper, written for this project: not the real library.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Supplier;

/** A codec of a value with no fields: decoding makes a new one from the supplier. */
public final class MapCodec<A> {
    private final Supplier<A> value;

    private MapCodec(Supplier<A> value) {
        this.value = value;
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>(value);
    }

    public A decode(JsonObject input) {
        return value.get();
    }
}
