/*
 * Stand-in for the app's update server (AppConfig.configUrl): it builds the update XML that
 * UpdateXmlHandler parses from the data the run gives it (stubs/data/update/server.properties
 * and the resource files beside it, or what a test sets), and serves those files, the changelog,
 * the notice and the new version's package.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class UpdateServer extends StandInHandler {

    static final String FILES = "mm.browservendor.example/mxbrowser/res/";

    /** The folder of the server's files: server.properties, resources/ and the packages. */
    public File folder = new File("stubs/data/update");

    /** What the answer is built from: version.*, config.*, notice.* and resources.version. */
    public final Properties data = new Properties();

    /** While held, the update check waits for its answer, as a slow network would. */
    private volatile CountDownLatch held = new CountDownLatch(0);

    UpdateServer() {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "server.properties")),
                StandardCharsets.UTF_8)) {
            data.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds the answers to update checks until release. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        String path = request.path;
        if (path.endsWith("/update.jsp")) {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, 200, "text/xml; charset=utf-8", updateXml());
        } else if (path.endsWith("/res/changelog")) {
            reply(exchange, 200, "text/plain; charset=utf-8", data.getProperty("version.changelog", ""));
        } else if (path.endsWith("/res/notice")) {
            reply(exchange, 200, "text/plain; charset=utf-8", data.getProperty("notice.text", ""));
        } else {
            File file = new File(folder, path.substring(path.indexOf("/res/") + 5));
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "no such file: " + path);
            }
        }
    }

    /** The update XML: the resource files, the configuration keys, the version and the notice. */
    String updateXml() {
        String base = "http://" + FILES;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<resource>\n");
        File[] resources = new File(folder, "resources").listFiles();
        Arrays.sort(resources);
        for (File file : resources) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            xml.append(item("name", dot < 0 ? name : name.substring(0, dot),
                "version", data.getProperty("resources.version", "1"), "url", base + "resources/" + name));
        }
        xml.append("</resource>\n<configuration>\n");
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("config.")) {
                xml.append(item("key", key.substring(7), "value", data.getProperty(key), "option", ""));
            }
        }
        xml.append("</configuration>\n<version>\n");
        xml.append(item("name", "message", "url", base + "changelog"));
        xml.append(item("name", "browser", "url", base + data.getProperty("version.package"),
            "version", data.getProperty("version.code"), "vname", data.getProperty("version.name"),
            "autoupdate", data.getProperty("version.autoupdate", "true")));
        xml.append("</version>\n<notification>\n");
        xml.append(item("version", data.getProperty("notice.version", "0"), "url", base + "notice"));
        return xml.append("</notification>\n</update>\n").toString();
    }

    private static String item(String... attributes) {
        StringBuilder item = new StringBuilder("<item");
        for (int i = 0; i < attributes.length; i += 2) {
            item.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1]
                .replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
        }
        return item.append(" />\n").toString();
    }
}
