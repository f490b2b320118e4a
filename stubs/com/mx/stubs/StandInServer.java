/*
 * Stand-in for the app's servers, which can't be had here: one HTTP server on 127.0.0.1:80, and
 * HTTPS on 443 with a key that keytool makes at run time, that hands each request to the handler
 * of its Host header and path, one handler a service. The code's host names reach it through
 * src/test/resources/hosts; HTTPS is trusted through -Djavax.net.ssl.trustStore (see the pom).
 * The start and the tests start it with StandInServer.start().
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    static final File HOSTS = new File("src/test/resources/hosts");
    static final File KEYSTORE = new File("target/stand-in.p12");
    static final File TRUSTSTORE = new File("target/stand-in-trust.p12");
    static final String PASSWORD = "stand-in";

    private static StandInServer running;

    /** "host/path prefix" to the handler that serves it. */
    private final Map<String, StandInHandler> routes = new LinkedHashMap<String, StandInHandler>();

    public final UpdateServer update = new UpdateServer();
    public final SuggestServer suggest = new SuggestServer();
    public final FeedbackServer feedback = new FeedbackServer();
    public final ReportServer reports = new ReportServer();
    public final AppCenterServer appCenter = new AppCenterServer();
    public final CheckinServer checkin = new CheckinServer();
    public final VoteServer vote = new VoteServer();
    public final StatsServer stats = new StatsServer();
    public final BannerServer banner = new BannerServer();
    public final FileServer files = new FileServer();
    public final AccountServer accounts = new AccountServer();
    public final BookmarkSyncServer bookmarks = new BookmarkSyncServer(accounts);
    public final TabSyncServer tabs = new TabSyncServer(accounts);

    private StandInServer() {
        route(update, "mm.browservendor.example/mxbrowser/update.jsp",
            "mm.browservendor-intl.example/mxbrowser/update.jsp", UpdateServer.FILES);
        route(suggest, "suggestqueries.google.com/complete/search", "suggestion.baidu.com/su");
        route(feedback, "mm.browservendor.example/feedback/");
        route(reports, "mm.browservendor.example/bugcollect/");
        route(appCenter, "apps.example/webapp/", "appstore.example/webapp/", AppCenterServer.ICONS);
        route(checkin, "checkin.example/mxbrowser2/checkin/");
        route(vote, "mm.browservendor.example/mxbrowser/vote.php");
        route(stats, StatsServer.UPLOAD_HOST + "/phone_upload.html", "stats.cn-host.example/phone-1/online",
            "stats.intl-host.example/phone-1/online");
        route(banner, "banner.example/banner");
        route(files, "files.example/");
        route(accounts, "passport.example/api/", "profile-api.user.accounts.example/register",
            "profile-api.user.accounts-cn.example/register");
        route(bookmarks, "passport.example/api/bookmarks");
        route(tabs, "tabsync.example/tab/", "tabsync2.example/tab/");
    }

    /** Starts the server once, or returns the one that runs. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                StandInServer server = new StandInServer();
                InetAddress loopback = InetAddress.getByName("127.0.0.1");
                HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                for (HttpServer each : new HttpServer[] {http, https}) {
                    each.createContext("/", server::dispatch);
                    each.setExecutor(Executors.newCachedThreadPool(task -> {
                        Thread thread = new Thread(task, "stand-in server");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    each.start();
                }
                running = server;
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("the stand-in server can't start", e);
            }
        }
        StatsServer.routeUploadHost();
        return running;
    }

    private void route(StandInHandler handler, String... prefixes) {
        for (String prefix : prefixes) {
            routes.put(prefix, handler);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String target = host(exchange) + exchange.getRequestURI().getPath();
        String best = null;
        for (String prefix : routes.keySet()) {
            if (target.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            StandInHandler.reply(exchange, 404, "text/plain", "no stand-in serves " + target);
            exchange.close();
        } else {
            routes.get(best).handle(exchange);
        }
    }

    static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return (colon < 0 ? host : host.substring(0, colon)).toLowerCase();
    }

    /** The TLS context of a key for every name in the hosts file, made by keytool on first use. */
    private static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (!KEYSTORE.exists() || !TRUSTSTORE.exists()) {
            StringBuilder names = new StringBuilder();
            for (String line : Files.readAllLines(HOSTS.toPath())) {
                String[] fields = line.trim().split("\\s+");
                for (int i = 1; i < fields.length && !line.trim().startsWith("#"); i++) {
                    names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(fields[i]);
                }
            }
            KEYSTORE.getParentFile().mkdirs();
            File cert = new File(KEYSTORE.getParentFile(), "stand-in.cer");
            keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stand-in", "-ext", names.toString(),
                "-keystore", KEYSTORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            keytool("-exportcert", "-alias", "stand-in", "-keystore", KEYSTORE.getPath(),
                "-storepass", PASSWORD, "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", cert.getPath(),
                "-keystore", TRUSTSTORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }
}
