/*
 * Splits a URL string into scheme, user info, host, port and path with one regular expression,
 * fills in defaults, and rebuilds a normalised URL in toString. The fields are public and mutable,
 * and toString reads them as they stand.
 */
package com.mx.garralia.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser {

    public String scheme;
    public String host;
    public int port;
    public String path;
    public String userInfo;

    /**
     * Every part is optional: group 1 is the scheme, 2 the user info before @, 3 a host name or
     * bracketed IPv6 literal, 4 the port digits and 5 the path up to the first #; the trailing .*
     * swallows the fragment, so it is dropped.
     */
    private static Pattern pattern = Pattern.compile(
            "(?:(http|https|file)\\:\\/\\/)" +
                    "?(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)" +
                    "?([-a-zA-Z0-9\\u00a0-\\ud7ff\\uf900-\\ufdcf\\ufdf0-\\uffef%_]+(?:\\.[-a-zA-Z0-9\\u00a0-\\ud7ff\\uf900-\\ufdcf\\ufdf0-\\uffef%_]+)*" +
                    "|\\[[0-9a-fA-F:\\.]+\\])" +
                    "?(?:\\:([0-9]*))?" +
                    "(\\/?[^#]*)?" +
                    ".*", Pattern.CASE_INSENSITIVE);

    public UrlParser(String url) {
        if (url == null) {
            throw new NullPointerException();
        }
        // Defaults that survive whenever a group is absent or does not match.
        this.scheme = "";
        this.host = "";
        this.port = -1;
        this.path = "/";
        userInfo = "";
        Matcher m = pattern.matcher(url);
        if (m.matches()) {
            String r = m.group(1);
            if (null != r) {
                this.scheme = r.toLowerCase();
            }
            r = m.group(2);
            if (null != r) {
                this.userInfo = r;
            }
            r = m.group(3);
            if (null != r) {
                this.host = r;
            }
            r = m.group(4);
            if ((null != r) && (r.length() > 0)) {
                try {
                    // A number too large for int, such as 99999999999, fails here, is printed, and
                    // leaves port at -1, which then becomes the scheme's default below.
                    this.port = Integer.parseInt(r);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            r = m.group(5);
            if ((null != r) && (r.length() > 0)) {
                // For "h?q=1" the host stops at '?', so group 5 is "?q=1" and path becomes
                // "/?q=1".
                if (r.charAt(0) == '/') {
                    this.path = r;
                } else {
                    this.path = "/" + r;
                }
            }

        }
        if ((this.port == 443) && this.scheme.equals("")) {
            this.scheme = "https";
        } else if (this.port == -1) {
            if (this.scheme.equals("https")) {
                this.port = 443;
            } else {
                this.port = 80;
            }
        }
        if (this.scheme.equals("")) {
            this.scheme = "http";
        }

    }

    @Override
    public final String toString() {
        String portStr = "";
        // The port is printed only when it differs from the scheme's default, e.g. http with 8080
        // gives ":8080"; for schemes other than http and https it is never printed.
        if (((this.port != 443) && this.scheme.equals("https"))
                || ((this.port != 80) && this.scheme.equals("http"))) {
            portStr = ":" + Integer.toString(this.port);
        }
        String userInStr = "";
        if (this.userInfo.length() > 0) {

            userInStr = this.userInfo + "@";

        }
        return scheme + "://" + userInStr + host + portStr + path;
    }

}
