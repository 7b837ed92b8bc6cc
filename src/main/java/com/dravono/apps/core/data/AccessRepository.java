package com.dravono.apps.core.data;

import com.dravono.apps.data.model.SelfUser;

import io.reactivex.Observable;

/**
 * The signed-in session. Sign-in itself is not part of this code: the app hands in the signed-in
 * user and the bearer token, and both are null while signed out.
 */
public final class AccessRepository {

    private final SelfUser selfUser;
    private final String bearerToken;

    public AccessRepository(final SelfUser selfUser, final String bearerToken) {
        this.selfUser = selfUser;
        this.bearerToken = bearerToken;
    }

    public final SelfUser getSelfUser() {
        return selfUser;
    }

    /**
     * Emits the bearer token, or fails while signed out.
     */
    public final Observable<String> requireBearerToken() {
        if (bearerToken == null) {
            return Observable.error(new IllegalStateException("Not signed in"));
        }
        return Observable.just(bearerToken);
    }
}
