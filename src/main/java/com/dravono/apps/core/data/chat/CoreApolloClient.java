/*
 * Runs queries against the core API at Config's core URL through one ApolloClient on the shared
 * OkHttpClient. Each method wraps its query with ApolloRx, so GraphQL errors or missing data
 * arrive as stream errors. getPlannings unwraps the planning list from the response data, while
 * getEvent returns the data whole.
 */
package com.dravono.apps.core.data.chat;

import com.apollographql.apollo.ApolloClient;

import com.dravono.apps.core.data.chat.coreapi.GetEventQuery;
import com.dravono.apps.core.data.chat.coreapi.GetPlanningsQuery;

import app.util.core.common.Config;
import app.util.core.common.apollo.ApolloRx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Wrapper class around the ApolloClient of the core API, which serves events and plannings.
 */
public final class CoreApolloClient {

    private final ApolloClient apolloClient;

    public CoreApolloClient(OkHttpClient okHttpClient, Config config) {
        // Built eagerly here; App delays creating this whole object behind a provider until its
        // first use.
        apolloClient = ApolloClient.builder()
                .serverUrl(config.getCoreUrl())
                .okHttpClient(okHttpClient)
                .build();
    }

    /**
     * Returns the plannings of the event with the given ids.
     */
    public Observable<List<GetPlanningsQuery.Core_planning>> getPlannings(List<String> planningIds, String eventId) {
        return ApolloRx.queryToObservable(apolloClient.query(new GetPlanningsQuery(planningIds, eventId)))
                .map(new Function<GetPlanningsQuery.Data, List<GetPlanningsQuery.Core_planning>>() {
                    @Override
                    public List<GetPlanningsQuery.Core_planning> apply(GetPlanningsQuery.Data data) {
                        // Reached only when the response had data and no errors, because ApolloRx
                        // fails the stream before this map runs.
                        return data.getCore_plannings();
                    }
                });
    }

    public Observable<GetEventQuery.Data> getEvent(String eventId) {
        return ApolloRx.queryToObservable(apolloClient.query(new GetEventQuery(eventId)));
    }
}
