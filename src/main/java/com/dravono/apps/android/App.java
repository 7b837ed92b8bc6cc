/*
 * Application entry point that builds the chat stack once at process start. onCreate plants a
 * debug Timber tree, reads the server URLs and session credentials from string resources into
 * Config and AccessRepository, and passes them to startChat. It then registers
 * UpdateOnActivityStart so every activity runs the in-app update check. startChat shares one
 * OkHttpClient among the chat, upload and core clients, and screens read the results through the
 * getters.
 */
package com.dravono.apps.android;

import android.app.Application;

import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.core.data.AccessRepository;
import com.dravono.apps.core.data.ChatDataSource;
import com.dravono.apps.core.data.chat.AmazonClient;
import com.dravono.apps.core.data.chat.ChatClient;
import com.dravono.apps.core.data.chat.CoreApolloClient;
import com.dravono.apps.data.model.SelfUser;

import app.update.ContentInfoReader;
import app.update.InAppUpdater;
import app.update.UpdateOnActivityStart;
import app.util.core.common.Config;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Creates the app's classes from its settings and sets them going; the screens take them from
 * here.
 */
public final class App extends Application {

    private ChatClient chatClient;
    private ChatDataSource chatDataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first so that logging from startChat and everything after it is printed.
        Timber.plant(new Timber.DebugTree());
        startChat(
                new Config(
                        getString(R.string.settings_chat_url),
                        getString(R.string.settings_ws_chat_url),
                        getString(R.string.settings_core_url)
                ),
                new AccessRepository(new SelfUser(getString(R.string.settings_user_id)), getString(R.string.settings_token))
        );
        // Lifecycle callbacks registered here fire for every activity of the app.
        registerActivityLifecycleCallbacks(new UpdateOnActivityStart(new InAppUpdater(this)));
    }

    /**
     * Creates the chat classes for the given servers and session.
     */
    public void startChat(final Config config, final AccessRepository accessRepository) {
        // One OkHttpClient serves the chat, upload and core clients alike.
        final OkHttpClient okHttpClient = new OkHttpClient();
        chatClient = new ChatClient(okHttpClient, config, accessRepository);
        // Defers building the core Apollo client until the first get(); synchronized makes
        // concurrent first calls share one instance instead of creating two.
        final Provider<CoreApolloClient> coreApolloClient = new Provider<CoreApolloClient>() {
            private CoreApolloClient client;

            @Override
            public synchronized CoreApolloClient get() {
                if (client == null) {
                    client = new CoreApolloClient(okHttpClient, config);
                }
                return client;
            }
        };
        chatDataSource = new ChatDataSource(
                accessRepository, chatClient, new AmazonClient(okHttpClient),
                new ContentInfoReader(getContentResolver()), Schedulers.io(), coreApolloClient
        );
    }

    /**
     * Null until onCreate has run startChat; a later startChat call replaces both instances.
     */
    public ChatClient getChatClient() {
        return chatClient;
    }

    public ChatDataSource getChatDataSource() {
        return chatDataSource;
    }
}
