/*
 * Immutable holder of one user id, set at construction and read through getUserId.
 */
package com.dravono.apps.data.model;

/**
 * The signed-in user.
 */
public final class SelfUser {

    private final String userId;

    public SelfUser(final String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return userId;
    }
}
