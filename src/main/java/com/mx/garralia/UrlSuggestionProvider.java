/*
 * Builds the address-bar suggestion list for a typed query, with MAX_NUMBERS as a soft cap. search
 * chooses sources by dataSrc. The local source queries the history and bookmark tables of the user
 * database, a top-sites JSON file and rule-based URL completions. The network source asks the
 * current search engine's suggestion service instead. Every helper appends SuggestionItems to the
 * one shared list, most first checking its size and skipping items equal to one already present,
 * so sources run earlier take the higher positions. Parsed top sites and fetched favicons are kept
 * in static weak caches and rebuilt once collected.
 */
package com.mx.garralia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.HttpHelper;
import com.mx.calnovan.Logger;
import com.mx.calnovan.PathUtil;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlSuggestionProvider implements SuggestionProvider
{
    private static final String TAG = "UrlSuggestionProvider";
    /**
     * Helpers stop adding once the list reaches this size, but the search-engine item and the URL
     * completions are added without a per-item check, so the final list can run slightly longer.
     */
    private static final int MAX_NUMBERS = 20;
    /**
     * Above this size the search-engine item is inserted at index 2 instead of appended.
     */
    private static final int DEFAULT_TOP = 3;

    /**
     * A null orderBy leaves row order to SQLite.
     */
    private static final String noOrderBy = null;
    private static final String[] buildLikePatterns(String pattern)
    {
        String[] selectionArgs = new String[3];
        selectionArgs[0] = pattern + "%";
        selectionArgs[1] = "%://" + pattern + "%";
        selectionArgs[2] = "%." + pattern + "%";
        return selectionArgs;
    }

    private Context context;
    /**
     * Used as the url of the first items offered for an empty query.
     */
    private static String[] subdomainPrefixes = {"wap.", "3g.", "m.", "www."};
    private static String[] schemes = {"http://", "https://"};

    public UrlSuggestionProvider(Context context)
    {
        this.context = context;
    }

    @Override
    public final List<SuggestionItem> search(String dataSrc, String queryString)
    {
        Logger.verbose(TAG, "query; dataSrc:" + dataSrc + "; queryString:" + queryString);

        String query;
        if (queryString == null)
        {
            query = "";
        }
        else
        {
            query = queryString;
        }

        List<SuggestionItem> list = new ArrayList<SuggestionItem>();
        // An empty or null query ignores dataSrc and returns defaults: the four prefixes,
        // often-visited history, bookmarks, then every top site, since every url starts with the
        // empty string.
        if (TextUtils.isEmpty(query))
        {

            addDefaultSuggestions(list);
            addTopSiteSuggestions(list, "");
    
        }
        else
        {
            // dataSrc must be non-null here. The local sources run in this order, each except the
            // search item only while the list is under MAX_NUMBERS: history with more than 5
            // visits, top sites, bookmarks by url, the search item, history with 5 or fewer
            // visits, URL completions, then history and bookmarks matched anywhere in title or
            // url.
            if (dataSrc.equals("content://mx.history"))
            {
                Logger.verbose(TAG,"query from history & bookmark");
                addHistoryByVisits(list, query, true);
                addTopSiteSuggestions(list, query);

                // Bookmarks are matched by url only here; title matches come in the last pass.
                if (list.size() < MAX_NUMBERS)
                    addBookmarkCursor(list, BrowserDatabase.getInstance().getUserDatabase().query(
                            "bookmark", DbProjections.BOOKMARK_PROJECTION,
                            "type=0 AND ( url LIKE ? OR url LIKE ? OR url LIKE ? ) ",
                            buildLikePatterns(query), null, null, noOrderBy), query);

                // Only text that PathUtil.URL_PATTERN does not match gets this item, whose key is
                // the search URL that SearchEngineManager builds for the text.
                if (!TextUtils.isEmpty(query) && !PathUtil.URL_PATTERN.matcher(query).matches())
                {
                    SuggestionItem item = new SuggestionItem();
                    item.url = query;
                    item.subtitle = context.getString(R.string.search_suggestion);
                    item.key = SearchEngineManager.getInstance().buildSearchUrl(item.url);
                    item.iconResId = R.drawable.addr_btn_search;
                    item.title = query;
                    // Example: with 5 items already listed, the search item becomes the third
                    // entry; with 3 or fewer it goes last.
                    if (list.size() > DEFAULT_TOP)
                    {
                        // insert the search suggestion item to list
                        list.add(2, item);
                    }
                    else
                    {
                        list.add(item);
                    }
                }
                // Less-visited history is appended after the search item, so it always ranks below
                // it.
                addHistoryByVisits(list, query, false);
                
                if (list.size() < MAX_NUMBERS)
                {
                    // Completions are built from this lowercased text, while item titles keep the
                    // query as typed.
                    String header = query.toLowerCase();
                    String fullUrl = null;
                    if (header.matches("h|ht|htt|http(s)?(:|:/|://)?"))
                    {
                        if (!header.startsWith("https"))
                        {
                            addUrlSuggestion(list, "http://", query);
                        }
                        addUrlSuggestion(list, "https://", query);
                    }
                    else
                    {
                        String checkHeader = header;
                        if (!(header.startsWith("http://") || header.startsWith("https://")))
                        {
                            fullUrl = "http://" + checkHeader;
                        }
                        else
                        {
                            int idx = header.indexOf("://");
                            checkHeader = header.substring(idx + "://".length());
                            fullUrl = header;
                            header = checkHeader;
                        }

                        // Only host-like text, starting with a letter or digit and holding only
                        // letters, digits, _, - and dots, gets completions; text with / or a space
                        // gets none.
                        if (checkHeader.matches("[0-9A-Za-z][0-9A-Za-z_\\-\\.]*"))
                        {
                            // True when no .com, .cn, .net or / starts anywhere in the text, so
                            // the top-level domain is still unfinished.
                            if (checkHeader.matches("^((?!(\\.com\\.?|\\.cn\\.?|\\.net\\.?|/)).)*$"))
                            {
                                if (checkHeader.endsWith(".c"))
                                {
                                    addUrlSuggestion(list, fullUrl + "om", query);

                                    if (isChinaRegion())
                                    {
                                        addUrlSuggestion(list, fullUrl + "n", query);
                                        addUrlSuggestion(list, fullUrl + "om.cn", query);
                                    }
                                }
                                else if (checkHeader.endsWith(".co"))
                                {
                                    addUrlSuggestion(list, fullUrl + "m", query);

                                    if (isChinaRegion())
                                    {
                                        addUrlSuggestion(list, fullUrl + "m.cn", query);
                                    }
                                }
                                else if (!checkHeader.equals("www."))
                                {
                                    String suffix = fullUrl;

                                    if (checkHeader.matches("^[0-9a-z].*"))
                                    {
                                            if (fullUrl.endsWith("."))
                                            {
                                                suffix = fullUrl.substring(0, fullUrl.length() - 1);
                                            }

                                            addUrlSuggestion(list, suffix + ".com", query);

                                            if (isChinaRegion())
                                            {
                                                addUrlSuggestion(list, suffix + ".cn", query);

                                                addUrlSuggestion(list, suffix + ".com.cn", query);
                                            }

                                    }
                                }
                            }
                            else if (checkHeader.matches(".*(\\.com)(\\.?)$"))
                            {
                                if (checkHeader.indexOf("/") == -1)
                                {
                                    if (isChinaRegion())
                                    {
                                        String domain = fullUrl;

                                        if (fullUrl.endsWith("."))
                                        {
                                            domain = fullUrl.substring(0, fullUrl.length() - 1);
                                        }

                                        addUrlSuggestion(list, domain + ".cn", query);
                                    }
                                }
                            }
                        }
                    }
                }

                // These last two passes match the query anywhere in title or url, picking up pages
                // the prefix passes missed; SQLite LIKE ignores ASCII case by default.
                if (list.size() < MAX_NUMBERS)
                {
                    SQLiteDatabase userDb = BrowserDatabase.getInstance().getUserDatabase();
                    String likePattern = "%" + query + "%";
                    Cursor cursor = userDb.query("history", DbProjections.HISTORY_PROJECTION,
                            "title LIKE ? OR url LIKE ? ", new String[]{likePattern, likePattern},
                            null, null, "visits DESC, last_visit DESC");
                    addHistoryCursor(list, cursor, query);
                }

                if (list.size() < MAX_NUMBERS)
                {
                    SQLiteDatabase userDb = BrowserDatabase.getInstance().getUserDatabase();
                    String likePattern = "%" + query + "%";
                    Cursor cursor = userDb.query("bookmark",
                            DbProjections.BOOKMARK_PROJECTION,
                            "type=0 AND ( title LIKE ? OR url LIKE ? ) ",
                            new String[]{likePattern, likePattern}, null, null, noOrderBy);
                    addBookmarkCursor(list, cursor, query);
                }

            }
            // The engine is chosen by whether SearchEngineManager's searchUrl contains "google" or
            // "baidu"; any other engine leaves the list empty.
            if (dataSrc.equals("content://suggestion.searchengine"))
            {
                    Logger.verbose(TAG,"query from network");
                    String searchUrl = SearchEngineManager.getInstance().searchUrl;
                    if (searchUrl.contains("google"))
                    {
                        fetchGoogleSuggestions(list, query);
                    }
                    else if (searchUrl.contains("baidu"))
                    {
                        fetchBaiduSuggestions(list, query);
                    }
            }
        }
        return list;

    }

    /**
     * The item's url and key are the completed URL and its title is the raw query. An item equal
     * to one already listed is skipped, and the list cap is not checked here.
     */
    private static final void addUrlSuggestion(List list, String url, String replaceTitle)
    {
        Logger.verbose("UrlSuggestProvider", "auto complete url: " + url);
        
        SuggestionItem item = new SuggestionItem();
        item.url = url;
        item.title = replaceTitle;
        item.key = url;
        if (!list.contains(item))
            list.add(item);
    }

    /**
     * Gates the .cn completions on AppConfig's country being "cn" in any letter case.
     */
    private static boolean isChinaRegion()
    {
        return AppConfig.getInstance().getCountry().equalsIgnoreCase("cn");
    }

    /**
     * getColumnIndexOrThrow throws if the cursor lacks a column, and the finally block closes the
     * cursor whether the walk ends normally or throws. Each item's url holds the row title, its
     * subtitle and key hold the row url, and its title is replaceTitle.
     */
    private static void addHistoryCursor(List list, Cursor cursor, String replaceTitle)
    {
        try
        {
            if (cursor != null)
            {
                int titlePosition = cursor.getColumnIndexOrThrow("title");
                int urlPosition = cursor.getColumnIndexOrThrow("url");
                int faviconPosition = cursor.getColumnIndexOrThrow("favicon");
                
                boolean hasNext = cursor.moveToFirst();
                while (hasNext)
                {
                    SuggestionItem item = new SuggestionItem();
                    item.url = cursor.getString(titlePosition);
                    item.subtitle = cursor.getString(urlPosition);
                    item.key = item.subtitle;
                    item.title = replaceTitle;
                    
                    // Duplicates are dropped before the favicon blob is read, so no bitmap is
                    // decoded for them; rows without a blob get the history icon resource.
                    if (!list.contains(item)) 
                    {
                        byte[] iconData = cursor.getBlob(faviconPosition);
                        if (iconData != null)
                        {
                            Bitmap icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
                            item.setIcon(icon);
                        }
                        else
                        {
                            item.setIconResource(R.drawable.addr_search_category_history);
                        }
    
                        list.add(item);
                        Logger.verbose(TAG, "history url:" + item.key);
                    }
                    // Stops after the last row or once the list reaches MAX_NUMBERS; the first row
                    // is handled before the cap is checked, so a full list can still gain one
                    // item.
                    hasNext = cursor.moveToNext() && list.size() < MAX_NUMBERS;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Walks bookmark rows exactly as addHistoryCursor walks history rows, differing only in the
     * fallback icon and the log text.
     */
    private static void addBookmarkCursor(List list, Cursor cursor, String replaceTitle)
    {
        try
        {
            if (cursor != null)
            {
                int titlePosition = cursor.getColumnIndexOrThrow("title");
                int urlPosition = cursor.getColumnIndexOrThrow("url");
                int faviconPosition = cursor.getColumnIndexOrThrow("favicon");

                boolean hasNext = cursor.moveToFirst();
                while (hasNext)
                {
                    SuggestionItem item = new SuggestionItem();
                    item.url = cursor.getString(titlePosition);
                    item.subtitle = cursor.getString(urlPosition);
                    item.key = item.subtitle;
                    item.title = replaceTitle;

                    if (!list.contains(item))
                    {
                        byte[] iconData = cursor.getBlob(faviconPosition);
                        if (iconData != null)
                        {
                            Bitmap icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
                            item.setIcon(icon);
                        }
                        else
                        {
                            item.setIconResource(R.drawable.addr_search_category_bookmark);
                        }

                        list.add(item);
                        Logger.verbose(TAG, "book mark url:" + item.key);
                    }
                    hasNext = cursor.moveToNext() && list.size() < MAX_NUMBERS;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }


    /**
     * Fills the list for an empty query: the four prefixes without a duplicate check, then history
     * with more than 3 visits, most visited and most recent first, then every type-0 bookmark in
     * SQLite's order, all with a null title.
     */
    private static void addDefaultSuggestions(List list)
    {
        if (list.size() < MAX_NUMBERS)
        {
            int i;
            
            for (i = 0; i < subdomainPrefixes.length; i++)
            {
                SuggestionItem item = new SuggestionItem();
                item.title = null;
                item.url = subdomainPrefixes[i];
                list.add(item);
            }
            
            if (list.size() < MAX_NUMBERS)
            {
                SQLiteDatabase userDb = BrowserDatabase.getInstance().getUserDatabase();
                
                Cursor cursor = userDb.query("history",
                        DbProjections.HISTORY_PROJECTION,
                        "visits > 3 ",
                        null,
                        null,
                        null,
                        "visits DESC, last_visit DESC");
                
                addHistoryCursor(list, cursor, null);
                
                if (list.size() < MAX_NUMBERS)
                {
                    cursor = userDb.query("bookmark",
                            DbProjections.BOOKMARK_PROJECTION,
                            "type=0",
                            null,
                            null,
                            null,
                            noOrderBy);

                    addBookmarkCursor(list, cursor, null);
                }
            }
        }
    }

    /**
     * big selects rows with more than 5 visits, otherwise 5 or fewer, so the two passes in search
     * split history by visit count and no row is eligible in both; both match the url with
     * buildLikePatterns.
     */
    private static void addHistoryByVisits(List list, String query, boolean big)
    {
        if (list.size() < MAX_NUMBERS)
        {
            SQLiteDatabase userDb = BrowserDatabase.getInstance().getUserDatabase();
            String whereClause = big ? "visits > 5 AND (url LIKE ? OR url LIKE ? OR url LIKE ? )" : "visits <= 5 AND (url LIKE ? OR url LIKE ? OR url LIKE ? )";
            
            Cursor cursor = userDb.query("history",
                    DbProjections.HISTORY_PROJECTION,
                    whereClause, 
                    buildLikePatterns(query),
                    null,
                    null,
                    "visits DESC, last_visit DESC");
            addHistoryCursor(list, cursor, query);
        }
    }

    /**
     * Holds the parsed array weakly, so the garbage collector may drop it and the next lookup
     * parses the file again.
     */
    private static WeakReference topSitesRef;

    /**
     * Makes one TopSite per entry of the "topsites" array; an entry that throws JSONException
     * stays null in the array. Returns null when the file is unreadable or empty, its JSON is
     * invalid, or the key is missing.
     */
    private static final TopSite[] loadTopSites()
    {
        // The path is unset until the update server has sent a topsites file: no top sites then.
        String path = ResourceManager.getResourcePath("topsites");
        String fileData = path == null ? null : readFile(path);
        if (!TextUtils.isEmpty(fileData))
        {
            try
            {
                JSONObject jObject = new JSONObject(fileData);
                if (jObject.has("topsites"))
                {
                    JSONArray jsonTopsites = jObject.getJSONArray("topsites");
                    TopSite[] topsites = new TopSite[jsonTopsites.length()];

                    for (int i = 0; i < jsonTopsites.length(); i++)
                    {
                        try
                        {
                            TopSite topItem = new TopSite();
                            JSONObject jItem = jsonTopsites.getJSONObject(i);
                            if (jItem.has("title"))
                            {
                                topItem.title = jItem.getString("title");
                            }
                            if (jItem.has("keywords"))
                            {
                                String keywords = jItem.getString("keywords");
                                if (!TextUtils.isEmpty(keywords))
                                {
                                    // Lowercased here so matchTopSitesByKeyword can compare with a
                                    // lowercased query. Example: "News;Sport" becomes ["news",
                                    // "sport"].
                                    topItem.keywords = keywords.toLowerCase().split(";");
                                }
                            }
                            if (jItem.has("url"))
                            {
                                topItem.url = jItem.getString("url");
                            }
                            topsites[i] = topItem;
                        }
                        catch (JSONException e)
                        {
                            Logger.warn(TAG, "parse topsites item error:" + e);
                            e.printStackTrace();
                        }
                    }

                    return topsites;
                }
            }
            catch (JSONException e)
            {
                Logger.warn(TAG, "parse topsites error:" + e);
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Uses the cached array while the weak reference still holds it, otherwise reloads; a null
     * result is not cached, so a missing file is read again on every call. Prefix matches are
     * added before keyword matches.
     */
    private static void addTopSiteSuggestions(List list, String query)
    {
        if (list.size() < MAX_NUMBERS)
        {
            TopSite[] topsites = null;
            if (topSitesRef != null)
            {
                topsites = (TopSite[]) topSitesRef.get();
            }
            if (topsites == null)
            {
                topsites = loadTopSites();
                if (topsites != null)
                {
                    topSitesRef = new WeakReference(topsites);
                }
            }

            if (topsites != null)
            {
                matchTopSitesByPrefix(list, topsites, query);
                matchTopSitesByKeyword(list, topsites, query);
            }
        }
    }

    /**
     * An entry that failed to parse, or has no url, is skipped. The match is case-sensitive and uses
     * the same three positions as buildLikePatterns.
     */
    private static final void matchTopSitesByPrefix(List list, TopSite[] topsites, String query)
    {
        for (int i = 0; (i < topsites.length) && (list.size() < MAX_NUMBERS); i++)
        {
            TopSite topitem = topsites[i];
            // && binds tighter than ||, so an entry is skipped when it is null, has no url, or its
            // url matches the query at none of the three positions.
            if (topitem == null || topitem.url == null
                    || !topitem.url.startsWith(query) 
                    && !topitem.url.contains("://" + query)
                    && !topitem.url.contains("." + query))
            {
                continue;
            }
            
            addTopSite(list, topitem, query);
        }
    }

    /**
     * The query is lowercased and keywords were lowercased at load, so this match ignores case. A
     * site is added on its first keyword that starts with the query; the break keeps it to one
     * addition per site, and a site already added by prefix is dropped by the duplicate check in
     * addTopSite.
     */
    private static final void matchTopSitesByKeyword(List list, TopSite[] topsites, String query)
    {
        String lowerQuery = query.toLowerCase();
        for (int i = 0; (i < topsites.length) && (list.size() < MAX_NUMBERS); i++)
        {
            TopSite topitem = topsites[i];
            if (topitem != null && topitem.url != null && topitem.keywords != null)
            {
                for (String keyword : topitem.keywords)
                {
                    if (!TextUtils.isEmpty(keyword) && keyword.startsWith(lowerQuery))
                    {
                        addTopSite(list, topitem, query);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The item's url holds the site title while its subtitle and key hold the site url, the same
     * layout the cursor helpers use for history and bookmark rows.
     */
    private static void addTopSite(List list, TopSite topitem, String replaceTitle)
    {
        SuggestionItem item = new SuggestionItem();
        item.url = topitem.title;
        item.subtitle = topitem.url;
        item.key = topitem.url;
        item.title = replaceTitle;
        if (!list.contains(item))
        {
            list.add(item);
        }
    }

    /**
     * Sends the URL-encoded query and AppConfig's default language, then reads the reply as a JSON
     * array whose element 1 is an array of arrays with the suggestion text first. Each suggestion
     * becomes an item keyed by a search URL for that text, all sharing one favicon, and no
     * duplicate check is made.
     */
    private static void fetchGoogleSuggestions(List list, String query)
    {
        if (list.size() < MAX_NUMBERS)
        {
            String searchUrl;
            try
            {
                searchUrl = "http://suggestqueries.google.com/complete/search?output=samplebrowser&client=YOUR_CLIENT_ID&hjson=t&qu={searchTerms}&hl={lang}"
                        .replace("{searchTerms}", URLEncoder.encode(query, "UTF-8"))
                        .replace("{lang}", AppConfig.getDefaultLanguage());
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.warn(TAG, "getSearchSuggestionFromGoogle; " + e);
                return;
            }

            String suggestionText = null;
            try
            {
                suggestionText = HttpHelper.fetchText(searchUrl);
            }
            catch (ClientProtocolException e)
            {
                Logger.warn(TAG, "getSearchSuggestionFromGoogle; " + e);
            }
            catch (IOException e)
            {
                Logger.warn(TAG, "getSearchSuggestionFromGoogle; " + e);
            }
            catch (Exception e)
            {
                // Any other exception becomes an IllegalStateException when AppConfig reports the
                // network ready, and is only printed otherwise.
                if (AppConfig.getInstance().networkReady)
                    throw new IllegalStateException("UrlSuggestionProvider error");
                e.printStackTrace();
            }

            // After a failed fetch the text stays null and the list comes back unchanged.
            if (suggestionText != null)
            {
                try
                {
                    JSONArray jsonArr = new JSONArray(suggestionText);
                    JSONArray jsonSuggestions = jsonArr.getJSONArray(1);
                    Bitmap favicon = loadFavicon("http://www.google.com.hk");

                    for (int i = 0; i < jsonSuggestions.length() && list.size() < MAX_NUMBERS; i++)
                    {
                        SuggestionItem item = new SuggestionItem();
                        JSONArray jSuggestionItem = jsonSuggestions.getJSONArray(i);
                        item.url = jSuggestionItem.getString(0);
                        item.subtitle = "Google \"" + item.url + "\"";
                        item.title = query;
                        try
                        {
                            item.key = "http://www.google.com/search?client=YOUR_CLIENT_ID&channel=channel1&q=%s".replace("%s", URLEncoder.encode(item.url, "UTF-8"));
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            continue;
                        }
                        item.setIcon(favicon);
                        list.add(item);
                    }
                }
                catch (JSONException e)
                {
                    Logger.warn(TAG, "parse google suggestion." + e);
                }
            }
        }
    }

    /**
     * Follows fetchGoogleSuggestions, except that the current time in milliseconds goes into each
     * request URL and only ClientProtocolException and IOException are caught around the fetch.
     */
    private static void fetchBaiduSuggestions(List list, String query)
    {
        if (list.size() < MAX_NUMBERS)
        {
            String searchUrl;
            try
            {
                searchUrl = "http://suggestion.baidu.com/su?wd={searchTerms}&t={time}&ie=utf-8"
                        .replace("{searchTerms}", URLEncoder.encode(query, "UTF-8"))
                        .replace("{time}", Long.toString(System.currentTimeMillis()));
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.warn(TAG, "getSearchSuggestionFromBaidu; " + e);
                return;
            }

            String suggestionText = null;
            try
            {
                suggestionText = HttpHelper.fetchText(searchUrl);

            }
            catch (ClientProtocolException e)
            {
                Logger.warn(TAG, "getSearchSuggestionFromBaidu; " + e);
            }
            catch (IOException e)
            {
                Logger.warn(TAG, "getSearchSuggestionFromBaidu; " + e);
            }

            if (suggestionText != null)
            {
                // Only the text from the first '{' to the last '}' is parsed, so anything around
                // the object is ignored; if either brace is missing nothing is added. The object's
                // "s" array holds the suggestion strings.
                int startpos = suggestionText.indexOf('{');
                int endpos = suggestionText.lastIndexOf('}');

                if ((startpos >= 0) && (endpos >= 0))
                {
                    try
                    {
                        JSONObject jsonRst = new JSONObject(suggestionText.substring(startpos, endpos + 1));
                        JSONArray jsonSuggestions = jsonRst.getJSONArray("s");
                        Bitmap favicon = loadFavicon("http://www.baidu.com");

                        for (int i = 0; i < jsonSuggestions.length() && list.size() < MAX_NUMBERS; i++)
                        {
                            SuggestionItem item = new SuggestionItem();
                            item.url = jsonSuggestions.getString(i);
                            item.subtitle = "Baidu \"" + item.url + "\"";
                            item.title = query;
                            try
                            {
                                item.key = "http://wap.baidu.com/s?from=YOUR_PARTNER_ID&word=%s".replace("%s", URLEncoder.encode(item.url, "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                continue;
                            }
                            item.setIcon(favicon);
                            list.add(item);
                        }
                    }
                    catch (JSONException e)
                    {
                        Logger.warn(TAG, "getSearchSuggestionFromBaidu; parse baidu suggestion:" + e);

                    }
                }
            }
        }
    }


    /**
     * Created on first use in loadFavicon; maps a host string to its decoded favicon and holds its
     * keys weakly.
     */
    private static WeakHashMap iconCache;
    /**
     * Reads the whole file in 1024-char chunks with the platform default charset. Returns null
     * when the file is missing or a read fails; the reader is closed in every case, and a close
     * failure is only logged.
     */
    private static final String readFile(String filePath)
    {
        FileReader fr = null;
        String ret = null;
        try
        {
            StringBuffer buf = new StringBuffer();
            fr = new FileReader(filePath);
            char[] tmpBuf = new char[1024];
            int count;
            while ((count = fr.read(tmpBuf)) != -1)
            {
                buf.append(tmpBuf, 0, count);
            }

            ret = buf.toString();
        }
        catch (FileNotFoundException e)
        {
            Logger.error(TAG, "read topsites file" + e);
        }
        catch (IOException e)
        {
            Logger.error(TAG, "read topsites file" + e);
        }
        finally
        {
            if (fr != null)
            {
                try
                {
                    fr.close();
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "close file reader " + e);
                }
            }

        }

        return ret;
    }

    /**
     * Returns the cached bitmap for the host, or else fetches host + "/favicon.ico" and caches the
     * decoded result. Nothing usable is cached after a failed fetch or decode, so the next call
     * tries again, and the result is null in those cases.
     */
    private static Bitmap loadFavicon(String host)
    {
        if (iconCache == null)
        {
            iconCache = new WeakHashMap(1);
        }
        Bitmap icon = (Bitmap) iconCache.get(host);
        if (icon == null)
        {
            byte[] bytes = null;

            String iconUrl = host + "/favicon.ico";
            try
            {
                bytes = HttpHelper.fetchBytes(iconUrl);
            }
            catch (ClientProtocolException e)
            {
                Logger.warnThrowable(TAG, "get icon;" + iconUrl, e);
            }
            catch (IOException e)
            {
                Logger.warnThrowable(TAG, "get icon;" + iconUrl, e);
            }

            if (bytes != null)
            {
                icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                iconCache.put(host, icon);
            }

            return (Bitmap) iconCache.get(host);
        }
        else
        {
            return icon;
        }
    }

}
