/*
 * Stand-in for the app's crash report server (AppConfig.bugReportUrl): it keeps each posted
 * report's form fields, so that a run can read them back.
 */
package com.mx.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer extends StandInHandler {

    /** Each posted report's fields (OS, STACK_TRACE, PACKAGE_NAME, ...), oldest first. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

    @Override
    protected void answer(Request request, HttpExchange exchange) throws IOException {
        if ("POST".equals(request.method)) {
            reports.add(request.form());
            reply(exchange, 200, "text/plain", "ok");
        } else {
            reply(exchange, 405, "text/plain", "reports are posted");
        }
    }
}
