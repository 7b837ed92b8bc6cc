/*
 * Holds three server addresses given once at construction: chat over HTTP, chat over WebSocket,
 * and the core API; the getters return them unchanged.
 */
package app.util.core.common;

/**
 * The server addresses, set from the app's settings.
 */
public final class Config {

    private final String chatUrl;
    private final String wsChatUrl;
    private final String coreUrl;

    public Config(final String chatUrl, final String wsChatUrl, final String coreUrl) {
        this.chatUrl = chatUrl;
        this.wsChatUrl = wsChatUrl;
        this.coreUrl = coreUrl;
    }

    public final String getChatUrl() {
        return chatUrl;
    }

    public final String getWsChatUrl() {
        return wsChatUrl;
    }

    /**
     * Read by CoreApolloClient as its Apollo server url.
     */
    public final String getCoreUrl() {
        return coreUrl;
    }
}
