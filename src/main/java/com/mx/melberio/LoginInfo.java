/*
 * Plain mutable holder; AccountManager fills a new one on each successful login and replaces it
 * with an empty one on logout.
 */
package com.mx.melberio;

/**
 * The session a login gives: the user id, the auth token and the hash key the sync requests
 * carry, and the name the device logged in under. All null while nobody is logged in.
 */
public final class LoginInfo {
    public String id;
    public String token;
    public String hashKey;
    public String deviceName;
}
