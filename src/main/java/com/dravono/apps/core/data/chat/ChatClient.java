/*
 * Exposes the chat server's GraphQL operations as RxJava types: one-shot mutations become Single
 * or Completable, queries become Observable, and live server pushes become Flowable. Every public
 * method follows the same path: withToken supplies a bearer token, that token and the caller's ids
 * go into a generated operation object, and the shared ApolloClient runs it while ApolloRx turns
 * the Apollo call into an Rx stream. The constructor builds the client once, with HTTP for queries
 * and mutations and a WebSocket transport for subscriptions, both over one OkHttpClient.
 * Subscription methods wrap this chain in Flowable.defer, so the token is requested only when a
 * subscriber arrives. Aside from the client and the access repository, calls share no state.
 */
package com.dravono.apps.core.data.chat;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.fetcher.ApolloResponseFetchers;
import com.apollographql.apollo.subscription.WebSocketSubscriptionTransport;

import com.dravono.apps.android.chatapi.AddReactionMutation;
import com.dravono.apps.android.chatapi.ChannelUserActivitySubscription;
import com.dravono.apps.android.chatapi.ChannelsWithUnreadMessageCountQuery;
import com.dravono.apps.android.chatapi.ChannelsWithUnreadMessageCountSubscription;
import com.dravono.apps.android.chatapi.ChatDetailsQuery;
import com.dravono.apps.android.chatapi.ClearChannelUserStatusMutation;
import com.dravono.apps.android.chatapi.CreateChannelMutation;
import com.dravono.apps.android.chatapi.CreateVideoCallRoomMutation;
import com.dravono.apps.android.chatapi.DeclareLatestMessageSeenMutation;
import com.dravono.apps.android.chatapi.DeleteMessagesMutation;
import com.dravono.apps.android.chatapi.GetMessagesQuery;
import com.dravono.apps.android.chatapi.JoinChannelMutation;
import com.dravono.apps.android.chatapi.JoinVideoCallRoomMutation;
import com.dravono.apps.android.chatapi.LeaveChannelMutation;
import com.dravono.apps.android.chatapi.LeaveVideoCallRoomMutation;
import com.dravono.apps.android.chatapi.MessageUpdatedSubscribtionSubscription;
import com.dravono.apps.android.chatapi.MyChannelQuery;
import com.dravono.apps.android.chatapi.NewMessageSubscription;
import com.dravono.apps.android.chatapi.OwnedChannelMessagesQuery;
import com.dravono.apps.android.chatapi.OwnedUsersQuery;
import com.dravono.apps.android.chatapi.PublicChannelMessagesQuery;
import com.dravono.apps.android.chatapi.PublicChannelsQuery;
import com.dravono.apps.android.chatapi.QuestionsQuery;
import com.dravono.apps.android.chatapi.RemoveReactionMutation;
import com.dravono.apps.android.chatapi.RequestFileUploadMutation;
import com.dravono.apps.android.chatapi.SendMessageMutation;
import com.dravono.apps.android.chatapi.VoteOnMessageMutation;
import com.dravono.apps.android.chatapi.fragment.MessageFragment;
import com.dravono.apps.android.chatapi.type.CreateMessageInput;
import com.dravono.apps.android.chatapi.type.CursorPaginationInput;
import com.dravono.apps.android.chatapi.type.CustomType;
import com.dravono.apps.android.chatapi.type.ExternalLinkInput;
import com.dravono.apps.android.chatapi.type.PublicChannelFilterInput;
import com.dravono.apps.android.chatapi.type.VoteState;

import com.dravono.apps.core.data.AccessRepository;

import app.util.core.common.Config;
import app.util.core.common.apollo.ApolloRx;
import app.util.core.common.apollo.DateTimeTypeAdapter;
import app.util.rx.RxExtensionsKt;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import okhttp3.OkHttpClient;

import org.reactivestreams.Publisher;

import timber.log.Timber;

/**
 * Wrapper class around the ApolloClient to simplify its usage.
 */
public final class ChatClient {

    /**
     * Built once in the constructor and used by every operation. It holds both the HTTP endpoint
     * and the WebSocket subscription transport, so queries, mutations and subscriptions all share
     * its dispatcher and default fetcher.
     */
    private final ApolloClient apolloClient;
    /**
     * Supplies the bearer token through withToken. Each operation reads it again when its chain
     * runs, so nothing here caches the token.
     */
    private final AccessRepository accessRepository;
    /**
     * Chat endpoint read from Config and handed to the Apollo builder for queries and mutations.
     */
    private final String serverUrl;
    /**
     * WebSocket endpoint read from Config. It is used only to build the subscription transport
     * factory.
     */
    private final String webSocketUrl;


    /**
     * Reads both endpoints from config first, because the transport factory and the builder below
     * need them. The same okHttpClient instance goes to the subscription transport and to the HTTP
     * side, so both kinds of traffic share its settings.
     */
    public ChatClient(
            OkHttpClient okHttpClient, Config config,
            AccessRepository accessRepository
    ) {
        this.accessRepository = accessRepository;
        serverUrl = config.getChatUrl();
        webSocketUrl = config.getWsChatUrl();

        // The factory opens the WebSocket that backs every subscribe() call made through
        // apolloClient.
        WebSocketSubscriptionTransport.Factory transportFactory =
                new WebSocketSubscriptionTransport.Factory(webSocketUrl, okHttpClient);
        // NETWORK_FIRST is Apollo's fetcher that asks the network first and falls back to the
        // normalized cache if the network call fails. Every query below relies on it, since none
        // of them sets its own fetcher. The DATE custom scalar goes through DateTimeTypeAdapter
        // for all operations that carry dates.
        apolloClient = ApolloClient.builder()
                .serverUrl(serverUrl)
                .addCustomTypeAdapter(CustomType.DATE, new DateTimeTypeAdapter())
                .okHttpClient(okHttpClient)
                .subscriptionTransportFactory(transportFactory)
                // One dispatcher thread hands on the subscriptions' messages in the order they
                // arrive, and never two at once.
                .dispatcher(Executors.newSingleThreadExecutor())
                .defaultResponseFetcher(ApolloResponseFetchers.NETWORK_FIRST)
                .build();
    }

    /**
     * Turns the repository's token source into a Single through the firstOrError extension, so
     * each operation gets exactly one token. A failure of that source becomes an error of the
     * returned chain, and the operation is never built. Because requireBearerToken is called when
     * withToken runs, a non-deferred method asks for it at call time.
     */
    private Single<String> withToken() {
        return RxExtensionsKt.firstOrError(accessRepository.requireBearerToken());
    }

    /**
     * Casts a vote on a message as asUserId and yields the server's updated message as a
     * MessageFragment. The result is built from the response's message field.
     */
    public Single<MessageFragment> voteOnMessage(
            String messageId, VoteState vote,
            String asUserId
    ) {

        return withToken()
                .flatMap(new Function<String, SingleSource<MessageFragment>>() {

                    @Override
                    public SingleSource<MessageFragment> apply(String token) {
                        // The constructor arguments are positional Strings, so swapping asUserId,
                        // messageId or token still compiles but sends wrong values. The order here
                        // follows the generated class: asUserId, messageId, vote, token.
                        VoteOnMessageMutation mutation =
                                new VoteOnMessageMutation(asUserId, messageId, vote, token);
                        // lastOrError waits for the mutation stream to complete and keeps its
                        // final item. If the stream completes with no item, the Single fails with
                        // NoSuchElementException.
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .lastOrError()
                                .map(new Function<VoteOnMessageMutation.Data, MessageFragment>() {

                                    @Override
                                    public MessageFragment apply(VoteOnMessageMutation.Data it) {
                                        // Unwraps the nested response down to the shared
                                        // MessageFragment, so callers get the same type that the
                                        // query and subscription methods return.
                                        return it.getMessage().getFragments().getMessageFragment();
                                    }
                                });
                    }
                });
    }

    /**
     * Adds a reaction string to a message as asUserId and returns the raw mutation data without
     * reshaping it.
     */
    public Single<AddReactionMutation.Data> addReaction(
            String messageId, String reaction,
            String asUserId
    ) {
        return withToken()
                .flatMap(new Function<String, SingleSource<AddReactionMutation.Data>>() {
                    @Override
                    public SingleSource<AddReactionMutation.Data> apply(String token) {
                        AddReactionMutation mutation =
                                new AddReactionMutation(asUserId, messageId, reaction, token);
                        // firstOrError takes the first item and disposes the rest of the stream.
                        // It fails with NoSuchElementException if the stream completes empty.
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .firstOrError();
                    }
                });
    }

    /**
     * Creates a video call room for channelId as asUserId. The caller receives the whole mutation
     * payload.
     */
    public Single<CreateVideoCallRoomMutation.Data> createVideoCallRoom(
            String channelId,
            String asUserId
    ) {
        return withToken()
                .flatMap(new Function<String, SingleSource<CreateVideoCallRoomMutation.Data>>() {
                    @Override
                    public SingleSource<CreateVideoCallRoomMutation.Data> apply(String token) {
                        CreateVideoCallRoomMutation mutation =
                                new CreateVideoCallRoomMutation(asUserId, channelId, token);
                        // Uses lastOrError like the other video-room methods, so the Single
                        // succeeds only once the mutation stream has completed.
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .lastOrError();
                    }
                });
    }

    /**
     * Creates a channel as asUserId with the user given by userId and returns the raw payload.
     */
    public Single<CreateChannelMutation.Data> createChannel(
            String userId,
            String asUserId
    ) {
        return withToken()
                .flatMap(new Function<String, SingleSource<CreateChannelMutation.Data>>() {
                    @Override
                    public SingleSource<CreateChannelMutation.Data> apply(String token) {
                        // This generated constructor takes the token first, then asUserId, then
                        // userId. That order differs from AddReactionMutation, where the token
                        // comes last, so each call must match its own class.
                        CreateChannelMutation mutation = new CreateChannelMutation(token, asUserId, userId);
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .firstOrError();
                    }
                });
    }

    /**
     * Marks lastSeenMessageId as the latest message seen for the channel user. The result only
     * signals completion or error.
     */
    public Completable declareLatestMessageSeen(
            String channelUserId,
            String lastSeenMessageId
    ) {
        return withToken()
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String token) {
                        DeclareLatestMessageSeenMutation mutation = new DeclareLatestMessageSeenMutation(
                                token, channelUserId, lastSeenMessageId
                        );
                        // ignoreElements drops the response data. The Completable completes when
                        // the mutation stream completes and passes on any error, including a token
                        // failure.
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .ignoreElements();
                    }
                });
    }

    /**
     * Deletes the messages with the given ids as asUserId and returns the deleted messages as
     * fragments, one for each entry in the server's deleteMessages list, in that list's order.
     */
    public Single<List<MessageFragment>> deleteMessages(
            String[] ids,
            String asUserId
    ) {
        return withToken()
                .flatMap(new Function<String, SingleSource<List<MessageFragment>>>() {
                    @Override
                    public SingleSource<List<MessageFragment>> apply(String token) {
                        // ArraysKt.toList turns the id array into a List for the generated input.
                        // An empty array yields an empty list, which is still sent to the server.
                        DeleteMessagesMutation mutation = new DeleteMessagesMutation(
                                asUserId, token, ArraysKt.toList(ids)
                        );
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .firstOrError()
                                .map(new Function<DeleteMessagesMutation.Data, List<MessageFragment>>() {
                                    @Override
                                    public List<MessageFragment> apply(DeleteMessagesMutation.Data data) {
                                        Iterable<DeleteMessagesMutation.DeleteMessage> deleteMessages =
                                                data.getDeleteMessages();
                                        // collectionSizeOrDefault uses the iterable's size when it
                                        // is a Collection and 10 otherwise. For example, a
                                        // response list of 3 deletions presizes the ArrayList to
                                        // 3.
                                        ArrayList<MessageFragment> fragments =
                                                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deleteMessages, 10));
                                        // Keeps the server's order, so fragment i belongs to the
                                        // i-th entry of deleteMessages. This may not match the
                                        // order of the ids passed in.
                                        for (DeleteMessagesMutation.DeleteMessage deleteMessage : deleteMessages) {
                                            fragments.add(deleteMessage.getFragments().getMessageFragment());
                                        }
                                        return fragments;
                                    }
                                });
                    }
                });
    }

    /**
     * Returns the messages with the given ids as asUserId, one fragment for each message that the
     * server finds.
     */
    public Single<List<MessageFragment>> getMessages(
            String[] ids,
            String asUserId
    ) {
        // Runs as a query, not a mutation, so the NETWORK_FIRST default fetcher applies.
        // firstOrError keeps only the first response.
        return withToken()
                .flatMap(new Function<String, SingleSource<List<MessageFragment>>>() {
                    @Override
                    public SingleSource<List<MessageFragment>> apply(String token) {
                        GetMessagesQuery query = new GetMessagesQuery(
                                token, asUserId, ArraysKt.toList(ids)
                        );
                        return ApolloRx.queryToObservable(apolloClient.query(query))
                                .firstOrError()
                                .map(new Function<GetMessagesQuery.Data, List<MessageFragment>>() {
                                    @Override
                                    public List<MessageFragment> apply(GetMessagesQuery.Data data) {
                                        // When the server returns an empty messages list, the
                                        // Single succeeds with an empty list rather than failing.
                                        ArrayList<MessageFragment> fragments = new ArrayList<>();
                                        // Fragments come out in the server's order, which may not
                                        // match the order of ids.
                                        for (GetMessagesQuery.Message message : data.getMessages()) {
                                            fragments.add(message.getFragments().getMessageFragment());
                                        }
                                        return fragments;
                                    }
                                });
                    }
                });
    }

    /**
     * Returns every emission of the query stream unchanged, so a subscriber sees as many Data
     * items as ApolloRx produces for this call.
     */
    public Observable<ChatDetailsQuery.Data> chatDetails(String userId, String channelId) {
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<ChatDetailsQuery.Data>>() {
                    @Override
                    public ObservableSource<ChatDetailsQuery.Data> apply(String token) {
                        ChatDetailsQuery query = new ChatDetailsQuery(token, userId, channelId);
                        return ApolloRx.queryToObservable(apolloClient.query(query));
                    }
                });
    }

    /**
     * Fetches public channels as asUserId, filtered by channelIds and externalLinkInput, and
     * passes each response through unchanged.
     */
    public Observable<PublicChannelsQuery.Data> publicChannels(
            List<String> channelIds, ExternalLinkInput externalLinkInput,
            String asUserId
    ) {
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<PublicChannelsQuery.Data>>() {
                    @Override
                    public ObservableSource<PublicChannelsQuery.Data> apply(String token) {
                        // Both filter fields go through Input.fromNullable, so callers may pass
                        // null for either one and need no separate overload.
                        PublicChannelFilterInput filtersInput = new PublicChannelFilterInput(
                                Input.Companion.fromNullable(channelIds),
                                Input.Companion.fromNullable(externalLinkInput)
                        );
                        // The query takes a list of filters. Exactly one filter object is always
                        // sent, wrapped in a one-element list, even when both of its fields were
                        // null.
                        Input<List<PublicChannelFilterInput>> filters = Input.Companion.fromNullable(
                                CollectionsKt.listOf(filtersInput)
                        );
                        PublicChannelsQuery query =
                                new PublicChannelsQuery(token, asUserId, filters);
                        return ApolloRx.queryToObservable(apolloClient.query(query));
                    }
                });
    }

    /**
     * Returns the first available ownedUser for the User Id.
     *
     * @return - Empty Observable if no ownedUsers
     */
    public Observable<MyChannelQuery.OwnedUser> myChannel(
            int first,
            int last,
            List<String> userIds
    ) {
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<MyChannelQuery.OwnedUser>>() {
                    @Override
                    public ObservableSource<MyChannelQuery.OwnedUser> apply(String token) {
                        MyChannelQuery query = new MyChannelQuery(token, userIds, first, last);
                        // Responses whose viewer has no owned users are dropped here rather than
                        // turned into errors. That is how the returned Observable can complete
                        // without emitting anything.
                        return ApolloRx.queryToObservable(apolloClient.query(query))
                                .filter(new Predicate<MyChannelQuery.Data>() {
                                    @Override
                                    public boolean test(MyChannelQuery.Data values) {
                                        return !values.getViewer().getOwnedUsers()
                                                .isEmpty();
                                    }
                                })
                                .map(new Function<MyChannelQuery.Data, MyChannelQuery.OwnedUser>() {
                                    @Override
                                    public MyChannelQuery.OwnedUser apply(
                                            MyChannelQuery.Data data
                                    ) {
                                        // Only reached after the filter above, so first() cannot
                                        // meet an empty list. For example, owned users [A, B] emit
                                        // A, and B is ignored.
                                        return CollectionsKt.first(
                                                data.getViewer().getOwnedUsers()
                                        );
                                    }
                                });
                    }
                });
    }

    /**
     * Pages through an owned channel's messages. Unlike publicChannelMessages, it takes no
     * asUserId; only channelId, the token and the unchanged pagination cursor reach the query.
     */
    public Observable<OwnedChannelMessagesQuery.Data> ownedChannelMessages(
            String channelId,
            CursorPaginationInput pagination
    ) {
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<OwnedChannelMessagesQuery.Data>>() {
                    @Override
                    public ObservableSource<OwnedChannelMessagesQuery.Data> apply(String token) {
                        OwnedChannelMessagesQuery query = new OwnedChannelMessagesQuery(
                                channelId, token, pagination
                        );
                        return ApolloRx.queryToObservable(apolloClient.query(query));
                    }
                });
    }

    /**
     * Returns an observable containing all OwnedUsers for the current user
     */
    public Observable<OwnedUsersQuery.Data> getOwnedUsers() {
        // Takes no arguments besides the token, so the result depends only on whose token
        // withToken returns.
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<OwnedUsersQuery.Data>>() {
                    @Override
                    public ObservableSource<OwnedUsersQuery.Data> apply(String token) {
                        OwnedUsersQuery query = new OwnedUsersQuery(token);
                        return ApolloRx.queryToObservable(apolloClient.query(query));
                    }
                });
    }

    /**
     * Returns an observable containing messages for the given channel
     * and the user with the given userId.
     *
     * @param channelId  - The channelId of the public channel.
     */
    public Observable<PublicChannelMessagesQuery.Data> publicChannelMessages(
            String channelId,
            CursorPaginationInput pagination,
            String asUserId
    ) {
        // Passes pagination through unchanged, so callers advance pages by supplying the cursor
        // from an earlier response.
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<PublicChannelMessagesQuery.Data>>() {
                    @Override
                    public ObservableSource<PublicChannelMessagesQuery.Data> apply(String token) {
                        PublicChannelMessagesQuery query = new PublicChannelMessagesQuery(
                                channelId, token, asUserId, pagination
                        );
                        return ApolloRx.queryToObservable(apolloClient.query(query));
                    }
                });
    }

    /**
     * Returns an observable containing questions for the given channel
     * and the user with the given userId.
     *
     * @param channelId  - The channelId of the channel.
     */
    public Observable<QuestionsQuery.Data> questions(
            String channelId,
            String filter,
            String asUserId
    ) {
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<QuestionsQuery.Data>>() {
                    @Override
                    public ObservableSource<QuestionsQuery.Data> apply(String token) {

                        // filter is wrapped with Input.fromNullable, so a null filter may be
                        // passed. The other three arguments are plain positional Strings: token,
                        // asUserId, channelId.
                        QuestionsQuery query = new QuestionsQuery(
                                token, asUserId, channelId,
                                Input.Companion.fromNullable(filter)
                        );
                        return ApolloRx.queryToObservable(apolloClient.query(query));
                    }
                });
    }

    /**
     * Returns the unread message count, or 0 if no owned user is found.
     *
     * @param asUserId - The id of the user the effect will be run as.
     */
    public Observable<Integer> unreadChannelsCount(String asUserId) {
        // Runs the unread-count query as asUserId and maps each response to a single Integer.
        return withToken()
                .flatMapObservable(new Function<String, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(String token) {
                        ChannelsWithUnreadMessageCountQuery query =
                                new ChannelsWithUnreadMessageCountQuery(
                                        token, asUserId
                                );
                        return ApolloRx.queryToObservable(apolloClient.query(query))
                                .map(new Function<ChannelsWithUnreadMessageCountQuery.Data, Integer>() {
                                    @Override
                                    public Integer apply(ChannelsWithUnreadMessageCountQuery.Data data) {
                                        // firstOrNull reads only the first owned user. For
                                        // example, owned users with counts 3 and 5 yield 3, while
                                        // an empty list yields null and leads to the branch below.
                                        ChannelsWithUnreadMessageCountQuery.OwnedUser ownedUser = CollectionsKt.firstOrNull(
                                                data.getViewer().getOwnedUsers()
                                        );
                                        if (ownedUser == null) {
                                            Timber.w("Error fetching unread chats count, returning 0");
                                        }
                                        // Falls back to 0 instead of failing, so callers cannot
                                        // tell "no owned user" from "nothing unread" except
                                        // through the warning log.
                                        return ownedUser != null ? ownedUser.getCount() : 0;
                                    }
                                });
                    }
                });
    }

    /**
     * Joins channelId as asUserId. Only completion or an error reaches the caller; the server's
     * payload is discarded.
     */
    public Completable joinChannel(String channelId, String asUserId) {
        return withToken()
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String token) {
                        // The argument order is token, asUserId, channelId. All three are Strings,
                        // so a wrong order compiles silently.
                        JoinChannelMutation mutation = new JoinChannelMutation(token, asUserId, channelId);
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .ignoreElements();
                    }
                });
    }

    /**
     * Clears the status of the channel user as asUserId. The response body is discarded.
     */
    public Completable clearChannelUserStatus(String channelUserId, String asUserId) {
        // The generated constructor puts the token last here, after channelUserId and asUserId.
        return withToken()
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String token) {
                        ClearChannelUserStatusMutation mutation =
                                new ClearChannelUserStatusMutation(channelUserId, asUserId, token);
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .ignoreElements();
                    }
                });
    }

    /**
     * Joins an existing video call room by its id and returns the full payload once the mutation
     * stream completes (lastOrError).
     */
    public Single<JoinVideoCallRoomMutation.Data> joinVideoCallRoom(
            String videoCallRoomId,
            String asUserId
    ) {
        return withToken()
                .flatMap(new Function<String, SingleSource<JoinVideoCallRoomMutation.Data>>() {
                    @Override
                    public SingleSource<JoinVideoCallRoomMutation.Data> apply(String token) {
                        JoinVideoCallRoomMutation mutation =
                                new JoinVideoCallRoomMutation(
                                        asUserId, videoCallRoomId, token
                                );
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .lastOrError();
                    }
                });
    }

    /**
     * Takes a channelUserId rather than the channelId that joinChannel uses, so callers need the
     * membership id returned for the user in that channel.
     */
    public Completable leaveChannel(String channelUserId, String asUserId) {
        return withToken()
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String token) {
                        LeaveChannelMutation mutation = new LeaveChannelMutation(
                                token, asUserId, channelUserId
                        );
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .ignoreElements();
                    }
                });
    }

    /**
     * Mirrors joinVideoCallRoom with the same argument order and lastOrError. It fails with
     * NoSuchElementException if the stream completes empty.
     */
    public Single<LeaveVideoCallRoomMutation.Data> leaveVideoCallRoom(
            String videoCallRoomId,
            String asUserId
    ) {
        return withToken()
                .flatMap(new Function<String, SingleSource<LeaveVideoCallRoomMutation.Data>>() {
                    @Override
                    public SingleSource<LeaveVideoCallRoomMutation.Data> apply(String token) {
                        LeaveVideoCallRoomMutation mutation =
                                new LeaveVideoCallRoomMutation(
                                        asUserId, videoCallRoomId, token
                                );
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .lastOrError();
                    }
                });
    }

    /**
     * Flowable.defer postpones withToken until subscription time, so the token is requested for
     * each subscriber. A resubscription, for example after retry, builds a new subscription with a
     * freshly obtained token.
     */
    public Flowable<ChannelUserActivitySubscription.Data> channelUserActivitySubscription() {
        return Flowable.defer(new Callable<Publisher<ChannelUserActivitySubscription.Data>>() {
            @Override
            public Publisher<ChannelUserActivitySubscription.Data> call() {
                return withToken()
                        .flatMapPublisher(new Function<String, Publisher<ChannelUserActivitySubscription.Data>>() {
                            @Override
                            public Publisher<ChannelUserActivitySubscription.Data> apply(String token) {
                                ChannelUserActivitySubscription subscription = new ChannelUserActivitySubscription(token);
                                // Items reach subscribers through the client's single dispatcher
                                // thread set up in the constructor, one at a time.
                                return ApolloRx.subscriptionToFlowable(apolloClient.subscribe(subscription));
                            }
                        });
            }
        });
    }

    /**
     * Streams unread-count updates. Each server push becomes a single Integer.
     */
    public Flowable<Integer> unreadChannelsCountSubscription() {
        return Flowable.defer(new Callable<Publisher<Integer>>() {
            @Override
            public Publisher<Integer> call() {
                return withToken()
                        .flatMapPublisher(new Function<String, Publisher<Integer>>() {
                            @Override
                            public Publisher<Integer> apply(String token) {
                                ChannelsWithUnreadMessageCountSubscription subscription =
                                        new ChannelsWithUnreadMessageCountSubscription(token);
                                return ApolloRx.subscriptionToFlowable(apolloClient.subscribe(subscription))
                                        .map(new Function<ChannelsWithUnreadMessageCountSubscription.Data, Integer>() {
                                            @Override
                                            public Integer apply(ChannelsWithUnreadMessageCountSubscription.Data data) {
                                                // Unlike unreadChannelsCount, this reads the count
                                                // straight from userActivity with no owned-user
                                                // lookup and no fallback to 0.
                                                return data.getUserActivity().getCount();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Remove a reaction from a message on the server.
     *
     * @param messageId - The ID of the message the reaction was added to
     * @param reaction  - The reaction content
     * @param asUserId  - The id of the user the effect will be run as.
     *
     * @return Single<RemoveReactionMutation.Data> which returns on success,
     * errors if not.
     */
    public Single<RemoveReactionMutation.Data> removeReaction(
            String messageId, String reaction,
            String asUserId
    ) {
        // Takes the first item of the mutation stream, the same way addReaction does. This differs
        // from sendMessage and the video-room methods, which wait for the last.
        return withToken()
                .flatMap(new Function<String, SingleSource<RemoveReactionMutation.Data>>() {
                    @Override
                    public SingleSource<RemoveReactionMutation.Data> apply(String token) {
                        RemoveReactionMutation mutation =
                                new RemoveReactionMutation(asUserId, messageId, reaction, token);
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .firstOrError();
                    }
                });
    }

    /**
     * Request to upload a file to the chat server.
     *
     * @param name        - Name of the file
     * @param contentType - Content type of the file
     * @param asUserId    - The id of the user the effect will be run as.
     */
    public Single<RequestFileUploadMutation.Data> requestFileUpload(
            String name, String contentType, int size,
            String asUserId
    ) {
        // Asks the server to accept an upload of size units of content. The caller gets back the
        // mutation payload, whatever upload details it carries.
        return withToken().flatMap(new Function<String, SingleSource<RequestFileUploadMutation.Data>>() {
            @Override
            public SingleSource<RequestFileUploadMutation.Data> apply(String token) {
                // The order is token, asUserId, size, contentType, name, which is the reverse of
                // this method's parameter list for the three file fields. Swapping name and
                // contentType would still compile.
                RequestFileUploadMutation mutation = new RequestFileUploadMutation(
                        token,
                        asUserId,
                        size,
                        contentType,
                        name
                );
                return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                        .lastOrError();
            }
        });
    }

    /**
     * Sends a message to the channel specified in the message.
     *
     * @param asUserId - The id of the user the effect will be run as.
     *
     * @return Single<SendMessageMutation.Data>
     */
    public Single<SendMessageMutation.Data> sendMessage(
            CreateMessageInput message, String asUserId
    ) {
        // The target channel travels inside the CreateMessageInput, not as a separate argument.
        // Only the token and asUserId are added here.
        return withToken()
                .flatMap(new Function<String, SingleSource<SendMessageMutation.Data>>() {
                    @Override
                    public SingleSource<SendMessageMutation.Data> apply(String token) {
                        SendMessageMutation mutation = new SendMessageMutation(
                                token, asUserId, message
                        );
                        // lastOrError makes the Single wait for the mutation stream to complete,
                        // so success means the whole response was received.
                        return ApolloRx.mutationToObservable(apolloClient.mutate(mutation))
                                .lastOrError();
                    }
                });
    }

    /**
     * Streams updates to messages, each unwrapped to a MessageFragment. It is deferred like the
     * other subscriptions, so nothing connects until subscription.
     */
    public Flowable<MessageFragment> getMessageUpdatedSubscription() {
        return Flowable.defer(new Callable<Publisher<MessageFragment>>() {
            @Override
            public Publisher<MessageFragment> call() {
                return withToken()
                        .flatMapPublisher(new Function<String, Publisher<MessageFragment>>() {
                            @Override
                            public Publisher<MessageFragment> apply(String token) {
                                MessageUpdatedSubscribtionSubscription subscription =
                                        new MessageUpdatedSubscribtionSubscription(token);
                                return ApolloRx.subscriptionToFlowable(apolloClient.subscribe(subscription))
                                        .map(new Function<MessageUpdatedSubscribtionSubscription.Data, MessageFragment>() {
                                            @Override
                                            public MessageFragment apply(MessageUpdatedSubscribtionSubscription.Data data) {
                                                // Produces the same fragment type as getMessages and
                                                // newMessageSubscription, so callers can merge
                                                // updated and new messages into one list model.
                                                return data.getMessageUpdated().getFragments().getMessageFragment();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Streams new messages for one channel. channelId is fixed when this method is called, while
     * the token is fetched again for each subscriber.
     */
    public Flowable<MessageFragment> newMessageSubscription(String channelId) {
        return Flowable.defer(new Callable<Publisher<MessageFragment>>() {
            @Override
            public Publisher<MessageFragment> call() {
                return withToken()
                        .flatMapPublisher(new Function<String, Publisher<MessageFragment>>() {
                            @Override
                            public Publisher<MessageFragment> apply(String token) {
                                // The generated constructor takes the token first, then channelId.
                                NewMessageSubscription subscription = new NewMessageSubscription(token, channelId);
                                return ApolloRx.subscriptionToFlowable(apolloClient.subscribe(subscription))
                                        .map(new Function<NewMessageSubscription.Data, MessageFragment>() {
                                            @Override
                                            public MessageFragment apply(NewMessageSubscription.Data data) {
                                                return data.getNewMessage().getFragments().getMessageFragment();
                                            }
                                        });
                            }
                        });
            }
        });
    }

}
