/*
 * Stand-in for the two search engines' suggest services that UrlSuggestionProvider asks
 * (fetchGoogleSuggestions, fetchBaiduSuggestions): it answers each query with the phrases of a
 * word list (stubs/data/suggest/words.txt, one phrase a line, or what a test sets) that start
 * with the query, in the format each engine's reader parses.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SuggestServer extends StandInHandler {

    /** The phrases suggested from, in the order they are offered. */
    public final List<String> words = new CopyOnWriteArrayList<String>();

    SuggestServer() {
        try {
            for (String line : Files.readAllLines(new File("stubs/data/suggest/words.txt").toPath())) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        boolean first = request.host.startsWith("suggestqueries.");
        String query = String.valueOf(request.query.get(first ? "qu" : "wd"));
        StringBuilder list = new StringBuilder();
        for (String phrase : matches(query)) {
            list.append(list.length() == 0 ? "" : ",").append(first ? "[" + quote(phrase) + "]" : quote(phrase));
        }
        if (first) {
            // a JSON array: the query, then one array a suggestion, its text first
            reply(exchange, 200, "application/json; charset=utf-8", "[" + quote(query) + ",[" + list + "]]");
        } else {
            // a script call around a JSON object whose "s" holds the suggestions
            reply(exchange, 200, "text/javascript; charset=utf-8",
                "suggest({\"q\":" + quote(query) + ",\"s\":[" + list + "]});");
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The phrases that start with query, ignoring case, ten at most. */
    private List<String> matches(String query) {
        List<String> found = new ArrayList<String>();
        String lower = query.toLowerCase(Locale.ROOT);
        for (String phrase : words) {
            if (found.size() < 10 && phrase.toLowerCase(Locale.ROOT).startsWith(lower)) {
                found.add(phrase);
            }
        }
        return found;
    }
}
