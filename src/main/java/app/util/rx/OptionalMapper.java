package app.util.rx;

import g.a.a.i.t.i_2;

import io.reactivex.functions.Function;

final class OptionalMapper<T, R> implements Function<T, i_2<T>> {

    /**
     * Stateless and shared raw across all element types.
     */
    public static final OptionalMapper INSTANCE = new OptionalMapper();

    OptionalMapper() {}

    @Override
    public final i_2<T> apply(final T item) {
        // Called only for emitted items. Empty sources never reach here.
        return i_2.h(item);
    }
}
