/*
 * Stand-in: the base of each handler of StandInServer, the one server that stands in for the
 * app's servers, which can't be had here. It keeps every request it is sent, so that a run can
 * read them back, and gives its subclass the request's query, form and body.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class StandInHandler implements HttpHandler {

    /** One request as it was received. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.host = StandInServer.host(exchange);
            this.path = exchange.getRequestURI().getPath();
            this.query = decode(exchange.getRequestURI().getRawQuery());
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }

        /** The body read as an application/x-www-form-urlencoded form. */
        public Map<String, String> form() {
            return decode(text());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** Every request this handler was sent, oldest first. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, exchange.getRequestBody().readAllBytes());
            received.add(request);
            answer(request, exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Answers one request. */
    protected abstract void answer(Request request, HttpExchange exchange) throws IOException;

    protected static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        reply(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    protected static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
