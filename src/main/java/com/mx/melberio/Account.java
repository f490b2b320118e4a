/*
 * Holds the user id read from the account store and cannot change after it is built.
 */
package com.mx.melberio;

/**
 * The account the browser runs under. An empty userId means nobody is logged in.
 */
public final class Account {
    public final String userId;

    Account(String userId) {
        this.userId = userId;
    }
}
