/*
 * Sends HTTP GET and form-encoded POST requests through Apache HttpClient and opens
 * HttpURLConnection instances, routing both through a fixed proxy host whenever
 * BrowserUtil.useProxy() returns true. get and post each build a fresh client from createClient,
 * set browser-like headers via applyHeaders, execute, and log the response. fetchBytes and
 * fetchText sit on top of get, read the whole entity into memory and gunzip it when the
 * Content-Encoding header mentions gzip. No state is kept between calls apart from the static
 * proxy check.
 */
package com.mx.garralia.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import com.mx.calnovan.Logger;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {

    /**
     * setHeader replaces any header of the same name, while Accept-Encoding is appended with
     * addHeader; because gzip is advertised here, readers of the body must check isGzipped before
     * using it.
     */
    private static void applyHeaders(HttpRequestBase httpRequestBase) {
        httpRequestBase.setHeader("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        httpRequestBase.setHeader("User-Agent",
                "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.3) Gecko/2008101315 Ubuntu/8.10 (intrepid) Firefox/3.0.3");
        httpRequestBase.setHeader("Accept-Charset",
                "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
        httpRequestBase.addHeader("Accept-Encoding", "gzip,deflate");
    }

    /**
     * Builds a new DefaultHttpClient on every call, so get and post never share a client. When
     * BrowserUtil.useProxy() is true, every request goes through the fixed HTTP proxy on port
     * 80.
     */
    public static HttpClient createClient() {
        HttpClient httpClient = new DefaultHttpClient();
        if (BrowserUtil.useProxy()) {
            HttpHost host = new HttpHost("10.0.0.172", 80);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
        }
        return httpClient;
    }

    /**
     * Creates the connection object without connecting, using the same proxy host and port as
     * createClient when BrowserUtil.useProxy() is true. An IOException is printed and null is
     * returned, so callers must check for null; the cast assumes an http or https URL.
     */
    public static HttpURLConnection openConnection(URL url) {
        HttpURLConnection httpConn = null;
        try {
            if (BrowserUtil.useProxy()) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
                httpConn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                httpConn = (HttpURLConnection) url.openConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpConn;
    }

    /**
     * Uses a throwaway client per call; a non-2xx status is returned as a normal response, and
     * only transport failures surface as IOException.
     */
    public static HttpResponse get(String url) throws IOException {
        HttpGet request = new HttpGet(url);
        applyHeaders(request);
        HttpResponse response = HttpHelper.createClient()
                .execute(request);
        if (response != null) {
            logResponse(response, url);
        }
        return response;
    }

    /**
     * Returns the body whatever the status code, so an error page comes back as bytes too, unlike
     * fetchText, which checks for 200.
     */
    public static byte[] fetchBytes(String url) throws IOException {
        HttpResponse res = get(url);
        byte[] resBytes = null;
        if (res != null) {
            resBytes = EntityUtils.toByteArray(res.getEntity());
            if (isGzipped(res)) {
                resBytes = gunzip(resBytes);
            }
        }
        return resBytes;
    }

    public static String fetchText(String url) throws IOException {
        String resText = null;
        HttpResponse res = get(url);
        // Any status other than 200 yields null rather than an exception.
        if (res != null && res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            byte[] bytes = EntityUtils.toByteArray(res.getEntity());
            if (isGzipped(res)) {
                bytes = gunzip(bytes);
            }
            // The charset is read from the entity's Content-Type, e.g. text/html;charset=GBK
            // decodes as GBK while plain text/html falls back to UTF-8; an unsupported charset
            // name makes new String throw UnsupportedEncodingException, an IOException that
            // propagates.
            String encoding = EntityUtils.getContentCharSet(res.getEntity());
            if (encoding == null) {
                encoding = "UTF-8";
            }
            resText = new String(bytes, encoding);
        }
        return resText;
    }

    public static HttpResponse post(String url, List<NameValuePair> params) throws IOException {
        // Fields are URL-encoded as UTF-8 into the form body; the content-charset parameter below
        // also makes the client use UTF-8 for the request content.
        UrlEncodedFormEntity req = new UrlEncodedFormEntity(params, "UTF-8");
        HttpPost request = new HttpPost(url);
        HttpClient httpClient = HttpHelper.createClient();
        httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        applyHeaders(request);
        request.setEntity(req);
        HttpResponse response = httpClient.execute(request);
        if (response != null) {
            logResponse(response, url);
        }
        return response;
    }

    /**
     * Matches gzip anywhere in the Content-Encoding value, ignoring case, so GZIP or x-gzip both
     * count; a deflate-encoded body is returned as received.
     */
    private static boolean isGzipped(HttpResponse response) {
        Header contentEncoding = response.getEntity().getContentEncoding();
        String ce = null;
        if (contentEncoding != null) {
            ce = contentEncoding.getValue();
        }
        if (ce != null && ce.toLowerCase().indexOf("gzip") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Logs at info level the URL, status line, entity charset and then every response header as
     * name and value.
     */
    private static void logResponse(HttpResponse response, String url) {
        Logger.info("MxHttpClient", "request url: " + url);
        Logger.info("MxHttpClient", "got response  (status line): " + response.getStatusLine());
        Header headers[] = response.getAllHeaders();
        // A response without a body (e.g. 204) has no entity and so no charset.
        Logger.info("MxHttpClient",
                "charset:" + (response.getEntity() == null ? null : EntityUtils.getContentCharSet(response.getEntity())));
        for (int i = 0; i < headers.length; i++) {
            Header h = headers[i];
            Logger.info("MxHttpClient", "header " + h.getName() + " -> " + h.getValue());
        }
    }

    /**
     * Decodes in 1024-byte chunks. Errors are printed rather than thrown, and whatever was decoded
     * before the error is returned, so a truncated stream yields a partial body, and an empty or
     * non-gzip body an empty one.
     */
    private static byte[] gunzip(byte[] b) {

        byte[] result = null;

        GZIPInputStream gzip = null;
        ByteArrayInputStream bi = null;
        byte[] buf = new byte[1024];
        int num = -1;
        ByteArrayOutputStream baos = null;

        try {
            bi = new ByteArrayInputStream(b);
            baos = new ByteArrayOutputStream();
            gzip = new GZIPInputStream(bi);
            // Each read returns up to 1024 decoded bytes; -1 marks the end of the gzip stream.
            while ((num = gzip.read(buf)) != -1) {
                baos.write(buf, 0, num);
                baos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != gzip) {
                    gzip.close();
                }
                if (null != bi) {
                    bi.close();
                }
                if (null != baos) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached even after a decoding error, because the catch above only prints and the finally
        // only closes the streams.
        result = baos.toByteArray();

        return result;
    }
}
