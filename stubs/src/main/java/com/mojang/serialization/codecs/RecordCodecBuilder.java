// Stand-in for DataFixerUpper, written for this project: one field of a record codec, and their grouping.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final MapCodec<F> decoder;

    public RecordCodecBuilder(MapCodec<F> decoder) {
        this.decoder = decoder;
    }

    /**
     * The result can only decode, while DataFixerUpper's also encodes with each field's getter.
     */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return ((RecordCodecBuilder<O, O>) builder.apply(new Instance<>())).decoder;
    }

    public interface Mu<O> {}

    public static final class Instance<O> {
        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(
                App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        /** Decodes every field in order, stopping at the first error, and builds the record from the values. */
        public <R> RecordCodecBuilder<O, R> combine(List<? extends App<?, ?>> fields, Function<Object[], R> constructor) {
            return new RecordCodecBuilder<>(map -> {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> field = ((RecordCodecBuilder<?, ?>) fields.get(i)).decoder.decode(map);
                    // DataFixerUpper would decode the remaining fields too and join all their
                    // error messages; this stub returns only the first.
                    if (field.result().isEmpty()) {
                        return DataResult.error(() -> field.error().orElseThrow());
                    }
                    values[i] = field.result().get();
                }
                return DataResult.success(constructor.apply(values));
            });
        }
    }
}
