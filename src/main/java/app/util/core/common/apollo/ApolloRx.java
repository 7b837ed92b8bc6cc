/*
 * Adapts Apollo query, mutation and subscription calls to RxJava through Rx2Apollo, then maps each
 * Response to its data with DataMapper. A response with any GraphQL error fails the stream with
 * the first error's message, and a response without data fails it too, so subscribers only see
 * non-null data. Queries and mutations become Observables; subscriptions become a Flowable.
 */
package app.util.core.common.apollo;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloMutationCall;
import com.apollographql.apollo.ApolloQueryCall;
import com.apollographql.apollo.ApolloSubscriptionCall;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Turns Apollo calls into streams of their data. A response that carries GraphQL errors, or no
 * data, becomes an error.
 */
public final class ApolloRx {

    /**
     * Only static helpers; no instances are made.
     */
    private ApolloRx() {
    }

    public static <T> Observable<T> queryToObservable(final ApolloQueryCall<T> call) {
        return toObservable(call);
    }

    public static <T> Observable<T> mutationToObservable(final ApolloMutationCall<T> call) {
        return toObservable(call);
    }

    public static <T> Flowable<T> subscriptionToFlowable(final ApolloSubscriptionCall<T> call) {
        return Rx2Apollo.from(call).map(new DataMapper<T>());
    }

    /**
     * Queries and mutations share this path because both are ApolloCalls mapped by the same
     * DataMapper.
     */
    private static <T> Observable<T> toObservable(final ApolloCall<T> call) {
        return Rx2Apollo.from(call).map(new DataMapper<T>());
    }

    private static final class DataMapper<T> implements Function<Response<T>, T> {
        @Override
        public T apply(final Response<T> response) throws ApolloException {
            // Errors are checked before data, so a response carrying partial data and errors still
            // fails; with two errors, the exception holds only the first message.
            final List<Error> errors = response.getErrors();
            if (errors != null && !errors.isEmpty()) {
                throw new ApolloException(errors.get(0).getMessage());
            }
            if (response.getData() == null) {
                throw new ApolloException("The response carries no data");
            }
            return response.getData();
        }
    }
}
