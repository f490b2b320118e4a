/*
 * Stand-in for the tab sync server (TabSyncManager's tabsync.example, and tabsync2.example
 * as its second host): it keeps the last tab file each user uploads (deflated and encrypted with
 * KEY, under the user's hash key) with its version. /tab/version answers the version kept for the
 * user last logged in on the asking device, /tab/download the URL of the kept file, which the
 * user's other device then fetches.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TabSyncServer extends StandInHandler {

    /** The 16-character key this deployment's tab files are encrypted with (TabSyncUtils.encryptionKey). */
    public static final String KEY = "stand-in-tab-key";

    /** One uploaded tab file and its version. */
    public static final class Tabs {
        public final int version;
        public final byte[] file;

        public Tabs(int version, byte[] file) {
            this.version = version;
            this.file = file;
        }
    }

    /** The last tabs uploaded, by the user's hash key. */
    public final Map<String, Tabs> kept = new ConcurrentHashMap<String, Tabs>();
    private final AccountServer accounts;

    TabSyncServer(AccountServer accounts) {
        this.accounts = accounts;
    }

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        try {
            if (request.path.equals("/tab/version")) {
                AccountServer.User user = accounts.devices.get(new JSONObject(request.text()).optString("device"));
                Tabs tabs = user == null ? null : kept.get(user.hashKey);
                reply(exchange, user == null ? 403 : 200, "application/json",
                    "{\"version\":" + (tabs == null ? 0 : tabs.version) + "}");
            } else if (request.path.startsWith("/tab/files/")) {
                Tabs tabs = kept.get(request.path.substring(11));
                reply(exchange, tabs == null ? 404 : 200, "application/octet-stream", tabs == null ? new byte[0] : tabs.file);
            } else {
                JSONObject data = new JSONObject(String.valueOf(request.query.get("data")));
                String hashKey = data.optString("hash_key");
                if (!isUser(hashKey)) {
                    reply(exchange, 403, "text/plain", "unknown hash key");
                } else if (request.path.equals("/tab/upload")) {
                    kept.put(hashKey, new Tabs(data.getInt("version"), request.body));
                    reply(exchange, 200, "text/plain", "ok");
                } else {
                    reply(exchange, 200, "text/plain",
                        kept.containsKey(hashKey) ? "http://" + request.host + "/tab/files/" + hashKey : "");
                }
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private boolean isUser(String hashKey) {
        for (AccountServer.User user : accounts.users.values()) {
            if (user.hashKey.equals(hashKey)) {
                return true;
            }
        }
        return false;
    }
}
