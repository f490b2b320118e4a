/*
 * Stand-in for the app center's catalogue server (AppCateLoader and MxAppCenterActivity at
 * apps.example, AppCenterFetchSortsTask at appstore.example): it serves the categories
 * (webapp/appstore.php) and each category's web apps (webapp/fetchapp.php?cateid=N) of the
 * catalogue the run gives it (stubs/data/appcenter/catalogue.txt) in the JSON the app parses, or
 * a page that a test hands it for a category, and the apps' icons from the icons/ folder beside
 * it (icons.example/webapp/appcenter/).
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppCenterServer extends StandInHandler {

    static final String ICONS = "icons.example/webapp/appcenter/";

    /** The folder of the catalogue: catalogue.txt and icons/. */
    public File folder = new File("stubs/data/appcenter");

    /**
     * Pages that a test hands it, by category id, answered in place of that category's apps while
     * they are here (as a network's own page answers when the server can't be reached).
     */
    public final Map<String, String> pages = new ConcurrentHashMap<String, String>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        if (request.path.startsWith("/webapp/appcenter/")) {
            File icon = new File(folder, "icons/" + new File(request.path).getName());
            if (icon.isFile()) {
                reply(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "no such icon: " + request.path);
            }
        } else if (request.path.endsWith("/appstore.php")) {
            reply(exchange, 200, "application/json; charset=utf-8", json(null));
        } else if (request.path.endsWith("/fetchapp.php") && pages.containsKey(request.query.get("cateid"))) {
            reply(exchange, 200, "text/html; charset=utf-8", pages.get(request.query.get("cateid")));
        } else if (request.path.endsWith("/fetchapp.php")) {
            reply(exchange, 200, "application/json; charset=utf-8", json(request.query.get("cateid")));
        } else {
            reply(exchange, 404, "text/plain", "no such page: " + request.path);
        }
    }

    /**
     * The catalogue's categories ({"appcate":[{"cateid","title"}]}), or, for a category id, its
     * apps ({"webapps":[{"appname","desc","url","screen","icon"}]}). A line "category ID | title"
     * starts a category; each line "app name | description | url | screen | icon file" under it
     * is one of its apps.
     */
    String json(String cateId) throws IOException {
        StringBuilder json = new StringBuilder(cateId == null ? "{\"appcate\":[" : "{\"webapps\":[");
        String category = null;
        for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.replaceFirst("^(category|app) ", "").split("\\s*\\|\\s*");
            if (line.startsWith("category ")) {
                category = fields[0];
                if (cateId == null) {
                    json.append(json.length() > 12 ? "," : "").append("{\"cateid\":").append(category)
                        .append(",\"title\":").append(quote(fields[1])).append('}');
                }
            } else if (line.startsWith("app ") && category.equals(cateId)) {
                json.append(json.length() > 12 ? "," : "").append("{\"appname\":").append(quote(fields[0]))
                    .append(",\"desc\":").append(quote(fields[1])).append(",\"url\":").append(quote(fields[2]))
                    .append(",\"screen\":").append(quote(fields[3]))
                    .append(",\"icon\":").append(quote("http://" + ICONS + fields[4])).append('}');
            }
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
