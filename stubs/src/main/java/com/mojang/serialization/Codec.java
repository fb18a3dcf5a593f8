// Stand-in for DataFixerUpper, written for this project: decodes a value from Gson JSON; no encoding.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    Codec<Integer> INT = json -> isNumber(json) ? DataResult.success(json.getAsInt()) : DataResult.error(() -> "Not a number: " + json);
    Codec<Float> FLOAT = json -> isNumber(json) ? DataResult.success(json.getAsFloat()) : DataResult.error(() -> "Not a number: " + json);

    DataResult<A> decode(JsonElement input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        // Ignores the ops and casts the input to JsonElement, where DataFixerUpper reads any
        // format through the ops.
        return decode((JsonElement) input);
    }

    static Codec<Integer> intRange(int min, int max) {
        return range(INT, min, max);
    }

    static Codec<Float> floatRange(float min, float max) {
        return range(FLOAT, min, max);
    }

    default MapCodec<A> fieldOf(String name) {
        return map -> map.has(name) ? decode(map.get(name)) : DataResult.error(() -> "No key " + name + " in " + map);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return map -> map.has(name) ? decode(map.get(name)) : DataResult.success(defaultValue);
    }

    private static boolean isNumber(JsonElement json) {
        return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber();
    }

    private static <N extends Comparable<N>> Codec<N> range(Codec<N> codec, N min, N max) {
        return json -> codec.decode(json).flatMap(value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
            ? DataResult.success(value)
            : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }
}
