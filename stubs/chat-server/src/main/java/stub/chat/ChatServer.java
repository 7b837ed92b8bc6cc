// Stand-in for the chat API server, its presigned-POST upload target and the core API, on
// 127.0.0.1 at the port given as the only argument. POST /graphql and the graphql-ws websocket on
// the same path serve the chat API; POST /upload and GET /files/<id> the uploads; POST
// /core/graphql the core API.
package stub.chat;

import com.fasterxml.jackson.databind.ObjectMapper;
import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MultiPart;
import org.eclipse.jetty.http.MultiPartConfig;
import org.eclipse.jetty.http.MultiPartFormData;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketOpen;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public final class ChatServer {

    static final ObjectMapper JSON = new ObjectMapper();

    /** One running subscription of a websocket connection. */
    record Subscription(Connection connection, String id, Map<String, Object> payload) {}

    final ChatApi api;
    final List<Connection> connections = new CopyOnWriteArrayList<>();
    final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    ChatServer(ChatApi api) {
        this.api = api;
        api.listener = (kind, payload) -> {
            for (Subscription s : subscriptions) run(s, new ChatApi.Event(kind, payload), false);
        };
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path stubDir = Path.of(System.getProperty("stub.dir", "stubs/chat-server")).toAbsolutePath().normalize();
        ChatServer chatServer = new ChatServer(new ChatApi(stubDir, "http://127.0.0.1:" + port));

        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ContextHandler context = new ContextHandler("/");
        WebSocketUpgradeHandler webSockets = WebSocketUpgradeHandler.from(server, context, container ->
                container.addMapping("/graphql", (request, response, callback) -> {
                    if (request.hasSubProtocol("graphql-ws")) response.setAcceptedSubProtocol("graphql-ws");
                    return chatServer.new Connection();
                }));
        webSockets.setHandler(new Handler.Abstract() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                return chatServer.handle(request, response, callback);
            }
        });
        context.setHandler(webSockets);
        server.setHandler(context);
        server.start();
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            for (Connection c : chatServer.connections) c.send(Map.of("type", "ka"));
        }, 10, 10, TimeUnit.SECONDS);
        System.out.println("chat-server listening on 127.0.0.1:" + port);
        server.join();
    }

    // ---- HTTP

    boolean handle(Request request, Response response, Callback callback) throws Exception {
        String path = Request.getPathInContext(request);
        String method = request.getMethod();
        if (method.equals("POST") && path.equals("/graphql")) {
            json(response, callback, execute(api.chat, Content.Source.asString(request, StandardCharsets.UTF_8)));
        } else if (method.equals("POST") && path.equals("/core/graphql")) {
            json(response, callback, execute(api.core, Content.Source.asString(request, StandardCharsets.UTF_8)));
        } else if (method.equals("POST") && path.equals("/upload")) {
            upload(request, response, callback);
        } else if (method.equals("GET") && path.startsWith("/files/")) {
            ChatApi.Upload u;
            synchronized (api) {
                u = api.uploads.get(path.substring("/files/".length()));
            }
            if (u == null || u.bytes == null) {
                Response.writeError(request, response, callback, 404);
            } else {
                response.getHeaders().put(HttpHeader.CONTENT_TYPE, u.contentType);
                response.write(true, ByteBuffer.wrap(u.bytes), callback);
            }
        } else {
            Response.writeError(request, response, callback, 404);
        }
        return true;
    }

    Map<String, Object> execute(GraphQL graphQL, String body) throws Exception {
        Map<String, Object> request = JSON.readValue(body, Map.class);
        synchronized (api) {
            return graphQL.execute(input(request, new ChatApi.Event("query", null))).toSpecification();
        }
    }

    static ExecutionInput input(Map<String, Object> request, ChatApi.Event event) throws Exception {
        Object variables = request.get("variables");
        if (variables instanceof String text) variables = JSON.readValue(text, Map.class);
        Map<String, Object> context = new HashMap<>();
        context.put("event", event);
        return ExecutionInput.newExecutionInput((String) request.get("query"))
                .operationName((String) request.get("operationName"))
                .variables(variables == null ? Map.of() : (Map<String, Object>) variables)
                .graphQLContext(context)
                .build();
    }

    static void json(Response response, Callback callback, Object value) throws Exception {
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/json");
        Content.Sink.write(response, true, JSON.writeValueAsString(value), callback);
    }

    /** The presigned POST target: the form fields that requestFileUpload handed out, then the file. */
    void upload(Request request, Response response, Callback callback) throws Exception {
        MultiPartConfig config = new MultiPartConfig.Builder().location(Path.of(System.getProperty("java.io.tmpdir")))
                .maxMemoryPartSize(api.maxUploadBytes * 2L).maxPartSize(api.maxUploadBytes * 2L).build();
        try (MultiPartFormData.Parts parts = MultiPartFormData.getParts(request, request,
                request.getHeaders().get(HttpHeader.CONTENT_TYPE), config)) {
            // Only the key field and the file are read here; any other form fields that
            // requestFileUpload handed out with the key, such as a policy or signature, are never
            // checked, whereas a real presigned-POST target verifies them before it accepts the
            // file.
            MultiPart.Part key = parts.getFirst("key");
            MultiPart.Part file = parts.getFirst("file");
            synchronized (api) {
                ChatApi.Upload u = key == null ? null : api.uploads.values().stream()
                        .filter(x -> x.key.equals(key.getContentAsString(StandardCharsets.UTF_8))).findFirst().orElse(null);
                if (u == null || u.bytes != null) {
                    Response.writeError(request, response, callback, 403, "Unknown upload key");
                } else if (file == null) {
                    Response.writeError(request, response, callback, 400, "No file");
                } else if (file.getLength() > api.maxUploadBytes) {
                    Response.writeError(request, response, callback, 400, "File is larger than " + api.maxUploadBytes + " bytes");
                } else {
                    ByteBuffer bytes = Content.Source.asByteBuffer(file.getContentSource());
                    u.bytes = new byte[bytes.remaining()];
                    bytes.get(u.bytes);
                    response.setStatus(204);
                    callback.succeeded();
                }
            }
        } catch (RuntimeException e) {
            Response.writeError(request, response, callback, 400, "Bad upload: " + e.getMessage());
        }
    }

    // ---- graphql-ws, as Apollo Android 2's WebSocketSubscriptionTransport speaks it

    void run(Subscription s, ChatApi.Event event, boolean first) {
        try {
            ExecutionInput input = input(s.payload(), event);
            ExecutionResult result;
            synchronized (api) {
                result = api.chat.execute(input);
            }
            // A run that the change doesn't concern is skipped; a first run that fails ends the subscription.
            if (input.getGraphQLContext().hasKey("skip")) return;
            s.connection().send(Map.of("type", "data", "id", s.id(), "payload", result.toSpecification()));
            if (first && !result.getErrors().isEmpty()) {
                subscriptions.remove(s);
                s.connection().send(Map.of("type", "complete", "id", s.id()));
            }
        } catch (Exception e) {
            s.connection().send(Map.of("type", "error", "id", s.id(), "payload", Map.of("message", String.valueOf(e.getMessage()))));
        }
    }

    @WebSocket
    public final class Connection {
        Session session;

        @OnWebSocketOpen
        public void open(Session session) {
            this.session = session;
            connections.add(this);
        }

        @OnWebSocketMessage
        public void message(String text) throws Exception {
            Map<String, Object> message = JSON.readValue(text, Map.class);
            String id = (String) message.get("id");
            switch (String.valueOf(message.get("type"))) {
                case "connection_init" -> {
                    send(Map.of("type", "connection_ack"));
                    send(Map.of("type", "ka"));
                }
                case "start" -> {
                    Subscription s = new Subscription(this, id, (Map<String, Object>) message.get("payload"));
                    subscriptions.add(s);
                    run(s, new ChatApi.Event("start", null), true);
                }
                case "stop" -> {
                    subscriptions.removeIf(s -> s.connection() == this && s.id().equals(id));
                    send(Map.of("type", "complete", "id", id));
                }
                case "connection_terminate" -> session.close();
                default -> send(Map.of("type", "error", "id", String.valueOf(id), "payload", Map.of("message", "Unknown message: " + text)));
            }
        }

        @OnWebSocketClose
        public void close(int status, String reason) {
            connections.remove(this);
            subscriptions.removeIf(s -> s.connection() == this);
        }

        synchronized void send(Map<String, Object> message) {
            try {
                if (session.isOpen()) session.sendText(JSON.writeValueAsString(message), org.eclipse.jetty.websocket.api.Callback.NOOP);
            } catch (Exception e) {
                System.err.println("chat-server: websocket send failed: " + e);
            }
        }
    }
}
