/*
 * Stand-in for the ad banner server (weldarel.BannerView.bannerUrl): ads are not rebuilt, so it
 * only answers the JSON that BannerLoaderThread parses, built from stubs/data/banner/
 * banner.properties (or what a test sets), with a new session id for a request that sends none.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public final class BannerServer extends StandInHandler {

    /** The banner's fields: src, target, next, closeable, bannerid, looptimeout and type. */
    public final Properties banner = new Properties();

    private final AtomicInteger sessions = new AtomicInteger();

    BannerServer() {
        try (InputStream in = new FileInputStream("stubs/data/banner/banner.properties")) {
            banner.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        String session = request.query.getOrDefault("sessionid", "session" + sessions.incrementAndGet());
        StringBuilder json = new StringBuilder("{\"banner\":{\"sessionid\":\"").append(session).append('"');
        for (String key : banner.stringPropertyNames()) {
            String value = banner.getProperty(key);
            boolean plain = key.equals("next") || key.equals("closeable") || key.equals("looptimeout");
            json.append(",\"").append(key).append("\":")
                .append(plain ? value : '"' + value.replace("\"", "\\\"") + '"');
        }
        reply(exchange, 200, "application/json", json.append("}}").toString());
    }
}
