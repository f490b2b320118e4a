/*
 * Stand-in for the bookmark sync server (BookmarkSyncHelper.syncUrl on passport.example): it keeps
 * the last bookmark rows each signed-in user sends, with their version. A device that sends an
 * older version gets the kept rows back; one that is up to date leaves its rows, and the version
 * goes up when they differ from the kept ones.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BookmarkSyncServer extends StandInHandler {

    /** The rows a user synced last (a JSON array as the app sends it) and their version. */
    public static final class Bookmarks {
        public int version;
        public String rows = "[]";
    }

    /** The kept bookmarks by user id. */
    public final Map<String, Bookmarks> kept = new ConcurrentHashMap<String, Bookmarks>();
    private final AccountServer accounts;

    BookmarkSyncServer(AccountServer accounts) {
        this.accounts = accounts;
    }

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        Map<String, String> form = request.form();
        AccountServer.User user = accounts.signedIn(form);
        if (user == null) {
            reply(exchange, 200, "application/json", "{\"code\":6}");
            return;
        }
        Bookmarks held = kept.computeIfAbsent(user.uid, uid -> new Bookmarks());
        synchronized (held) {
            if (Integer.parseInt(form.get("version")) < held.version) {
                reply(exchange, 200, "application/json",
                    "{\"code\":1,\"version\":" + held.version + ",\"bookmarks\":" + held.rows + "}");
                return;
            }
            if (!held.rows.equals(form.get("bookmarks"))) {
                held.rows = form.get("bookmarks");
                held.version++;
            }
            reply(exchange, 200, "application/json", "{\"code\":1,\"version\":" + held.version + "}");
        }
    }
}
