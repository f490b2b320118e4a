/*
 * Stand-in for the app's statistics servers: it keeps the files of each day's zip that
 * StatisticsManager posts, and each online ping of StatisticsTask whose vrf is the MD5 of the rest
 * of its URL and the salt (the app's placeholder, the same value on both sides); other pings are
 * refused. The upload goes to the host that StatisticsManager's source names: this file reads it
 * from there rather than naming it, and routes it here through the JVM's proxy selector
 * rather than the hosts file.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class StatsServer extends StandInHandler {

    /** The host StatisticsManager posts the daily zip to, read from its class. */
    static final String UPLOAD_HOST = uploadHost();

    /** The salt the pings are signed with. */
    public String salt = "YOUR_STATS_SALT";

    /** The files of each uploaded zip, name to text, oldest upload first. */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();

    /** The query of each accepted ping, oldest first. */
    public final List<Map<String, String>> pings = new CopyOnWriteArrayList<Map<String, String>>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        if (request.path.endsWith("/phone_upload.html")) {
            uploads.add(unzip(filePart(request)));
            reply(exchange, 200, "text/plain", "ok");
            return;
        }
        StringBuilder url = new StringBuilder("http://").append(request.host).append(request.path).append('?');
        for (Map.Entry<String, String> field : request.query.entrySet()) {
            if (!field.getKey().equals("vrf")) {
                url.append(url.charAt(url.length() - 1) == '?' ? "" : "&").append(field.getKey()).append('=')
                    .append(field.getValue());
            }
        }
        if (md5(url + salt).equals(request.query.get("vrf"))) {
            pings.add(request.query);
            reply(exchange, 200, "text/plain", "ok");
        } else {
            reply(exchange, 403, "text/plain", "bad signature");
        }
    }

    /** The bytes of the one file part of a multipart/form-data body. */
    private static byte[] filePart(Request request) {
        String type = request.header("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        return Arrays.copyOfRange(request.body, body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--" + boundary));
    }

    private static Map<String, String> unzip(byte[] zip) throws IOException {
        Map<String, String> files = new LinkedHashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uploadHost() {
        try {
            Matcher upload = Pattern.compile("\"http://([^/\"]+)/phone_upload\\.html\"")
                .matcher(Files.readString(Path.of("src/main/java/com/mx/garralia/statistics/StatisticsManager.java")));
            return upload.find() ? upload.group(1) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the upload host's requests to this server, and every other as before. Android sets
     * the JVM's proxy selector back whenever an app starts, so each start of the server sets it.
     */
    static void routeUploadHost() {
        if (!(ProxySelector.getDefault() instanceof UploadRoute)) {
            ProxySelector.setDefault(new UploadRoute(ProxySelector.getDefault()));
        }
    }

    private static final class UploadRoute extends ProxySelector {
        private final ProxySelector before;

        UploadRoute(ProxySelector before) {
            this.before = before;
        }

        @Override
        public List<Proxy> select(URI uri) {
            return UPLOAD_HOST.equals(uri.getHost())
                ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 80))) : before.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
