/*
 * Stand-in for the app's vote server (AppConfig.voteUrl and voteStatusUrl): it counts the votes
 * each device (imei) sends with a status, and answers every request with that device's count.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VoteServer extends StandInHandler {

    /** The votes of each imei. */
    public final Map<String, Integer> votes = new ConcurrentHashMap<String, Integer>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        String imei = request.query.getOrDefault("imei", "");
        if (request.query.containsKey("status")) {
            votes.merge(imei, 1, Integer::sum);
        }
        reply(exchange, 200, "text/plain", String.valueOf(votes.getOrDefault(imei, 0)));
    }
}
