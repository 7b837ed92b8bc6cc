// Stand-in for the chat API and the core API: both schemas executed with graphql-java over
// in-memory state that the mutations make, seeded from data.json.
package stub.chat;

import com.fasterxml.jackson.databind.ObjectMapper;
import graphql.GraphQL;
import graphql.Scalars;
import graphql.execution.AsyncExecutionStrategy;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLScalarType;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public final class ChatApi {

    public static final class Channel {
        public String id, name, type;
        public List<Map<String, Object>> externalLinks = new ArrayList<>();
    }

    public static final class ChannelUser {
        public String id, channelId, userId, status = "NONE", lastSeenMessageId, lastSeenAt;
        public int unreadMessageCount;
    }

    public static final class Message {
        public String id, channelId, type, message, createdAt, authorId;
        public List<Map<String, Object>> mentions = new ArrayList<>();
        public List<String> fileIds = new ArrayList<>();
        public Map<String, Set<String>> reactionUsers = new LinkedHashMap<>();
        public Map<String, String> votes = new HashMap<>();
    }

    public static final class Upload {
        public String id, name, contentType, key, url;
        public byte[] bytes;
    }

    public static final class Room {
        public String id, channelId;
        public List<String> userIds = new ArrayList<>();
    }

    public record Event(String kind, Object payload) {}

    final String base;
    final int maxUploadBytes;
    final GraphQL chat, core;
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, List<String>> tokens;
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, ChannelUser> channelUsers = new LinkedHashMap<>();
    final Map<String, Message> messages = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final List<Map<String, Object>> events, plannings;
    /** Told of every change that a subscription reports; set by the server. */
    BiConsumer<String, Object> listener = (kind, payload) -> { };
    private int seq;

    public ChatApi(Path stubDir, String base) throws Exception {
        this.base = base;
        Map<String, Object> data = new ObjectMapper().readValue(stubDir.resolve("data.json").toFile(), Map.class);
        maxUploadBytes = (Integer) data.get("maxUploadBytes");
        for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) users.put((String) u.get("id"), u);
        tokens = (Map<String, List<String>>) data.get("tokens");
        for (Map<String, Object> c : (List<Map<String, Object>>) data.get("publicChannels")) {
            Channel ch = new Channel();
            ch.id = (String) c.get("id");
            ch.name = (String) c.get("name");
            ch.type = "PUBLIC";
            ch.externalLinks = (List<Map<String, Object>>) c.get("externalLinks");
            channels.put(ch.id, ch);
        }
        events = (List<Map<String, Object>>) data.get("events");
        plannings = (List<Map<String, Object>>) data.get("plannings");
        Path graphql = stubDir.resolve("../../src/main/graphql");
        chat = build(graphql.resolve("chat/schema.sdl"), chatWiring());
        core = build(graphql.resolve("core/schema.sdl"), coreWiring());
    }

    private static GraphQL build(Path sdl, RuntimeWiring wiring) throws Exception {
        var schema = new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(Files.readString(sdl)), wiring);
        // Subscriptions run like queries: the server executes the document once per change.
        return GraphQL.newGraphQL(schema).subscriptionExecutionStrategy(new AsyncExecutionStrategy()).build();
    }

    // ---- checks and lookups

    static RuntimeException error(String message) {
        return new RuntimeException(message);
    }

    List<String> owned(DataFetchingEnvironment env) {
        List<String> owned = tokens.get((String) env.getArgument("token"));
        if (owned == null) throw error("Unknown token");
        return owned;
    }

    String asUser(DataFetchingEnvironment env) {
        String userId = env.getArgument("asUserId");
        if (!owned(env).contains(userId)) throw error("User " + userId + " is not owned by this token");
        return userId;
    }

    <T> T find(Map<String, T> map, Object id, String what) {
        T found = map.get(id);
        if (found == null) throw error("Unknown " + what + ": " + id);
        return found;
    }

    List<ChannelUser> members(String channelId) {
        return channelUsers.values().stream().filter(cu -> cu.channelId.equals(channelId)).collect(Collectors.toList());
    }

    ChannelUser member(String channelId, String userId) {
        return members(channelId).stream().filter(cu -> cu.userId.equals(userId)).findFirst().orElse(null);
    }

    boolean canSee(Channel channel, List<String> owned) {
        return channel.type.equals("PUBLIC") || members(channel.id).stream().anyMatch(cu -> owned.contains(cu.userId));
    }

    ChannelUser ownChannelUser(DataFetchingEnvironment env, List<String> owned) {
        ChannelUser cu = find(channelUsers, env.getArgument("channelUserId"), "channel user");
        if (!owned.contains(cu.userId)) throw error("Channel user " + cu.id + " is not owned by this token");
        return cu;
    }

    List<Message> channelMessages(String channelId) {
        return messages.values().stream().filter(m -> m.channelId.equals(channelId)).collect(Collectors.toList());
    }

    int unreadChannels(List<String> userIds) {
        return (int) channelUsers.values().stream()
                .filter(cu -> userIds.contains(cu.userId) && cu.unreadMessageCount > 0).count();
    }

    String nextId(String prefix) {
        return prefix + "-" + (++seq);
    }

    static String now() {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS));
    }

    ChannelUser addMember(Channel channel, String userId) {
        ChannelUser cu = new ChannelUser();
        cu.id = nextId("channel-user");
        cu.channelId = channel.id;
        cu.userId = userId;
        channelUsers.put(cu.id, cu);
        return cu;
    }

    void changed(ChannelUser cu) {
        listener.accept("channelUserActivity", cu);
        listener.accept("userActivity", cu.userId);
    }

    Map<String, Object> page(String channelId, Map<String, Object> pagination) {
        List<Message> list = channelMessages(channelId);
        int end = list.size();
        Object cursor = pagination.get("cursor");
        if (cursor != null) {
            end = list.indexOf(find(messages, cursor, "message"));
            if (end < 0) throw error("Message " + cursor + " is not in channel " + channelId);
        }
        int start = Math.max(0, end - (Integer) pagination.get("limit"));
        Map<String, Object> page = new HashMap<>();
        page.put("messages", list.subList(start, end));
        page.put("cursor", start > 0 ? list.get(start).id : null);
        return page;
    }

    Map<String, Object> publicChannel(Channel channel, String userId) {
        Map<String, Object> result = new HashMap<>();
        result.put("channel", channel);
        result.put("channelUser", member(channel.id, userId));
        return result;
    }

    boolean matches(Channel channel, Map<String, Object> filter) {
        List<String> ids = (List<String>) filter.get("ids");
        Map<String, Object> link = (Map<String, Object>) filter.get("externalLink");
        return (ids == null || ids.contains(channel.id)) && (link == null || channel.externalLinks.stream()
                .anyMatch(l -> l.get("type").equals(link.get("type")) && l.get("id").equals(link.get("id"))));
    }

    Message ownMessage(DataFetchingEnvironment env) {
        Message m = find(messages, env.getArgument("messageId"), "message");
        if (!canSee(channels.get(m.channelId), owned(env))) throw error("Message " + m.id + " is not visible");
        return m;
    }

    Room room(DataFetchingEnvironment env) {
        return find(rooms, env.getArgument("videoCallRoomId"), "video call room");
    }

    /** A subscription field: answers the change it was run for, or marks the run as skipped. */
    DataFetcher<Object> subscription(String kind, SubscriptionFetcher fetcher) {
        return env -> {
            List<String> owned = owned(env);
            Event event = env.getGraphQlContext().get("event");
            Object result = event != null && event.kind().equals(kind) ? fetcher.get(env, owned, event.payload()) : null;
            if (result == null) env.getGraphQlContext().put("skip", true);
            return result;
        };
    }

    interface SubscriptionFetcher {
        Object get(DataFetchingEnvironment env, List<String> owned, Object payload);
    }

    // ---- the chat API

    private RuntimeWiring chatWiring() {
        GraphQLScalarType date = GraphQLScalarType.newScalar().name("Date")
                .coercing(Scalars.GraphQLString.getCoercing()).build();
        return RuntimeWiring.newRuntimeWiring().scalar(date)
                .type("Query", t -> t
                        .dataFetcher("viewer", env -> Map.of("userIds", owned(env)))
                        .dataFetcher("messages", env -> {
                            List<String> owned = List.of(asUser(env));
                            List<Message> found = new ArrayList<>();
                            for (String id : (List<String>) env.getArgument("ids")) {
                                Message m = find(messages, id, "message");
                                if (!canSee(channels.get(m.channelId), owned)) throw error("Message " + id + " is not visible");
                                found.add(m);
                            }
                            return found;
                        })
                        .dataFetcher("ownedChannelMessages", env -> {
                            Channel ch = find(channels, env.getArgument("channelId"), "channel");
                            if (ch.type.equals("PUBLIC") || !canSee(ch, owned(env))) throw error("Not an owned channel: " + ch.id);
                            return page(ch.id, env.getArgument("pagination"));
                        })
                        .dataFetcher("publicChannelMessages", env -> {
                            asUser(env);
                            Channel ch = find(channels, env.getArgument("channelId"), "channel");
                            if (!ch.type.equals("PUBLIC")) throw error("Not a public channel: " + ch.id);
                            return page(ch.id, env.getArgument("pagination"));
                        })
                        .dataFetcher("questions", env -> {
                            asUser(env);
                            Channel ch = find(channels, env.getArgument("channelId"), "channel");
                            if (!canSee(ch, owned(env))) throw error("Channel " + ch.id + " is not visible");
                            List<Message> list = channelMessages(ch.id);
                            Object after = env.getArgument("lastMessageId");
                            int from = after == null ? 0 : list.indexOf(find(messages, after, "message")) + 1;
                            return list.subList(from, list.size()).stream()
                                    .filter(m -> m.type.equals("QUESTION")).collect(Collectors.toList());
                        })
                        .dataFetcher("publicChannels", env -> {
                            String userId = asUser(env);
                            List<Map<String, Object>> filters = env.getArgument("filters");
                            return channels.values().stream()
                                    .filter(c -> c.type.equals("PUBLIC"))
                                    .filter(c -> filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> matches(c, f)))
                                    .map(c -> publicChannel(c, userId)).collect(Collectors.toList());
                        }))
                .type("Viewer", t -> t.dataFetcher("ownedUsers", env -> {
                    List<String> owned = (List<String>) ((Map<String, Object>) env.getSource()).get("userIds");
                    List<String> ids = env.getArgument("ids");
                    return owned.stream().filter(id -> ids == null || ids.contains(id)).map(users::get).collect(Collectors.toList());
                }))
                .type("User", t -> t
                        .dataFetcher("channelsWithUnreadMessageCount", env -> unreadChannels(List.of(userId(env))))
                        .dataFetcher("channelUserCount", env -> userChannels(userId(env)).size())
                        .dataFetcher("channelsUsers", env -> {
                            List<ChannelUser> list = userChannels(userId(env));
                            int from = Math.min(list.size(), (Integer) env.getArgument("offset"));
                            return list.subList(from, Math.min(list.size(), from + (Integer) env.getArgument("first")));
                        }))
                .type("Channel", t -> t.dataFetcher("users", env -> members(((Channel) env.getSource()).id).stream()
                        .map(cu -> users.get(cu.userId)).collect(Collectors.toList())))
                .type("ChannelUser", t -> t
                        .dataFetcher("channel", env -> channels.get(((ChannelUser) env.getSource()).channelId))
                        .dataFetcher("user", env -> users.get(((ChannelUser) env.getSource()).userId)))
                .type("Message", t -> t
                        .dataFetcher("author", env -> users.get(((Message) env.getSource()).authorId))
                        .dataFetcher("files", env -> ((Message) env.getSource()).fileIds.stream().map(uploads::get).collect(Collectors.toList()))
                        .dataFetcher("reactions", env -> ((Message) env.getSource()).reactionUsers.entrySet().stream()
                                .map(e -> Map.of("reaction", e.getKey(), "count", e.getValue().size(), "userIds", List.copyOf(e.getValue())))
                                .collect(Collectors.toList()))
                        .dataFetcher("upVotes", env -> votes(env, "UP"))
                        .dataFetcher("downVotes", env -> votes(env, "DOWN")))
                .type("VideoCallRoom", t -> t
                        .dataFetcher("url", env -> {
                            Room room = env.getSource();
                            return room.userIds.isEmpty() ? null : base + "/rooms/" + room.id;
                        })
                        .dataFetcher("users", env -> ((Room) env.getSource()).userIds.stream().map(users::get).collect(Collectors.toList())))
                .type("Mutation", t -> t
                        .dataFetcher("sendMessage", this::sendMessage)
                        .dataFetcher("deleteMessages", env -> {
                            String userId = asUser(env);
                            List<Message> deleted = new ArrayList<>();
                            for (String id : (List<String>) env.getArgument("ids")) {
                                Message m = find(messages, id, "message");
                                if (!m.authorId.equals(userId)) throw error("Message " + id + " is not by " + userId);
                                deleted.add(m);
                            }
                            deleted.forEach(m -> messages.remove(m.id));
                            return deleted;
                        })
                        .dataFetcher("voteOnMessage", env -> {
                            String userId = asUser(env);
                            Message m = ownMessage(env);
                            String vote = env.getArgument("vote");
                            if (vote.equals("NONE")) m.votes.remove(userId); else m.votes.put(userId, vote);
                            listener.accept("messageUpdated", m);
                            return m;
                        })
                        .dataFetcher("addReaction", env -> {
                            String userId = asUser(env);
                            Message m = ownMessage(env);
                            m.reactionUsers.computeIfAbsent(env.getArgument("reaction"), r -> new LinkedHashSet<>()).add(userId);
                            listener.accept("messageUpdated", m);
                            return m;
                        })
                        .dataFetcher("removeReaction", env -> {
                            String userId = asUser(env);
                            Message m = ownMessage(env);
                            String reaction = env.getArgument("reaction");
                            Set<String> who = m.reactionUsers.get(reaction);
                            if (who == null || !who.remove(userId)) throw error("No reaction " + reaction + " by " + userId);
                            if (who.isEmpty()) m.reactionUsers.remove(reaction);
                            listener.accept("messageUpdated", m);
                            return m;
                        })
                        .dataFetcher("requestFileUpload", env -> {
                            asUser(env);
                            Upload u = new Upload();
                            u.id = nextId("file");
                            u.name = env.getArgument("name");
                            u.contentType = env.getArgument("contentType");
                            u.key = "uploads/" + u.id + "/" + Long.toHexString(Double.doubleToLongBits(Math.random()));
                            u.url = base + "/files/" + u.id;
                            uploads.put(u.id, u);
                            List<Map<String, Object>> fields = List.of(
                                    Map.of("name", "key", "value", u.key),
                                    Map.of("name", "Content-Type", "value", u.contentType),
                                    Map.of("name", "success_action_status", "value", "204"));
                            return List.of(Map.of("id", u.id, "postUploadUrl",
                                    Map.of("url", base + "/upload", "fields", fields, "maxSizeInBytes", maxUploadBytes)));
                        })
                        .dataFetcher("createChannel", env -> {
                            String userId = asUser(env);
                            String otherId = env.getArgument("userId");
                            find(users, otherId, "user");
                            if (otherId.equals(userId)) throw error("A channel needs another user");
                            for (Channel c : channels.values()) {
                                ChannelUser mine = member(c.id, userId);
                                if (c.type.equals("ONE_TO_ONE") && mine != null && member(c.id, otherId) != null) return mine;
                            }
                            Channel ch = new Channel();
                            ch.id = nextId("channel");
                            ch.type = "ONE_TO_ONE";
                            channels.put(ch.id, ch);
                            ChannelUser other = addMember(ch, otherId), mine = addMember(ch, userId);
                            listener.accept("channelUserActivity", other);
                            listener.accept("channelUserActivity", mine);
                            return mine;
                        })
                        .dataFetcher("joinChannel", env -> {
                            String userId = asUser(env);
                            Channel ch = find(channels, env.getArgument("channelId"), "channel");
                            if (!ch.type.equals("PUBLIC")) throw error("Not a public channel: " + ch.id);
                            ChannelUser cu = member(ch.id, userId);
                            if (cu != null) return cu;
                            cu = addMember(ch, userId);
                            listener.accept("channelUserActivity", cu);
                            return cu;
                        })
                        .dataFetcher("leaveChannel", env -> {
                            String userId = asUser(env);
                            ChannelUser cu = ownChannelUser(env, List.of(userId));
                            channelUsers.remove(cu.id);
                            listener.accept("userActivity", userId);
                            return true;
                        })
                        .dataFetcher("clearChannelUserStatus", env -> {
                            ChannelUser cu = ownChannelUser(env, List.of(asUser(env)));
                            cu.status = "NONE";
                            changed(cu);
                            return cu;
                        })
                        .dataFetcher("declareLatestMessageSeen", env -> {
                            ChannelUser cu = ownChannelUser(env, owned(env));
                            Message seen = find(messages, env.getArgument("lastSeenMessageId"), "message");
                            List<Message> list = channelMessages(cu.channelId);
                            if (!list.contains(seen)) throw error("Message " + seen.id + " is not in channel " + cu.channelId);
                            cu.lastSeenMessageId = seen.id;
                            cu.lastSeenAt = now();
                            cu.unreadMessageCount = (int) list.subList(list.indexOf(seen) + 1, list.size()).stream()
                                    .filter(m -> !m.authorId.equals(cu.userId)).count();
                            if (cu.unreadMessageCount == 0) cu.status = "NONE";
                            changed(cu);
                            return cu;
                        })
                        .dataFetcher("createVideoCallRoom", env -> {
                            String userId = asUser(env);
                            Channel ch = find(channels, env.getArgument("channelId"), "channel");
                            if (!canSee(ch, List.of(userId))) throw error("Channel " + ch.id + " is not visible");
                            Room room = new Room();
                            room.id = nextId("room");
                            room.channelId = ch.id;
                            rooms.put(room.id, room);
                            return room;
                        })
                        .dataFetcher("joinVideoCallRoom", env -> {
                            String userId = asUser(env);
                            Room room = room(env);
                            if (!canSee(channels.get(room.channelId), List.of(userId))) throw error("Room " + room.id + " is not visible");
                            if (!room.userIds.contains(userId)) room.userIds.add(userId);
                            return room;
                        })
                        .dataFetcher("leaveVideoCallRoom", env -> {
                            String userId = asUser(env);
                            Room room = room(env);
                            if (!room.userIds.remove(userId)) throw error(userId + " is not in room " + room.id);
                            return room;
                        }))
                .type("Subscription", t -> t
                        .dataFetcher("newMessage", subscription("newMessage", (env, owned, payload) -> {
                            Message m = (Message) payload;
                            return m.channelId.equals(env.getArgument("channelId")) && canSee(channels.get(m.channelId), owned) ? m : null;
                        }))
                        .dataFetcher("messageUpdated", subscription("messageUpdated", (env, owned, payload) ->
                                canSee(channels.get(((Message) payload).channelId), owned) ? payload : null))
                        .dataFetcher("userActivity", subscription("userActivity", (env, owned, payload) ->
                                owned.contains(payload) ? Map.of("count", unreadChannels(owned)) : null))
                        .dataFetcher("channelUserActivity", subscription("channelUserActivity", (env, owned, payload) ->
                                owned.contains(((ChannelUser) payload).userId) ? payload : null)))
                .build();
    }

    private static String userId(DataFetchingEnvironment env) {
        return (String) ((Map<String, Object>) env.getSource()).get("id");
    }

    private List<ChannelUser> userChannels(String userId) {
        return channelUsers.values().stream().filter(cu -> cu.userId.equals(userId)).collect(Collectors.toList());
    }

    private static int votes(DataFetchingEnvironment env, String vote) {
        return (int) ((Message) env.getSource()).votes.values().stream().filter(vote::equals).count();
    }

    private Message sendMessage(DataFetchingEnvironment env) {
        String userId = asUser(env);
        Map<String, Object> input = env.getArgument("message");
        Channel ch = find(channels, input.get("channelId"), "channel");
        if (!ch.type.equals("PUBLIC") && member(ch.id, userId) == null) throw error(userId + " is not in channel " + ch.id);
        Message m = new Message();
        m.id = nextId("message");
        m.channelId = ch.id;
        m.authorId = userId;
        m.createdAt = now();
        m.type = input.get("type") != null ? (String) input.get("type") : "TEXT";
        m.message = (String) input.get("message");
        for (Map<String, Object> file : (List<Map<String, Object>>) input.get("files")) {
            Upload u = find(uploads, file.get("fileId"), "file");
            if (u.bytes == null) throw error("File " + u.id + " has not been uploaded");
            m.fileIds.add(u.id);
        }
        for (Map<String, Object> mention : (List<Map<String, Object>>) input.get("mentions")) {
            find(users, mention.get("userId"), "user");
            m.mentions.add(Map.of("userId", mention.get("userId")));
        }
        if ((m.message == null || m.message.isBlank()) && m.fileIds.isEmpty()) throw error("A message needs text or a file");
        messages.put(m.id, m);
        for (ChannelUser cu : members(ch.id)) {
            if (cu.userId.equals(userId)) continue;
            cu.unreadMessageCount++;
            if (m.mentions.stream().anyMatch(x -> x.get("userId").equals(cu.userId))) cu.status = "MENTIONED";
            else if (cu.status.equals("NONE")) cu.status = "NEW_MESSAGES";
            changed(cu);
        }
        listener.accept("newMessage", m);
        return m;
    }

    // ---- the core API

    private RuntimeWiring coreWiring() {
        return RuntimeWiring.newRuntimeWiring()
                .type("Query", t -> t
                        .dataFetcher("core_event", env -> events.stream()
                                .filter(e -> e.get("id").equals(env.getArgument("id"))).findFirst()
                                .orElseThrow(() -> error("Unknown event: " + env.getArgument("id"))))
                        .dataFetcher("core_plannings", env -> plannings.stream()
                                .filter(p -> p.get("eventId").equals(env.getArgument("eventId"))
                                        && ((List<String>) env.getArgument("ids")).contains(p.get("id")))
                                .collect(Collectors.toList())))
                .build();
    }
}
