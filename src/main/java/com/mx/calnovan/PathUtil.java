/*
 * String helpers for address handling: patterns that tell a typed web address from other schemes,
 * small helpers that slice a url, and marking of a search key in suggestion text with
 * TextAppearanceSpan.
 */
package com.mx.calnovan;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.mx.garralia.net.UrlParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PathUtil {

    /**
     * A web address typed with or without http(s)://. With the scheme any host is taken; without
     * it the host must be localhost, an IPv4 address or a dotted name ending in a letter TLD,
     * then an optional port. A path may follow. "www.example.com/a" matches, "hello world" does
     * not.
     */
    public static final Pattern HTTP_PATTERN = Pattern.compile(
            "(?i)^(https?://[^\\s/?#]+"
                    + "|(localhost|\\d{1,3}(\\.\\d{1,3}){3}|[^\\s/:?#.]+(\\.[^\\s/:?#.]+)*\\.\\p{L}{2,})"
                    + "(:\\d{1,5})?)([/?#]\\S*)?$");

    // Addresses of the other schemes the browser opens as they are
    public static final Pattern FILE_PATTERN = Pattern.compile(
            "(?i)^(about|javascript|data|content|ftp|file):\\S*$");

    // Input shaped like a web address
    public static final Pattern URL_PATTERN = HTTP_PATTERN;

    // A full http or https url, as a web view can load it
    public static final Pattern urlPattern = Pattern.compile("(?i)^https?://\\S+$");

    // Drops the query and fragment, so the result is a prefix of every variant of the page
    public static String normalizeUrl(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        // end starts at the full length, moves to the first '?' and then to an earlier '#'; e.g.
        // "a/b#x?y" and "a/b?q#f" both give "a/b".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    // scheme://host of the url, with no trailing slash
    public static String getBaseUrl(String url) {
        UrlParser parser = new UrlParser(url);
        return parser.scheme + "://" + parser.host;
    }

    // Everything up to and including the last '/', or "" when there is none
    public static String getDirectory(String path) {
        // With no '/', lastIndexOf gives -1 and substring(0, 0) gives ""; "a/b/c.txt" gives
        // "a/b/".
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    // The part after the last '/', ignoring any query
    public static String getFileName(String path) {
        // Only the query is cut, so a '#' fragment stays in the name; "a/b.html?x=1" gives
        // "b.html", and a path with no '/' comes back whole.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Applies the text appearance style to every occurrence of key in text, ignoring case. A
     * null or empty text or key gives text back as it is.
     */
    public static CharSequence highlight(Context context, String text, CharSequence key, int style) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Pattern.quote makes the key literal, so characters such as '.' or '(' match only
        // themselves; UNICODE_CASE extends case folding beyond ASCII.
        Matcher m = Pattern.compile(Pattern.quote(key.toString()),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        // find resumes after the previous match, so overlapping hits are not marked: key "aa" in
        // "aaa" marks only 0 to 2.
        while (m.find()) {
            // Each match gets its own span object, because setting one span a second time would
            // only move it to the new range.
            spannable.setSpan(new TextAppearanceSpan(context, style), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Same as highlight, with a String key.
     */
    public static CharSequence highlightMatch(Context context, String text, String key, int style) {
        return highlight(context, text, key, style);
    }
}
