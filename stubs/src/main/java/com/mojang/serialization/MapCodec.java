// Stand-in for DataFixerUpper, written for this project: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject input);

    static <A> MapCodec<A> unit(A value) {
        return map -> DataResult.success(value);
    }

    /** The getter would serve encoding, which the stand-in does not do. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }

    default MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return map -> decode(map).flatMap(check);
    }

    default Codec<A> codec() {
        return json -> json.isJsonObject() ? decode(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json);
    }
}
