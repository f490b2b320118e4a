/*
 * Stand-in for the app's check-in server (MxActivityClientView's checkin.php, over HTTPS): each
 * request checks its device (imei) in, and the answer is that device's page, with the number of
 * check-ins it has made.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CheckinServer extends StandInHandler {

    /** The check-ins of each imei. */
    public final Map<String, Integer> checkins = new ConcurrentHashMap<String, Integer>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        String imei = request.query.getOrDefault("imei", "");
        int count = checkins.merge(imei, 1, Integer::sum);
        reply(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>Check-in</title></head><body><p>Device " + imei.replace("&", "&amp;").replace("<", "&lt;")
            + " has checked in " + count + " times.</p></body></html>");
    }
}
