/*
 * Exercises ChatDataSource end to end against the chat server started by ChatServer. It covers
 * messages, votes and reactions, file uploads, channels and paging, unread counts and channel
 * activity, video call rooms, and the check for a missing user. setUp gives two sessions, alice
 * and bob, each a data source of the app started for that user. The helpers block on Rx results
 * with a ten-second timeout, so a hung call fails the test instead of stalling it. Server state
 * lives for the whole run, so tests compare against ids they created rather than against absolute
 * counts.
 */
package com.dravono.apps.core.data;

import static java.util.concurrent.TimeUnit.SECONDS;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import com.apollographql.apollo.api.Input;
import com.dravono.apps.android.chatapi.SendMessageMutation;
import com.dravono.apps.android.chatapi.fragment.*;
import com.dravono.apps.android.chatapi.type.*;
import com.dravono.apps.core.data.chat.model.ChatDetails;
import com.dravono.apps.core.data.error.UploadException;
import com.dravono.apps.core.data.model.PagedResult;
import io.reactivex.*;
import io.reactivex.observers.BaseTestConsumer;
import io.reactivex.subscribers.TestSubscriber;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChatDataSourceTest {
    /**
     * A public channel from the server's seed data. Any user may post in it without joining, since
     * the server checks membership only for channels that are not public.
     */
    static final String LOBBY = "channel-lobby";
    /**
     * A limit of 1 with no cursor, for which the server's page() returns just the newest message
     * of the channel.
     */
    static final CursorPaginationInput LAST = new CursorPaginationInput(1, Input.absent());
    ChatDataSource alice, bob;

    /**
     * A content provider that serves the file in the static field for any URI. query reports a
     * display name of pic.png and the file's length as size, and getType reports image/png, which
     * fileMessages expects the upload to carry.
     */
    public static class Pics extends ContentProvider {
        static File file;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_display_name", "_size"});
            c.addRow(new Object[] {"pic.png", file.length()});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before public void setUp() throws Exception {
        alice = ChatServer.chatDataSource("user-alice", "token-alice");
        bob = ChatServer.chatDataSource("user-bob", "token-bob");
    }

    /**
     * On timeout, blockingGet and blockingFirst throw, so a silent server fails the test after ten
     * seconds.
     */
    static <T> T get(Single<T> s) { return s.timeout(10, SECONDS).blockingGet(); }
    static <T> T first(Observable<T> o) { return o.timeout(10, SECONDS).blockingFirst(); }
    /**
     * Unwraps the sent message from a mutation result; sendMessage, sendQuestionMessage and
     * sendFileMessage all return this same Data type.
     */
    static MessageFragment msg(Single<SendMessageMutation.Data> s) { return get(s).getSendMessage().getFragments().getMessageFragment(); }
    static <T> List<String> ids(List<T> l, Function<T, String> id) { return l.stream().map(id).collect(toList()); }
    static List<String> ids(List<MessageFragment> l) { return ids(l, MessageFragment::getId); }
    static String channelId(ChannelUserFragment c) { return c.getChannel().getFragments().getChannelFragment().getId(); }

    static File file(String suffix, byte[] bytes) throws IOException {
        File f = File.createTempFile("upload", suffix);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Returns the first error of a Single that must fail within ten seconds. If it succeeds
     * instead, get(0) on the empty error list throws and fails the test.
     */
    static Throwable error(Single<?> s) { return s.test().awaitDone(10, SECONDS).errors().get(0); }

    /**
     * Checks the name, content type and body of the first file of the sent message. The body is
     * downloaded from the URL the server gave for the file, so this also proves the bytes arrived.
     */
    static void assertFile(Single<SendMessageMutation.Data> s, String name, String type, String body) throws IOException {
        MessageFragment.File f = msg(s).getFiles().get(0);
        try (InputStream in = new URL(f.getUrl()).openStream()) {
            assertEquals(List.of(name, type, body), List.of(f.getName(), f.getContentType(), new String(in.readAllBytes())));
        }
    }

    @Test public void messages() throws Exception {
        // news sees new lobby messages as alice. updates sees the message updates visible to bob,
        // which the server reports on votes and on reaction changes.
        TestSubscriber<MessageFragment> news = alice.observeChannelMessages(LOBBY).test(), updates = bob.observeAllMessages().test();
        // The server reports only changes made after a subscription is running, so the pause gives
        // both subscriptions time to connect before the first send.
        Thread.sleep(1000);
        MessageFragment text = msg(alice.sendMessage(LOBBY, "hi", List.of()));
        MessageFragment q = msg(alice.sendQuestionMessage(LOBBY, "why?", List.of(new MessageMentionInput("user-bob"))));
        assertEquals(List.of(MessageType.TEXT, "hi", MessageType.QUESTION, "why?", List.of("user-bob")),
                List.of(text.getType(), text.getMessage(), q.getType(), q.getMessage(), ids(q.getMentions(), MessageFragment.Mention::getUserId)));
        assertEquals(List.of(text.getId(), q.getId()), ids(get(bob.getMessagesByIds(text.getId(), q.getId()))));
        // bob's UP vote is the first vote on the message, so upVotes is 1. It is also the first
        // update the updates subscriber receives, as checked below.
        assertEquals(1, get(bob.submitVote(text.getId(), VoteState.UP)).getUpVotes());
        MessageFragment.Reaction r = get(bob.addReaction(q.getId(), "+1")).getAddReaction().getFragments().getMessageFragment().getReactions().get(0);
        assertEquals(List.of("+1", 1, List.of("user-bob")), List.of(r.getReaction(), r.getCount(), r.getUserIds()));
        // The server drops a reaction's entry once its last user is removed, so the list is empty
        // rather than holding a "+1" entry with count 0.
        assertEquals(List.of(), get(bob.removeReaction(q.getId(), "+1")).getRemoveReaction().getFragments().getMessageFragment().getReactions());
        assertEquals(List.of(text.getId(), q.getId()), ids(news.awaitCount(2).values()));
        MessageFragment voted = updates.awaitCount(1).values().get(0);
        assertEquals(List.of(text.getId(), 1), List.of(voted.getId(), voted.getUpVotes()));
        news.dispose();
        updates.dispose();
    }

    @Test public void channelMessagesArriveInOrder() throws Exception {
        TestSubscriber<MessageFragment> news = alice.observeChannelMessages("channel-event").test();
        Thread.sleep(1000);
        // flatMapSingle subscribes to the twenty sends concurrently, so arrival order is not fixed
        // by the send order alone.
        Flowable.range(0, 20).flatMapSingle(i -> alice.sendMessage("channel-event", "m" + i, List.of())).blockingSubscribe();
        List<String> got = ids(news.awaitCount(20).values());
        // Message ids take the form message-N from the server's shared counter. substring(8)
        // strips "message-" and leaves N, so "message-17" gives 17. The received ids must already
        // be in ascending N order.
        assertEquals(got.stream().sorted(Comparator.comparingInt(id -> Integer.parseInt(id.substring(8)))).collect(toList()), got);
        news.dispose();
    }

    @Test public void fileMessages() throws Exception {
        File txt = file(".txt", "file text".getBytes());
        Pics.file = file(".bin", "png bytes".getBytes());
        Robolectric.setupContentProvider(Pics.class, "pics");
        assertFile(alice.sendFileMessage(LOBBY, Uri.fromFile(txt)), txt.getName(), "text/plain", "file text");
        assertFile(alice.sendFileMessage(LOBBY, Uri.parse("content://pics/1")), "pic.png", "image/png", "png bytes");
    }

    @Test public void uploadRules() throws Exception {
        // A file of 1048577 bytes is one byte over the limit of 1048576 that the exception
        // reports.
        UploadException e = (UploadException) error(alice.sendFileMessage(LOBBY, Uri.fromFile(file(".txt", new byte[1048577]))));
        assertEquals(List.of(1048577L, 1048576L), List.of(e.getSize(), e.getMaxSize()));
        // A missing file, a file with an unrecognised suffix and an http URI must each fail with
        // FileNotFoundException.
        for (Uri u : List.of(Uri.fromFile(new File("/nonexistent/a.txt")), Uri.fromFile(file(".nomime", new byte[1])), Uri.parse("http://x/a.txt"))) {
            assertTrue(u.toString(), error(alice.sendFileMessage(LOBBY, u)) instanceof FileNotFoundException);
        }
    }

    @Test public void channels() throws Exception {
        // The event-1 link matches only channel-event among the public channels.
        assertEquals(List.of("channel-event"), ids(first(alice.getPublicChannels(null, new ExternalLinkInput(ExternalLinkType.EVENT, "event-1"))).getPublicChannels(),
                c -> c.getChannel().getFragments().getChannelFragment().getId()));
        // Asking for the lobby together with the event-1 link returns nothing, so both conditions
        // must hold for a channel to match.
        assertEquals(List.of(), first(alice.getPublicChannels(List.of(LOBBY), new ExternalLinkInput(ExternalLinkType.EVENT, "event-1"))).getPublicChannels());
        // alice's token owns only user-alice.
        assertEquals(List.of("user-alice"), ids(first(alice.getOwnedUsers()).getViewer().getOwnedUsers(), u -> u.getId()));
        // The returned channel user is alice's own membership in the new one-to-one channel with
        // carol; the server would return that same membership on a repeat call.
        ChannelUserFragment mine = get(alice.createChannel("user-carol")).getCreateChannel().getFragments().getChannelUserFragment();
        String ch = channelId(mine);
        PagedResult<ChannelUserFragment> page = first(alice.getMyChannelsPage(0));
        // Page 0 holds every channel alice is in, so the total equals the item count and there is
        // a single page.
        assertEquals(List.of(0, page.getItems().size(), 1, true),
                List.of(page.getPage(), page.getTotal(), page.getPages(), ids(page.getItems(), ChannelUserFragment::getId).contains(mine.getId())));
        // A negative page is rejected when the call is made, not through the returned Observable.
        assertThrows(IllegalArgumentException.class, () -> alice.getMyChannelsPage(-1));
        MessageFragment t = msg(alice.sendMessage(ch, "hello", List.of())), q = msg(alice.sendQuestionMessage(ch, "ok?", List.of()));
        // With limit 1 and q as cursor, the server ends the page just before q. For the list [t,
        // q], end is 1 and start is max(0, 1 - 1) = 0, so only t comes back.
        var owned = first(alice.getOwnedChannelMessages(ch, new CursorPaginationInput(1, Input.fromNullable(q.getId())))).getOwnedChannelMessages();
        assertEquals(List.of(t.getId()), ids(owned.getMessages(), m -> m.getFragments().getMessageFragment().getId()));
        // Only QUESTION messages are returned, so t is left out.
        assertEquals(List.of(q.getId()), ids(first(alice.getQuestions(ch, null)).getQuestions(), m -> m.getFragments().getMessageFragment().getId()));
        String l = msg(alice.sendMessage(LOBBY, "lobby", List.of())).getId();
        assertEquals(List.of(l), ids(first(alice.getPublicChannelMessages(LOBBY, LAST)).getPublicChannelMessages().getMessages(),
                m -> m.getFragments().getMessageFragment().getId()));
        // blockingAwait returns false on timeout, so the assert also fails if leaving does not
        // complete within ten seconds.
        assertTrue(alice.leaveChannel(mine.getId()).blockingAwait(10, SECONDS));
        assertFalse(ids(first(alice.getMyChannelsPage(0)).getItems(), ChannelUserFragment::getId).contains(mine.getId()));
        // The chat details combine the public channel from the chat API with the event title and
        // plannings read from the core API.
        ChatDetails d = first(alice.getChatDetails("user-alice", "channel-event"));
        assertEquals(List.of("channel-event", "Digital Week 2021", List.of("planning-1", "planning-2")),
                List.of(d.getChannel().getPublicChannels().get(0).getChannel().getFragments().getChannelFragment().getId(),
                        d.getEventTitle(), ids(d.getPlannings(), p -> p.getId())));
        // A channel id with no match yields empty channel and planning lists rather than an error.
        d = first(alice.getChatDetails("user-alice", "channel-none"));
        assertEquals(List.of(List.of(), List.of()), List.of(d.getChannel().getPublicChannels(), d.getPlannings()));
    }

    @Test public void unreadCountAndActivity() throws Exception {
        // unread receives the number of bob's channels with unread messages; activity receives
        // bob's channel-user changes.
        TestSubscriber<Integer> unread = bob.observeUnreadCount().test();
        TestSubscriber<ChannelUserFragment> activity = bob.observeMyChannels().test();
        Thread.sleep(1000);
        // createChannel reports both new memberships as channel-user activity but sends no
        // unread-count change. activity therefore gets bob's membership as value 0 while unread
        // stays where it was.
        String ch = channelId(get(alice.createChannel("user-bob")).getCreateChannel().getFragments().getChannelUserFragment());
        String m = msg(alice.sendMessage(ch, "hey bob", List.of(new MessageMentionInput("user-bob")))).getId();
        // Value 1 comes from alice's message. bob is not its author, so his unread count rises to
        // 1 and the mention sets his status to MENTIONED.
        ChannelUserFragment mentioned = activity.awaitCount(2).values().get(1);
        assertEquals(List.of(ch, ChannelUserStatus.MENTIONED, 1), List.of(channelId(mentioned), mentioned.getStatus(), mentioned.getUnreadMessageCount()));
        assertTrue(bob.clearChannelUserStatus(mentioned.getId()).blockingAwait(10, SECONDS));
        // markMessagesSeen returns nothing to wait on; its effect is awaited through activity
        // below.
        bob.markMessagesSeen(mentioned.getId(), m);
        List<ChannelUserFragment> seen = activity.awaitCount(4).values();
        // Value 2 is the cleared status with the message still unread. Value 3 follows seeing m;
        // no messages by others remain after it, so the count is 0.
        assertEquals(List.of(ChannelUserStatus.NONE, ChannelUserStatus.NONE, 0, m),
                List.of(seen.get(2).getStatus(), seen.get(3).getStatus(), seen.get(3).getUnreadMessageCount(), seen.get(3).getLastSeenMessageId()));
        int n = unread.values().get(0);
        // The count of unread channels goes to n + 1 on the message, stays n + 1 when the status
        // is cleared, and drops back to n once m is seen.
        assertEquals(List.of(n, n + 1, n + 1, n), unread.awaitCount(4).values());
        unread.dispose();
        activity.dispose();
    }

    @Test public void videoCallRooms() throws Exception {
        VideoCallRoom room = get(alice.createVideoCallRoom("channel-event"));
        // The server gives a room a URL only while it has users, so a URL right after creation
        // means alice is already in the room.
        assertTrue(room.getUrl(), room.getUrl().endsWith("/rooms/" + room.getId()));
        assertEquals(room.getUrl(), get(bob.joinVideoCallRoom(room.getId())).getVideoCallRoom().getFragments().getVideoCallRoom().getUrl());
        // Leaving asynchronously returns nothing to wait on, hence the pause before bob leaves.
        alice.leaveVideoCallRoomAsync(room.getId());
        Thread.sleep(1000);
        // With bob gone too the room is empty, so its URL is null.
        assertNull(get(bob.leaveVideoCallRoom(room.getId())).getLeaveVideoCallRoom().getFragments().getVideoCallRoom().getUrl());
    }

    @Test public void everyCallNeedsAsUserId() throws Exception {
        // A data source whose session has no user id.
        ChatDataSource d = ChatServer.chatDataSource(null, "token-alice");
        for (BaseTestConsumer<?, ?> t : List.<BaseTestConsumer<?, ?>>of(d.sendMessage(LOBBY, "x", List.of()).test(),
                d.sendQuestionMessage(LOBBY, "x", List.of()).test(), d.sendFileMessage(LOBBY, Uri.parse("content://pics/1")).test(),
                d.getMessagesByIds("m").test(), d.submitVote("m", VoteState.UP).test(), d.addReaction("m", "r").test(),
                d.removeReaction("m", "r").test(), d.createChannel("user-bob").test(), d.createVideoCallRoom(LOBBY).test(),
                d.joinVideoCallRoom("r").test(), d.leaveVideoCallRoom("r").test(), d.getPublicChannels(null, null).test(),
                d.getMyChannelsPage(0).test(), d.getPublicChannelMessages(LOBBY, LAST).test(), d.getQuestions(LOBBY, null).test(),
                d.leaveChannel("c").test(), d.clearChannelUserStatus("c").test(), d.observeUnreadCount().test())) {
            // Each call must fail with IllegalStateException within ten seconds instead of
            // reaching the server with no user.
            t.awaitDone(10, SECONDS).assertError(IllegalStateException.class);
        }
        // Created while no user is set but subscribed only by msg after setAsUserId. The user id
        // is therefore read at subscription time, and the message is authored by user-alice.
        Single<SendMessageMutation.Data> late = d.sendMessage(LOBBY, "late", List.of());
        d.setAsUserId("user-alice");
        assertEquals("user-alice", msg(late).getAuthor().getId());
    }
}
