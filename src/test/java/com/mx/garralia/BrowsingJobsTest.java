/*
 * Drives the browser through the steps a user takes, each test starting from AppStart.launch and
 * acting through the views and callbacks the app uses. These are the address editor, with clicks
 * and Enter key events, the bottom bar's buttons, the web view's client callbacks, and activity
 * commands and intents. Results are read from Robolectric's web view shadow, which records the
 * last URL loaded and how often reload was called, and from the page manager's current tab and tab
 * group. After each action idle runs the work the app posted to the main looper. A few tests call
 * SearchEngineManager and UrlSuggestionProvider directly and restore any state they change.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.MxToolBar;
import com.mx.garralia.baseui.ProgressTextView;
import com.mx.garralia.clientviews.MxHistoryClientView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.navigation.MxHomeView;
import com.mx.garralia.preferences.PreferenceManager2;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 5-11 and the rest of job 2: the address bar, moving between pages, links, and restoring. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    /**
     * The cast is unchecked, so it throws ClassCastException when the current tab is not a
     * BrowserTab. webView further needs that tab to be an MxWebClientView.
     */
    static BrowserTab current(MxBrowserActivity activity) {
        return (BrowserTab) activity.getPageManager().getCurrentTab();
    }

    static WebView webView(MxBrowserActivity activity) {
        return ((MxWebClientView) current(activity)).getWebView();
    }

    /**
     * This counts the entries of the current tab group. A fresh launch has one, the home page, and
     * each opened address or taken link adds one, as the counts of 2 and 3 below show.
     */
    private static int pages(MxBrowserActivity activity) {
        return activity.getPageManager().getTabGroup().getTabs().size();
    }

    private static AutoCompleteTextEditor editor(MxBrowserActivity activity) {
        return (AutoCompleteTextEditor) ((ProgressTextView) activity.addressPanel
            .findViewById(R.id.address_editor_with_progress)).getTextView();
    }

    /** Taps the address bar, types text and presses Enter (its key down, then its key up). */
    private static void type(MxBrowserActivity activity, String text) {
        // The click comes first so the editor is in use before the text is set. The Enter key is
        // sent as a full press, down then up, as a keyboard would send it, and idle then runs the
        // navigation the app posts.
        AutoCompleteTextEditor editor = editor(activity);
        editor.performClick();
        editor.setText(text);
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The page sends its title, then the user follows a link in it; true if the app opened it. */
    private static boolean followLink(MxBrowserActivity activity, String url, boolean titled) {
        // Whether the title arrives first decides the outcome. With a title, the app takes the
        // link as a new page and returns true. Without one, it leaves the URL to the web view and
        // returns false, as the link test checks.
        WebView view = webView(activity);
        if (titled) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Page");
        }
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        idle();
        return taken;
    }

    /** Presses the bottom bar's button in slot index. */
    private static void press(MxBrowserActivity activity, int index) {
        // Each toolbar slot is a group whose first child is the button, so the click goes to that
        // child.
        MxToolBar bar = (MxToolBar) activity.findViewById(R.id.mx_tool_bar);
        ((ViewGroup) bar.getChildAt(index)).getChildAt(0).performClick();
        idle();
    }

    /**
     * Reads every item the adapter currently holds and reduces each to its key, the URL the tests
     * look for.
     */
    private static List<String> suggested(SuggestionAdapter adapter) {
        List<SuggestionItem> items = new ArrayList<SuggestionItem>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((SuggestionItem) adapter.getItem(i));
        }
        return keys(items);
    }

    private static List<String> keys(List<SuggestionItem> items) {
        List<String> keys = new ArrayList<String>();
        for (SuggestionItem item : items) {
            keys.add(item.key);
        }
        return keys;
    }

    // 5: a typed address opens once, as a new page of the tab; typed words are searched for
    @Test
    public void aTypedAddressOpensOnceAndTypedWordsAreSearchedFor() {
        MxBrowserActivity activity = AppStart.launch().get();
        type(activity, "www.example.com");
        assertEquals(2, pages(activity));
        assertEquals("http://www.example.com", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(0, shadowOf(webView(activity)).getReloadInvocations());

        // Words with a space are not an address. They go into the default engine's template,
        // form-encoded so that the space becomes a plus, and open as a third page.
        type(activity, "weather today");
        assertEquals(3, pages(activity));
        assertEquals("http://www.google.com/search?q=weather+today", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // 6: the engine icon's menu picks the engine that the next search uses
    @Test
    public void theChosenEngineSearches() {
        // Child 0 of the address editor's container is the engine icon. Clicking it shows a popup
        // window, which Robolectric's application shadow returns as the latest one so that its
        // menu list can be found.
        MxBrowserActivity activity = AppStart.launch().get();
        ((ViewGroup) activity.addressPanel.findViewById(R.id.address_editor_with_progress)).getChildAt(0).performClick();
        idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
            .getContentView().findViewById(R.id.context_menu_grid_view);
        // The Bing item is found by its id, not by a fixed position, and clicked with its position
        // given as both position and id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((ContextMenuItem) menu.getAdapter().getItem(i)).getId() == R.id.search_engine_bing) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
        type(activity, "river cruises");
        assertEquals("http://www.bing.com/search?q=river+cruises", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // 7: typed letters list a visited page, a top site and the engine's suggestions
    @Test
    public void typedLettersListHistoryTopSitesAndTheEnginesSuggestions() {
        MxBrowserActivity activity = AppStart.launch().get();
        // The visit is stored before typing. The top sites file is awaited because the update
        // server delivers it on another thread, and without it no top site is suggested, as the
        // last suggestion test shows.
        HistoryDb.addVisit("http://www.weatherpage.example/", "Weather page");
        AppStart.await(() -> ResourceManager.getResourcePath("topsites") != null);
        AutoCompleteTextEditor editor = editor(activity);
        editor.performClick();
        editor.setText("weat");
        SuggestionAdapter adapter = (SuggestionAdapter) editor.getAdapter();
        // A second of looper time lets any delayed work from the text change run. The engine's
        // suggestions arrive from another thread, so they are awaited, while the history and
        // top-site entries are checked directly afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.await(() -> suggested(adapter).contains(
            "http://www.google.com/search?client=YOUR_CLIENT_ID&channel=channel1&q=weather+today"));
        assertTrue(suggested(adapter).contains("http://www.weatherpage.example/"));
        assertTrue(suggested(adapter).contains("http://weather.example/"));
    }

    // 8: back, forward, reload and home from the bottom bar, whose slots the home page keeps
    @Test
    public void backForwardReloadAndHome() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        MxHomeView home = (MxHomeView) current(activity);
        type(activity, "www.example.com");
        BrowserTab typed = current(activity);
        followLink(activity, "http://www.example.com/next.html", true);
        BrowserTab link = current(activity);

        // Slot 0 steps back one page at a time: from the link's page to the typed page, then to
        // the home view. The same objects come back, so assertSame holds, rather than merely a new
        // page with the same address.
        press(activity, 0);
        assertSame(typed, current(activity));
        press(activity, 0);
        assertSame(home, current(activity));
        // Pausing and resuming must keep the home view current, its quick-dial cursor open and the
        // bottom bar at six children.
        controller.pause().resume();
        idle();
        assertSame(home, current(activity));
        assertFalse(home.quickDialCursor.isClosed());
        assertEquals(6, ((MxToolBar) activity.findViewById(R.id.mx_tool_bar)).getChildCount());
        // Commands are passed as the activity's own codes, and the assertion right after each
        // checks what it did. Here the typed page comes back, slot 1 then brings the link's page,
        // and the next command reloads the web view once.
        activity.onCommand(32785, null);
        idle();
        assertSame(typed, current(activity));
        press(activity, 1);
        assertSame(link, current(activity));
        activity.onCommand(32835, null);
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        type(activity, "mx://his");
        BrowserTab history = current(activity);
        assertTrue(history instanceof MxHistoryClientView);
        // On the app's own history page the same command leaves that view current instead of
        // replacing it.
        activity.onCommand(32835, null);
        idle();
        assertSame(history, current(activity));
        // the page's own address typed again reloads it too
        type(activity, "mx://his");
        assertSame(history, current(activity));

        // An OPEN_IN_NEW intent with an appid extra opens the address in a second tab and selects
        // it at index 1. Slot 2 then selects index 0 again.
        controller.newIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://news.example/"))
            .putExtra("appid", "com.mx.garralia.local"));
        idle();
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        press(activity, 2);
        assertEquals(0, activity.tabPanel.getSelectedIndex());
    }

    // 9: in full screen a web page's float bar offers page up and down
    @Test
    public void fullScreenOffersPageUpAndDown() {
        MxBrowserActivity activity = AppStart.launch().get();
        // The preference is set before the page opens. After the command, float-bar children 2 and
        // 3 must be visible.
        PreferenceManager2.getInstance().putBoolean("page_up_down", true);
        type(activity, "www.example.com");
        activity.onCommand(32795, null);
        idle();
        MxToolBar floatBar = (MxToolBar) activity.findViewById(R.id.float_tool_bar);
        assertEquals(View.VISIBLE, floatBar.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, floatBar.getChildAt(3).getVisibility());
    }

    // 10: special schemes go to other apps or the app's own pages, not to the web view
    @Test
    public void specialSchemesOpenAppsAndOwnPages() {
        MxBrowserActivity activity = AppStart.launch().get();
        // A tel address starts a view intent for another app, with the address as its data, and
        // adds no page. Robolectric records the start without resolving it.
        type(activity, "tel:5551234");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        assertEquals(1, pages(activity));

        type(activity, "about:history");
        assertTrue(current(activity) instanceof MxHistoryClientView);

        // without a dialer the typed number is searched for, and the browser stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves. The app then searches for the number, so the tab's summary
        // ends with it.
        type(activity, "tel:5551234");
        assertTrue(current(activity).getSummary().endsWith("5551234"));
    }

    // 11: a link opens as a new page of the tab, a redirect before the page's title stays in it
    @Test
    public void aLinkOpensANewPageAndARedirectStays() {
        MxBrowserActivity activity = AppStart.launch().get();
        type(activity, "www.example.com");
        BrowserTab typed = current(activity);
        // With no title first, the redirect is not taken, so the tab keeps its typed page.
        assertFalse(followLink(activity, "http://www.example.com/moved.html", false));
        assertSame(typed, current(activity));

        // With a title, the link is taken and opens as a third page. The back key then returns to
        // the very same typed page object.
        assertTrue(followLink(activity, "http://www.example.com/next.html", true));
        assertNotSame(typed, current(activity));
        assertEquals(3, pages(activity));
        assertEquals("http://www.example.com/next.html", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertSame(typed, current(activity));
    }

    // 2: a tab re-created from the saved state loads its page again
    @Test
    public void aRecreatedTabLoadsItsPage() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        type(controller.get(), "www.example.com");
        // recreate destroys the activity and builds a new one from the saved state, so
        // controller.get() now returns the new instance. That instance's web view must have loaded
        // the address again.
        controller.recreate();
        idle();
        assertEquals("http://www.example.com", shadowOf(webView(controller.get())).getLastLoadedUrl());
    }

    // rules of job 5: an address with a scheme or a file address opens as typed
    @Test
    public void anAddressWithASchemeOrAFileOpensAsTyped() {
        MxBrowserActivity activity = AppStart.launch().get();
        // onResult receives the entered text directly. An address that has a scheme keeps its
        // scheme and query unchanged. The file address loses its surrounding spaces, which is
        // checked through the tab's summary.
        activity.onResult("https://www.example.com/a?b=1", false);
        idle();
        assertEquals("https://www.example.com/a?b=1", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.onResult(" file:///sdcard/page.html ", false);
        idle();
        assertEquals("file:///sdcard/page.html", current(activity).getSummary());
    }

    // the search URL: the query form-encoded into every %s of the engine's template
    @Test
    public void theSearchUrlEncodesTheQueryIntoTheTemplate() {
        SearchEngineManager engines = SearchEngineManager.getInstance();
        // The engine manager is one shared instance, so its template is saved and restored in
        // finally for the other tests. Every %s is replaced: "a b&c++" form-encodes to
        // a+b%26c%2B%2B, with the space as a plus, & as %26 and each + as %2B. A null query fills
        // both with nothing.
        String template = engines.searchUrl;
        engines.searchUrl = "http://www.bing.com/search?q=%s&form=%s";
        try {
            assertEquals("http://www.bing.com/search?q=a+b%26c%2B%2B&form=a+b%26c%2B%2B", engines.buildSearchUrl("a b&c++"));
            assertEquals("http://www.bing.com/search?q=&form=", engines.buildSearchUrl(null));
        } finally {
            engines.searchUrl = template;
        }
    }

    // the suggestion parse: each engine's answer becomes items that search for a suggestion; Bing gets none
    @Test
    public void eachEnginesSuggestionsAreParsedAndBingGetsNone() {
        // Launch comes first so that the app and its server are running before the provider is
        // built. The template's host picks the engine. Baidu's answer for Recipes gives two items:
        // item 1 holds the suggestion as url, the engine name and quoted suggestion as subtitle,
        // and a search URL for it as key. Google's answer gives one item, and Bing gives none.
        AppStart.launch();
        UrlSuggestionProvider provider = new UrlSuggestionProvider(RuntimeEnvironment.getApplication());
        SearchEngineManager engines = SearchEngineManager.getInstance();
        String template = engines.searchUrl;
        try {
            engines.searchUrl = "http://www.baidu.com/s?wd=%s";
            List<SuggestionItem> items = provider.search("content://suggestion.searchengine", "Recipes");
            assertEquals(2, items.size());
            assertEquals("recipes with chicken", items.get(1).url);
            assertEquals("Baidu \"recipes with chicken\"", items.get(1).subtitle);
            assertEquals("http://wap.baidu.com/s?from=YOUR_PARTNER_ID&word=recipes+with+chicken", items.get(1).key);

            engines.searchUrl = "http://www.google.com/search?q=%s";
            items = provider.search("content://suggestion.searchengine", "ro");
            assertEquals(1, items.size());
            assertEquals("Google \"robot kits\"", items.get(0).subtitle);
            assertEquals("http://www.google.com/search?client=YOUR_CLIENT_ID&channel=channel1&q=robot+kits", items.get(0).key);

            engines.searchUrl = "http://www.bing.com/search?q=%s";
            assertEquals(0, provider.search("content://suggestion.searchengine", "ro").size());
        } finally {
            engines.searchUrl = template;
        }
    }

    // the history suggestions before the update server has sent a topsites file, and a top site by keyword after;
    // a top site without an address is passed over
    @Test
    public void historyIsSuggestedWithoutATopSitesFileAndTopSitesByKeywordWithIt() throws Exception {
        AppStart.launch();
        HistoryDb.addVisit("http://www.forecasts.example/", "Forecasts");
        AppStart.await(() -> ResourceManager.getResourcePath("topsites") != null);
        String path = ResourceManager.getResourcePath("topsites");
        // The provider keeps the top sites in a private static field, so the field is cleared
        // through reflection to make the next search read the res.topsites preference again. With
        // the preference null, only the history entry matches.
        Field cache = UrlSuggestionProvider.class.getDeclaredField("topSitesRef");
        cache.setAccessible(true);
        cache.set(null, null);
        PreferenceManager2.getInstance().putString("res.topsites", null);
        UrlSuggestionProvider provider = new UrlSuggestionProvider(RuntimeEnvironment.getApplication());
        List<String> keys = keys(provider.search("content://mx.history", "forec"));
        assertTrue(keys.contains("http://www.forecasts.example/"));
        assertFalse(keys.contains("http://weather.example/"));

        PreferenceManager2.getInstance().putString("res.topsites", path);
        // Once the path is set again the top site comes first: its key is the site's address and
        // its url field is the site's title, and the history entry is still listed.
        List<SuggestionItem> items = provider.search("content://mx.history", "forec");
        assertEquals("http://weather.example/", items.get(0).key);
        assertEquals("Example Weather", items.get(0).url);
        assertTrue(keys(items).contains("http://www.forecasts.example/"));

        // The file's first entry, Example Tides, matches forec through its forecasts keyword but
        // has no url. It is passed over, so Example Weather still comes first.
        File noUrl = new File("target/topsites-nourl.json");
        Files.writeString(noUrl.toPath(), "{\"topsites\": [{\"title\": \"Example Tides\", \"keywords\": \"tides;forecasts\"},"
            + " {\"title\": \"Example Weather\", \"keywords\": \"forecast\", \"url\": \"http://weather.example/\"}]}");
        cache.set(null, null);
        PreferenceManager2.getInstance().putString("res.topsites", noUrl.getAbsolutePath());
        assertEquals("http://weather.example/", provider.search("content://mx.history", "forec").get(0).key);
    }

    // back keeps a loading page and shows its loading state again; once the page has finished, back goes back
    @Test
    public void backWhileAPageLoadsKeepsItAndGoesBackOnceItHasFinished() {
        MxBrowserActivity activity = AppStart.launch().get();
        BrowserTab home = current(activity);
        type(activity, "www.example.com");
        WebView view = webView(activity);
        // A progress of 40 leaves the page loading. The address panel is then put into state 2 so
        // the test can see back change it.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        activity.addressPanel.setState(2);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the page loads, back is handled and returns true, but it keeps the page and sets
        // the panel to state 1. After onPageFinished, the same key goes back to the home page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle();
        assertTrue(current(activity).isLoading());
        assertEquals(1, activity.addressPanel.getState());

        shadowOf(view).getWebViewClient().onPageFinished(view, "http://www.example.com");
        idle();
        assertFalse(current(activity).isLoading());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertSame(home, current(activity));
    }
}
