/*
 * Wraps each item in a present Optional; withOptional uses the shared raw instance for every type
 * and yields absent for an empty Maybe.
 */
package app.util.rx;

import com.apollographql.apollo.api.internal.Optional;

import io.reactivex.functions.Function;

final class OptionalMapper<T> implements Function<T, Optional<T>> {

    public static final OptionalMapper INSTANCE = new OptionalMapper();

    OptionalMapper() {}

    @Override
    public final Optional<T> apply(final T item) {
        return Optional.of(item);
    }
}
