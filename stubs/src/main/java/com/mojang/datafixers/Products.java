// Stand-in for DataFixerUpper, written for this project: grouped record-codec fields.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function9;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public interface Products {
    /**
     * DataFixerUpper's P4 and P5 can apply a constructor, but here these records only hold their
     * fields.
     */
    record P4<F, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {}

    record P5<F, T1, T2, T3, T4, T5>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {}

    record P9<F, T1, T2, T3, T4, T5, T6, T7, T8, T9>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
            App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance,
                Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
            return (App<F, R>) (App<?, R>) instance.combine(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9), v -> function.apply(
                (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8]));
        }
    }
}
