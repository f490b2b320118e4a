/*
 * Loads a list of search engines from an XML menu resource and registers each one as a ToolBar
 * item, then turns a chosen engine's URL template into a search URL. loadEngines parses the
 * resource, keeps the Context and fills engines, so it has to run before selectEngine or
 * getSelectedIcon, which both read preferences through that Context. selectEngine matches the
 * ToolBar id, sets searchUrl and saves it to default shared preferences. buildSearchUrl reads
 * searchUrl, which only selectEngine assigns here. getSelectedIcon reads the saved template back
 * to find the matching icon.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.mx.garralia.styleattrs.StyleableAttrs;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ToolBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads search engines from an XML menu resource, adds each one to a ToolBar, and keeps the
 * chosen engine's URL template in searchUrl.
 */
public final class SearchEngineManager {
    private final String menuTag = "menu";
    private final String itemTag = "item";

    /**
     * URL template holding a "%s" placeholder for the query; assigned only by selectEngine and
     * read by buildSearchUrl.
     */
    public String searchUrl;

    /**
     * Singleton.
     */
    private SearchEngineManager() {
    }

    private static SearchEngineManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so engines,
     * context and searchUrl are shared by every caller.
     */
    public static SearchEngineManager getInstance() {
        if (instance == null) {
            instance = new SearchEngineManager();
        }
        return instance;
    }

    /**
     * SearchEngineItem objects in document order; the index here is the position selectEngine
     * saves. loadEngines only appends, so a second call adds every engine again.
     */
    private ArrayList engines = new ArrayList();

    public final ArrayList getEngines() {
        return engines;
    }

    /**
     * Set by loadEngines and used by selectEngine and getSelectedIcon to reach default shared
     * preferences.
     */
    private Context context;

    public final void loadEngines(Context context, ToolBar menu) {
        String tagName;
        XmlResourceParser parser = null;
        try {
            this.context = context;
            parser = this.context.getResources().getLayout(R.xml.browser_contextmenu_searchengine);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type = parser.getEventType();
            int depth = 0;
            // Advances to the first start tag, which must be "menu" or a RuntimeException is
            // thrown, then steps past it so the main loop starts inside the menu.
            do {
                if (type == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    if (!tag.equals("menu")) {
                        throw new RuntimeException("Expecting gesture_config, got " + tag);
                    }
                    type = parser.next();
                    break;
                }
                type = parser.next();
            } while (type != XmlPullParser.END_DOCUMENT);

            boolean skipping = false;
            String skippedTag = null;

            // depth works only as a stop flag: it becomes 1 at the closing "menu" tag and ends the
            // loop. While skipping is set, start tags are ignored until the end tag whose name
            // equals skippedTag.
            while (depth != 1) {
                switch (type) {
                    case XmlPullParser.END_TAG: {
                        tagName = parser.getName();
                        if (skipping && tagName.equals(skippedTag)) {
                            skipping = false;
                            skippedTag = null;
                            break;
                        }
                        if (tagName.equals("item")) {
                        } else if (tagName.equals("menu")) {
                            depth = 1;
                        }
                        break;
                    }

                    case XmlPullParser.START_TAG:
                        if (!skipping) {
                            tagName = parser.getName();
                            if (tagName.equals("item")) {
                                // Attributes are read by index: 0 is the id (-1 when absent), 1 the
                                // title, 2 the icon, and 3 the url, the search URL template that
                                // selectEngine uses.
                                final TypedArray a = this.context.obtainStyledAttributes(attrs,
                                        StyleableAttrs.engineAttrs);
                                SearchEngineItem item = new SearchEngineItem(this);
                                item.id = a.getResourceId(0, -1);
                                item.title = a.getString(1);
                                item.icon = a.getDrawable(2);
                                item.url = a.getString(3);
                                engines.add(item);
                                // The id given to the ToolBar is the same value selectEngine later
                                // compares against, so a tap on this item selects this engine.
                                menu.addItem(item.title, item.icon, item.id);
                                // Returns the TypedArray to the system; it must not be read after
                                // this.
                                a.recycle();
                            } else {
                                skippedTag = tagName;
                                skipping = true;
                            }
                        }
                        break;

                    // Reaching the end before the closing "menu" tag means the resource is
                    // malformed, so parsing stops with an exception.
                    case XmlPullParser.END_DOCUMENT:
                        throw new RuntimeException("Unexpected end of document");
                }
                type = parser.next();
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (parser != null)
                parser.close();
        }
    }

    /**
     * Matches on the id given to menu.addItem. On a match it stores the URL template and
     * saves both the template and the list index. If nothing matches, it returns null and changes
     * nothing. It needs context set by loadEngines.
     */
    public final Drawable selectEngine(int searchEngineId) {
        for (int i = 0; i < engines.size(); i++) {
            if (searchEngineId == ((SearchEngineItem) engines.get(i)).id) {
                searchUrl = ((SearchEngineItem) engines.get(i)).url;
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("search_engine_type_2", searchUrl).commit();

                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putInt("search_engine_item_position", i).commit();
                return ((SearchEngineItem) engines.get(i)).icon;
            }
        }
        return null;
    }

    /**
     * Example: with a template "q=%s", input "a b&c" is form-encoded to "a+b%26c" and the result
     * is "q=a+b%26c". A null query becomes "", and if encoding throws, the raw text is inserted
     * unencoded.
     */
    public final String buildSearchUrl(String encodeString) {
        if (encodeString == null) {
            encodeString = "";
        }
        try {
            encodeString = URLEncoder.encode(encodeString, "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            Log.e("BrowserSettings", "URLEncoder.encode Exception");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // String.replace substitutes every "%s" in the template, not only the first.
        encodeString = searchUrl.replace("%s", encodeString);

        return encodeString;
    }

    /**
     * Compares the saved template, or the default string resource, with each engine's url.
     * Returns null when none matches.
     */
    public final Drawable getSelectedIcon() {
        // When no template has been saved yet, the default comes from a string resource, so an
        // icon is found only if that resource equals one engine's url.
        String searchEngine = PreferenceManager.getDefaultSharedPreferences(context).getString("search_engine_type_2",
                context.getResources().getString(R.string.pref_search_engine_default));
        for (int i = 0; i < engines.size(); i++) {
            if (searchEngine.equals(((SearchEngineItem) engines.get(i)).url)) {
                return ((SearchEngineItem) engines.get(i)).icon;
            }
        }
        return null;
    }
}
