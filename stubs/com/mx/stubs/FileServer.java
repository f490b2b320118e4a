/*
 * Stand-in for the web hosts that files are downloaded from (files.example): it serves the files
 * of a folder the run gives it (stubs/data/files/, or one a test sets), and answers a request for
 * "Range: bytes=N-" with the rest of the file (206) unless a test turns ranges off. A test can send
 * a response in two parts: after partAfter bytes it waits until the test counts `resume` down, or,
 * with no latch, ends there as a dropped connection does.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class FileServer extends StandInHandler {

    public volatile File folder = new File("stubs/data/files");

    public volatile boolean ranges = true;

    public volatile int partAfter = -1;

    public volatile CountDownLatch resume;

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        File file = new File(folder, request.path);
        if (!file.isFile()) {
            reply(exchange, 404, "text/plain", "no such file: " + request.path);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = request.header("Range");
        int from = 0;
        if (ranges) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            // Only the open-ended form bytes=N- is honoured; a real HTTP server also answers
            // bytes=N-M and bytes=-N with 206, while here those get the whole file with 200.
            if (range != null && range.matches("bytes=\\d+-")) {
                from = Integer.parseInt(range.substring(6, range.length() - 1));
                exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        int part = partAfter < 0 ? bytes.length : Math.min(bytes.length, from + partAfter);
        CountDownLatch latch = resume;
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, part - from);
        out.flush();
        if (part < bytes.length) {
            partAfter = -1;
            try {
                if (latch == null || !latch.await(10, TimeUnit.SECONDS)) {
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
            out.write(bytes, part, bytes.length - part);
        }
        out.close();
    }
}
