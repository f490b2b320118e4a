/*
 * Stand-in for the app's feedback server (AppConfig.feedbackUrl): it serves the feedback form
 * whose fields DeviceInfoScript fills, keeps what is posted, and answers ?action=check with the
 * count of replies it holds for the device and ?action=get with those replies. The replies are
 * the data the run gives it.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackServer extends StandInHandler {

    private static final String[] FIELDS = {"app_name", "sdk", "device_model", "deviceid", "channelid",
        "package_name", "version_code", "version_name", "revision_svn"};

    /** The replies held for each device id. */
    public final Map<String, List<String>> replies = new ConcurrentHashMap<String, List<String>>();

    /** Each posted form, oldest first. */
    public final List<Map<String, String>> posted = new CopyOnWriteArrayList<Map<String, String>>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        List<String> held = replies.getOrDefault(String.valueOf(request.query.get("deviceid")), new ArrayList<String>());
        String action = request.query.get("action");
        if ("POST".equals(request.method)) {
            posted.add(request.form());
            reply(exchange, 200, "text/html; charset=utf-8", page("<p>Thank you for your feedback.</p>"));
        } else if ("check".equals(action)) {
            reply(exchange, 200, "application/json", "{\"messages\":" + held.size() + "}");
        } else if ("get".equals(action)) {
            StringBuilder list = new StringBuilder("<ul>");
            for (String text : held) {
                list.append("<li>").append(escape(text)).append("</li>");
            }
            reply(exchange, 200, "text/html; charset=utf-8", page(list.append("</ul>").toString()));
        } else {
            StringBuilder form = new StringBuilder("<form method=\"post\" action=\"feedback.php\">");
            for (String field : FIELDS) {
                form.append("<input type=\"hidden\" name=\"").append(field).append("\" id=\"").append(field).append("\">");
            }
            form.append("<textarea name=\"content\"></textarea><input type=\"submit\" value=\"Send\"></form>");
            reply(exchange, 200, "text/html; charset=utf-8", page(form.toString()));
        }
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title></head><body>"
            + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
