/*
 * Stand-in for the account service, a sign-in service that can't be had here: the API that
 * AccountManager calls on passport.example (login, profile, avatar) and RegisterManager's HTTPS
 * register host. It registers users, answers their logins and profile requests, refuses a wrong
 * password (code 6) and an unknown account (code 7), and keeps the avatar each user sends. It
 * accepts the register form's app id as the app sends it.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer extends StandInHandler {

    /** One registered user: its id, password, the hash key its synced tabs go under, its avatar. */
    public static final class User {
        public final String uid;
        public final String email;
        final String password;
        public final String hashKey = UUID.randomUUID().toString();
        public volatile byte[] avatar;

        User(String uid, String email, String password) {
            this.uid = uid;
            this.email = email;
            this.password = password;
        }
    }

    /** The registered users by e-mail. */
    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
    /** The user last logged in on each device. */
    public final Map<String, User> devices = new ConcurrentHashMap<String, User>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        Map<String, String> form = request.form();
        JSONObject json = new JSONObject();
        try {
            if (request.path.endsWith("/register")) {
                String email = form.get("email");
                boolean added;
                synchronized (users) {
                    added = email != null && users.putIfAbsent(email,
                        new User(String.valueOf(1000 + users.size()), email, form.get("password"))) == null;
                }
                json.put("code", added ? 0 : 1).put("msg", added ? "ok" : "email_exist");
            } else if (request.path.endsWith("/login")) {
                User user = users.get(String.valueOf(form.get("account")));
                if (user == null || !user.password.equals(form.get("password"))) {
                    json.put("code", user == null ? 7 : 6);
                } else {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, user);
                    devices.put(String.valueOf(form.get("device")), user);
                    json.put("code", 1).put("uid", user.uid).put("token", token).put("hash_key", user.hashKey);
                }
            } else if ("GET".equals(request.method)) {
                User user = byUid(request.query.get("uid"));
                if (user == null || user.avatar == null) {
                    reply(exchange, 404, "text/plain", "no avatar");
                } else {
                    reply(exchange, 200, "image/png", user.avatar);
                }
                return;
            } else {
                User user = signedIn(form);
                if (user == null) {
                    json.put("code", 6);
                } else if (request.path.endsWith("/avatar")) {
                    user.avatar = Base64.getMimeDecoder().decode(form.get("avatar"));
                    json.put("code", 1);
                } else {
                    json.put("code", 1).put("nickname", user.email.substring(0, user.email.indexOf('@')))
                        .put("avatar", user.avatar == null ? "" : "http://passport.example/api/avatar?uid=" + user.uid)
                        .put("points", "0").put("credits", "0").put("online_hours", "0");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply(exchange, 200, "application/json", json.toString());
    }

    /** The user of a request's uid and token, or null when they name no session. */
    User signedIn(Map<String, String> form) {
        User user = sessions.get(String.valueOf(form.get("token")));
        return user != null && user.uid.equals(form.get("uid")) ? user : null;
    }

    User byUid(String uid) {
        for (User user : users.values()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }
}
