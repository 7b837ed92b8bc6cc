/*
 * Tests ChatClient directly against the chat server. It covers deleting messages and joining a
 * channel, failing before any request when no token is available, passing GraphQL errors to
 * subscribers, and returning nothing for users the token does not own. client builds a ChatClient
 * for user-alice with any token, over an OkHttpClient whose interceptor counts requests.
 * deletesMessagesAndJoinsChannel instead uses the clients of the app started by ChatServer.
 */
package com.dravono.apps.core.data.chat;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.exception.ApolloException;
import com.dravono.apps.android.chatapi.type.CreateMessageInput;
import com.dravono.apps.core.data.AccessRepository;
import com.dravono.apps.core.data.ChatServer;
import com.dravono.apps.data.model.SelfUser;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // OkHttp takes android-all on the class path for Android
public class ChatClientTest {
    /**
     * Number of HTTP requests that passed through the interceptor of clients made by client.
     */
    final AtomicInteger requests = new AtomicInteger();

    ChatClient client(String token) throws Exception {
        OkHttpClient http = new OkHttpClient.Builder()
                .addInterceptor(c -> { requests.incrementAndGet(); return c.proceed(c.request()); }).build();
        return new ChatClient(http, ChatServer.start(), new AccessRepository(new SelfUser("user-alice"), token));
    }

    Object joined(ChatClient c) {
        // Looks at the lobby from carol's view; getChannelUser is null while carol is not a
        // member.
        return c.publicChannels(List.of("channel-lobby"), null, "user-carol").blockingFirst().getPublicChannels().get(0).getChannelUser();
    }

    @Test public void deletesMessagesAndJoinsChannel() throws Exception {
        ChatClient a = ChatServer.startChat("user-alice", "token-alice").getChatClient();
        ChatClient c = ChatServer.startChat("user-carol", "token-carol").getChatClient();
        String id = a.sendMessage(new CreateMessageInput("channel-lobby", List.of(), List.of(), Input.absent(), Input.fromNullable("bye")), "user-alice")
                .blockingGet().getSendMessage().getFragments().getMessageFragment().getId();
        assertEquals(id, a.deleteMessages(new String[] {id}, "user-alice").blockingGet().get(0).getId());
        // The deleted id is gone from the server, so fetching it fails with the server's
        // unknown-message error.
        a.getMessages(new String[] {id}, "user-alice").test().awaitDone(5, SECONDS).assertError(e -> e.getMessage().contains("Unknown message"));
        assertNull(joined(c));
        // Joining the public lobby creates carol's membership, so the next lookup finds it.
        assertTrue(c.joinChannel("channel-lobby", "user-carol").blockingAwait(5, SECONDS));
        assertNotNull(joined(c));
    }

    @Test public void failedTokenLookupSendsNoRequest() throws Exception {
        // A null token makes the token lookup fail.
        ChatClient c = client(null);
        c.deleteMessages(new String[] {"message-1"}, "user-alice").test().awaitDone(5, SECONDS).assertError(IllegalStateException.class);
        c.newMessageSubscription("channel-lobby").test().awaitDone(5, SECONDS).assertError(IllegalStateException.class);
        // Neither the mutation nor the subscription may reach the interceptor.
        assertEquals(0, requests.get());
    }

    @Test public void graphQlErrorReachesSubscriber() throws Exception {
        // alice's token does not own user-bob, so the server refuses the join and the error
        // arrives as an ApolloException.
        client("token-alice").joinChannel("channel-lobby", "user-bob").test().awaitDone(5, SECONDS)
                .assertError(e -> e instanceof ApolloException && e.getMessage().contains("not owned"));
        // The server rejects a token it does not know.
        client("token-nobody").getMessageUpdatedSubscription().test().awaitDone(5, SECONDS)
                .assertError(e -> e instanceof ApolloException && e.getMessage().contains("Unknown token"));
    }

    @Test public void noOwnedUserComesBack() throws Exception {
        ChatClient c = client("token-alice");
        // The server filters owned users by the requested ids, so asking for bob with alice's
        // token finds no owned user. The unread count then comes back as 0, and myChannel
        // completes without a value.
        c.unreadChannelsCount("user-bob").test().awaitDone(5, SECONDS).assertResult(0);
        c.myChannel(40, 0, List.of("user-bob")).test().awaitDone(5, SECONDS).assertResult();
    }
}
