/*
 * Drives the browser activity under Robolectric through the page's long-press menu, the tab menu,
 * WebView client callbacks, numbered commands and touch strokes, then checks tabs, dialogs,
 * WebSettings, started intents and preferences. Each test launches with AppStart.launch and opens
 * PAGE through open. Every interaction is followed by idle, so work posted to the main looper has
 * run before the assertions. The helpers read the latest popup window or dialog from Robolectric's
 * shadows, so each step depends on the step before it having shown the window it expects.
 */
package com.mx.garralia;

import static com.mx.garralia.BrowsingJobsTest.current;
import static com.mx.garralia.BrowsingJobsTest.webView;
import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mx.braretro.ContextMenuItem;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.navigation.MxHomeView;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.selection.SelectTextMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 12-17 and 23-27: the page's long-press menu, page dialogs, WAP and the gateway, zoom, user
 * agent, no-image mode, share, home page, shortcut, text selection and gestures.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    /**
     * Ends with a slash, so tests build link addresses by appending a relative part, for example
     * PAGE + "next.html".
     */
    private static final String PAGE = "http://www.example.com/";

    /** Opens the address as the address bar does. */
    private static MxBrowserActivity open(ActivityController<MxBrowserActivity> controller, String url) {
        // Goes in through the same onResult entry the address bar result uses; idle then runs the
        // load and the tab changes it posted.
        controller.get().onResult(url, false);
        idle();
        return controller.get();
    }

    /** Hands the app an intent it started for itself, as the system does for its single task. */
    private static void deliver(ActivityController<MxBrowserActivity> controller) {
        // Robolectric records started activities instead of running them; passing the next
        // recorded intent to newIntent replays it into this same activity, so an intent that opens
        // a tab takes effect.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        idle();
    }

    /** Presses and holds the finger on the page where the WebView finds a hit of type and extra. */
    private static ListView longPress(MxBrowserActivity activity, int type, String extra) {
        // The app reads this hit test result when it builds the menu, so the type and extra choose
        // it: SRC_ANCHOR_TYPE with an address gives the link menu, and UNKNOWN_TYPE with null
        // gives the page menu.
        shadowOf(webView(activity)).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent and no ACTION_UP, so the finger stays down while the looper
        // advances below.
        activity.tabController.gestureView.dispatchTouchEvent(
            MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // Moving the clock one second, past the system long-press timeout, lets the pending
        // long-press callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test right here when the press opened no menu, instead of failing later on a
        // stale popup.
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.context_menu_grid_view);
    }

    /**
     * Collects the item ids in adapter order, so tests can check which item comes first and find
     * an item's position.
     */
    private static List<Integer> ids(ListView menu) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            ids.add(((ContextMenuItem) menu.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void pick(ListView menu, int id) {
        int index = ids(menu).indexOf(id);
        // Stops the test when the menu lacks the item, rather than clicking position -1.
        assertTrue(index >= 0);
        // Passes a null view, with the found index as both position and id.
        menu.performItemClick(null, index, index);
        idle();
    }

    /** Picks an item of the selected tab's menu, opened by a long press on the tab. */
    private static void tabMenu(MxBrowserActivity activity, int id) {
        // Goes through tabPanel's first child and that child's first child to reach the row of tab
        // views, then takes the one at the selected index; this depends on that nesting.
        View strip = ((ViewGroup) ((ViewGroup) activity.tabPanel.getChildAt(0)).getChildAt(0))
            .getChildAt(activity.tabPanel.getSelectedIndex());
        // performLongClick returns true only when a listener handled the click, so this also
        // checks that the tab has a long-press menu.
        assertTrue(strip.performLongClick());
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.context_menu_grid_view), id);
    }

    private static AlertDialog dialog() {
        // Returns the most recent dialog even when it has already been closed, which is why tests
        // check isShowing after pressing a button.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Draws a stroke through the points on the page. */
    private static void stroke(MxBrowserActivity activity, int... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair becomes DOWN, the last pair UP and every pair between them MOVE; with
            // twelve values, i = 10 equals 12 - 2 and gives the UP. At least two pairs are needed
            // for a stroke to end.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.tabController.gestureView.dispatchTouchEvent(
                MotionEvent.obtain(now, now + i * 10, action, xy[i], xy[i + 1], 0));
        }
        idle();
    }

    /**
     * Records the credentials handed to proceed instead of answering a real request; both fields
     * stay null if the dialog never calls proceed.
     */
    private static final class Login extends HttpAuthHandler {
        String name;

        String password;

        @Override
        public void proceed(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    private static final class Ssl extends SslErrorHandler {
        /**
         * Counts proceed calls, so tests see both whether the load went on and how often. One
         * instance reused across several errors keeps adding to the same count.
         */
        int proceeded;

        @Override
        public void proceed() {
            proceeded++;
        }
    }

    /** The page reports an SSL error of its certificate, as the WebView does. */
    private static SslError sslError(MxBrowserActivity activity, Ssl ssl, int code) {
        WebView view = webView(activity);
        SslError error = new SslError(code,
            new SslCertificate("www.example.com", "Unknown CA", "20200101000000Z", "20210101000000Z"), PAGE);
        // Calls the registered WebViewClient directly, as the WebView would, with a certificate
        // for the page's host; the error is returned so tests can compare the certificate text a
        // dialog shows.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, ssl, error);
        idle();
        return error;
    }

    // 12: a long press on a link opens the link menu, whose background item opens the link in a tab behind
    @Test
    public void aLongPressOnALinkOpensItsMenuAndItsBackgroundItemAddsATabBehind() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = open(controller, PAGE);
        BrowserTab page = current(activity);

        ListView menu = longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, PAGE + "next.html");
        assertEquals(R.id.open_newtab_context_menu_id, (int) ids(menu).get(0));
        assertTrue(ids(menu).contains(R.id.copy_link_context_menu_id));
        pick(menu, R.id.open_newtab_background_context_menu_id);
        // The background item only starts an intent; the new tab exists only after the intent is
        // delivered.
        deliver(controller);
        assertEquals(2, activity.tabPanel.getTabCount());
        // Two tabs, but the selection stays at index 0 and the same BrowserTab object stays
        // current, so the new tab opened behind.
        assertEquals(0, activity.tabPanel.getSelectedIndex());
        assertSame(page, current(activity));
        assertEquals(PAGE + "next.html", ((BrowserTab) activity.getPageManager().getGroup(1).getTab()).getSummary());
    }

    // 13: an HTTP login request shows the login dialog, whose OK answers with the typed name and password
    @Test
    public void anHttpLoginShowsTheDialogAndItsOkAnswersWithTheTypedName() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        WebView view = webView(activity);
        Login login = new Login();
        // The dialog title joins host and realm as "host : realm".
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, login, "www.example.com", "Members");
        idle();
        assertEquals("www.example.com : Members", shadowOf(dialog()).getTitle().toString());
        // Takes the parent of the first EditText found, on the understanding that name and
        // password are its first two children.
        ViewGroup fields = (ViewGroup) AppStart.find(dialog().getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) fields.getChildAt(0)).setText("alice");
        ((EditText) fields.getChildAt(1)).setText("secret");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("alice", login.name);
        assertEquals("secret", login.password);
    }

    // 13: the SSL warning's certificate leads to the page info and back, and Continue loads the page
    @Test
    public void theSslWarningsCertificateAndPageInfoLeadBackToItAndContinueProceeds() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        Ssl ssl = new Ssl();
        SslError error = sslError(activity, ssl, SslError.SSL_UNTRUSTED);
        AlertDialog warning = dialog();
        assertEquals(activity.getString(R.string.security_warning), shadowOf(warning).getTitle().toString());

        // Neutral on the warning shows the certificate, neutral there shows page info, neutral on
        // page info goes back to the certificate, positive there returns to the warning, and
        // positive on the warning proceeds exactly once.
        press(DialogInterface.BUTTON_NEUTRAL);
        AlertDialog certificate = dialog();
        assertEquals(error.getCertificate().toString(), shadowOf(certificate).getMessage().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.page_info), shadowOf(dialog()).getTitle().toString());
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(PAGE));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(error.getCertificate().toString(), shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.security_warning), shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ssl.proceeded);
    }

    // the page menu's page info of a page without a certificate offers none; a cancelled SSL certificate leaves the page unloaded,
    // as does an SSL error with the security warnings turned off
    @Test
    public void pageInfoWithoutACertificateAndACancelledSslCertificate() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        pick(longPress(activity, WebView.HitTestResult.UNKNOWN_TYPE, null), R.id.menu_tab_page_properties);
        assertEquals(activity.getString(R.string.page_info), shadowOf(dialog()).getTitle().toString());
        // PAGE is plain http, so there is no certificate and the certificate button is hidden.
        assertFalse(dialog().getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());

        Ssl ssl = new Ssl();
        sslError(activity, ssl, SslError.SSL_EXPIRED);
        // Neutral on the warning shows the certificate; cancelling it closes everything without
        // going back to the warning and without calling proceed.
        press(DialogInterface.BUTTON_NEUTRAL);
        dialog().cancel();
        idle();
        assertFalse(dialog().isShowing());
        assertEquals(0, ssl.proceeded);

        PreferenceManager2.getInstance().putBoolean("show_security_warnings", false);
        sslError(activity, ssl, SslError.SSL_EXPIRED);
        // Still 0 on the same Ssl, so with warnings turned off the error did not let the load go
        // on either.
        assertEquals(0, ssl.proceeded);
    }

    // 14: gateway mode (the gate comes from the update server) reloads the page through the gate
    @Test
    public void gatewayModeReloadsThePageThroughTheServersGate() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        // The gate is read before the command, so the expected address uses whatever the
        // preference holds.
        String gate = PreferenceManager2.getInstance().getString("gate", null);
        activity.onCommand(32842, null);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(gate + Uri.encode(PAGE), shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(PAGE, current(activity).getSummary());

        // The second run shows no dialog and loads the plain address.
        activity.onCommand(32842, null);
        idle();
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // the gateway URL: a link opened with data saving goes through the gate, or straight when no gate is set
    @Test
    public void aLinkOpenedWithDataSavingGoesThroughTheGateOrStraightWithoutOne() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = open(controller, PAGE);
        String gate = PreferenceManager2.getInstance().getString("gate", null);
        pick(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, PAGE + "a?b=1"), R.id.open_newtab_wap_open);
        deliver(controller);
        // The item opens the link in a new tab and selects it, so index 1.
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        assertEquals(gate + Uri.encode(PAGE + "a?b=1"), shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(PAGE + "a?b=1", current(activity).getSummary());

        // With the gate set to null, the same item loads the link's own address.
        PreferenceManager2.getInstance().putString("gate", null);
        pick(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, PAGE + "c?d=2"), R.id.open_newtab_wap_open);
        deliver(controller);
        assertEquals(PAGE + "c?d=2", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // 15: the page zooms with the WebView's own pinch and the chosen default zoom
    @Test
    public void thePageZoomsWithTheWebViewsPinchAndTheDefaultZoom() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        WebSettings settings = webView(activity).getSettings();
        assertTrue(settings.getBuiltInZoomControls());
        assertFalse(settings.getDisplayZoomControls());
        assertEquals(WebSettings.ZoomDensity.MEDIUM, settings.getDefaultZoom());
        // commit writes at once, and the same WebSettings object already reports FAR, so a
        // preference listener applies the change without reopening the page.
        activity.getSharedPrefs().edit().putString("default_zoom", "far").commit();
        assertEquals(WebSettings.ZoomDensity.FAR, settings.getDefaultZoom());
    }

    // 16: the user-agent command changes the tab's WebSettings
    @Test
    public void theUserAgentCommandChangesTheTabsSettings() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        activity.onCommand(32846, null);
        idle();
        // Item 2 of the list dialog sets an agent string whose start the assertion checks.
        shadowOf(dialog()).clickOnItem(2);
        idle();
        assertTrue(webView(activity).getSettings().getUserAgentString().startsWith("Mozilla/5.0 (X11;"));
    }

    // 17: no-image mode stops the tab loading images, and turning it off again lets it
    @Test
    public void noImageModeTurnsTheTabsImagesOffAndOn() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        // No idle is needed: the command changes the settings before it returns, and a second run
        // turns images back on.
        activity.onCommand(32839, null);
        assertFalse(webView(activity).getSettings().getLoadsImagesAutomatically());
        activity.onCommand(32839, null);
        assertTrue(webView(activity).getSettings().getLoadsImagesAutomatically());
    }

    // 23: the page menu's share item offers the page's address to the send targets
    @Test
    public void thePageMenuSharesThePage() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        ListView menu = longPress(activity, WebView.HitTestResult.UNKNOWN_TYPE, null);
        // Share is the first item of the page menu.
        assertEquals(R.id.menu_tab_page_share, (int) ids(menu).get(0));
        pick(menu, R.id.menu_tab_page_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent that carries the page address as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // 24: home shows the home page inside the tab that moved on from it; a page set as home page opens on home
    @Test
    public void homeShowsTheHomePageInItsTabAndAPageSetAsHomePageOpensOnHome() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // Right after launch the current tab is the home view.
        MxHomeView home = (MxHomeView) current(activity);
        open(controller, PAGE);
        BrowserTab page = current(activity);
        activity.onCommand(32788, null);
        idle();
        // Home comes back as the same object inside the one tab, rather than as a new tab.
        assertSame(home, current(activity));
        assertEquals(1, activity.tabPanel.getTabCount());

        activity.onCommand(32785, null);
        idle();
        // This command brings the page object back into the same tab.
        assertSame(page, current(activity));
        tabMenu(activity, R.id.menu_tab_page_set_homepage);
        assertEquals(PAGE, PreferenceManager2.getInstance().homePage);
        activity.onCommand(32798, null);
        idle();
        activity.onCommand(32788, null);
        idle();
        // After the page is set as home page, the two commands that follow leave three tabs, with
        // the current one showing PAGE.
        assertEquals(3, activity.tabPanel.getTabCount());
        assertEquals(PAGE, current(activity).getSummary());

        // a window the page opens has no address yet, so it is not taken as the home page
        WebView web = webView(activity);
        // onCreateWindow expects a Message whose obj is a WebViewTransport; isDialog is false and
        // isUserGesture true.
        Message window = Message.obtain(new Handler(Looper.getMainLooper()));
        window.obj = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, window);
        idle();
        // The window's tab has no address yet, so setting it as home page leaves the stored home
        // page at PAGE.
        tabMenu(activity, R.id.menu_tab_page_set_homepage);
        assertEquals(PAGE, PreferenceManager2.getInstance().homePage);
    }

    // 25: the tab menu asks the launcher for a shortcut that opens the page in the browser
    @Test
    public void theTabMenuAsksTheLauncherForAShortcutToThePage() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        tabMenu(activity, R.id.menu_tab_page_add_desktop);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast is the one the menu item sent.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(current(activity).getTitle(), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PAGE, opens.getDataString());
        // The shortcut's intent names this activity and carries the page address as its data.
        assertEquals(MxBrowserActivity.class.getName(), opens.getComponent().getClassName());
    }

    // 26: the page menu's select text starts the web tab's selection mode, which hands on to the WebView
    @Test
    public void thePageMenuStartsTextSelection() throws Exception {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        pick(longPress(activity, WebView.HitTestResult.UNKNOWN_TYPE, null), R.id.menu_tab_page_select_mode);
        // Reads the private selectionMode field by reflection; get throws when the current tab is
        // not an MxWebClientView.
        Field mode = MxWebClientView.class.getDeclaredField("selectionMode");
        mode.setAccessible(true);
        assertTrue(mode.get(current(activity)) instanceof SelectTextMode);
    }

    // 27: a down-then-right stroke on the page opens a new tab
    @Test
    public void aDownRightStrokeOpensANewTab() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        // The stroke goes 120 px down and then 120 px right; the last point repeats the one before
        // it, so the UP lands where the stroke ended.
        stroke(activity, 100, 100, 100, 160, 100, 220, 160, 220, 220, 220, 220, 220);
        assertEquals(2, activity.tabPanel.getTabCount());
        assertEquals(1, activity.tabPanel.getSelectedIndex());
    }

    // gesture matching: one direction alone, or a stroke more slanted than straight, runs nothing
    @Test
    public void aSingleDirectionOrASlantedStrokeRunsNoGesture() {
        MxBrowserActivity activity = open(AppStart.launch(), PAGE);
        // The first stroke goes straight down only, which is one direction alone.
        stroke(activity, 100, 100, 100, 160, 100, 220, 100, 280, 100, 280);
        // x steps 40, 40, 60, 60 while y steps 60, 60, 40, 40, so each move is slanted rather than
        // straight, and the tab count stays 1 after both strokes.
        stroke(activity, 100, 100, 140, 160, 180, 220, 240, 260, 300, 300, 300, 300);
        assertEquals(1, activity.tabPanel.getTabCount());
    }
}
