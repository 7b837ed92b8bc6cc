/*
 * Starts the chat server in a separate JVM the first time start is called and returns a Config of
 * its three GraphQL endpoints; later calls reuse the same process through the static host.
 * startChat and chatDataSource build on start, restarting the app's chat classes for a given
 * session so each test can choose its user and token.
 */
package com.dravono.apps.core.data;

import com.dravono.apps.android.App;
import com.dravono.apps.data.model.SelfUser;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.util.core.common.Config;

/**
 * Starts stubs/chat-server once for the test run, on a free loopback port, and points the app's
 * chat classes at it.
 */
public final class ChatServer {

    private static String host;

    public static synchronized Config start() throws Exception {
        if (host == null) {
            int port;
            // Binding port 0 lets the system pick a free port, and the socket is closed again so
            // the server process can bind that port.
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            // The server's compiled classes plus the dependency class path stored in
            // classpath.txt. Both must exist before the tests run, or reading classpath.txt
            // throws.
            String classPath = "stubs/chat-server/target/classes" + File.pathSeparator
                    + new String(Files.readAllBytes(Paths.get("stubs/chat-server/target/classpath.txt"))).trim();
            // Runs the java binary of the current JVM, with stderr merged into stdout so one
            // reader sees all output.
            Process server = new ProcessBuilder(
                    Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", classPath, "stub.chat.ChatServer", String.valueOf(port)
            ).redirectErrorStream(true).start();
            // Kills the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            // Blocks until the server prints a line containing "listening". If the process ends
            // first, readLine returns null and the loop ends anyway.
            while ((line = output.readLine()) != null && !line.contains("listening")) {
            }
            // Keeps reading the rest of the output so the pipe never fills and stalls the server.
            // The thread is a daemon, so it does not keep the JVM alive.
            Thread drain = new Thread(() -> output.lines().forEach(System.out::println));
            drain.setDaemon(true);
            drain.start();
            host = "127.0.0.1:" + port;
        }
        // The chat HTTP, chat WebSocket and core HTTP endpoints, all on the same host.
        return new Config("http://" + host + "/graphql", "ws://" + host + "/graphql", "http://" + host + "/core/graphql");
    }

    /**
     * The app with its chat classes started, as App starts them, for the given session.
     */
    public static App startChat(String userId, String token) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // A null user id gives an AccessRepository with no SelfUser.
        app.startChat(start(), new AccessRepository(userId == null ? null : new SelfUser(userId), token));
        return app;
    }

    static ChatDataSource chatDataSource(String userId, String token) throws Exception {
        return startChat(userId, token).getChatDataSource();
    }
}
