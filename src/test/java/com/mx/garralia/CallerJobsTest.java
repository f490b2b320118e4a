/*
 * Robolectric tests that drive the launched browser activity the way a user or another app would,
 * then read its state back. The inputs are taps and Enter presses, menu command ids, new intents
 * through the activity controller, and broadcasts through ReceiverOwner. Every action is followed
 * by idle() so that posted work runs before the assertions. Tab changes are checked by comparing
 * the page manager's group count with the count taken right after launch, and addresses are read
 * as each BrowserTab's summary. The tip manager keeps static state, so it is cleared before every
 * test.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.find;
import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.braretro.ReceiverOwner;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.navigation.MxHomeView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 63, 64, 67 and 68: guide tips, help and about, intents from other apps and broadcasts from
 * callers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerJobsTest {

    /** Each test is a new process: no guide tip shown in this session yet. */
    @Before
    public void newSession() {
        // The record of shown tips and the showing flag are static and outlive a single test.
        // Without this reset, a tip shown by an earlier test would stop the address bar tip from
        // showing here.
        TipToastManager.resetShownTips();
        // If this stayed true from an earlier test, a toast still counted as on screen would keep
        // any new tip from showing.
        TipToastManager.getInstance().isShowing = false;
    }

    private static String currentUrl(MxBrowserActivity activity) {
        // The summary is used as the tab's address; every URL assertion in this class compares
        // against it.
        return ((BrowserTab) activity.getPageManager().getCurrentTab()).getSummary();
    }

    private static String urlOfTab(MxBrowserActivity activity, int index) {
        // Reads the tab of group index rather than the current tab, so a tab opened in the
        // background can be checked while another tab stays in front.
        return ((BrowserTab) activity.getPageManager().getGroup(index).getTab()).getSummary();
    }

    /** Types text into the address bar and presses Enter. */
    static void enterAddress(MxBrowserActivity activity, String text) {
        // AppStart.find returns a view of the given class from inside the address panel, so the
        // test reaches the editor without knowing its id.
        TextView editor = (TextView) find(activity.addressPanel, AutoCompleteTextEditor.class);
        editor.setText(text);
        // Only an ACTION_DOWN event is sent; the editor has to act on the key down for the address
        // to be opened.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Opening an address posts work to the main looper, so it must run before the caller
        // asserts anything.
        idle();
    }

    private static String toastTip() {
        // Only the latest toast is read, so callers must check the tip right after the action that
        // showed it.
        Toast toast = ShadowToast.getLatestToast();
        // The tip toast uses a custom view, so its text comes from the user_guide_pre_tip view and
        // not from the toast's own text.
        return ((TextView) toast.getView().findViewById(R.id.user_guide_pre_tip)).getText().toString();
    }

    // 63: a tap on the address bar shows its guide tip once; when the tip's time is up the next tip may show
    @Test
    public void guideTipShowsOnceAndHides() {
        MxBrowserActivity activity = AppStart.launch().get();
        View editor = find(activity.addressPanel, AutoCompleteTextEditor.class);

        editor.performClick();
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.address_bar_search_tip), toastTip());
        // The shown tips are saved as a string under max_tip_key, with one character for each tip
        // bit.
        String counts = PreferenceManager.getDefaultSharedPreferences(activity).getString("max_tip_key", "");
        // charAt throws if the saved string has fewer than 11 characters, so a missing record
        // fails here with an exception rather than a failed assertion.
        assertEquals('1', counts.charAt(10)); // 1024 is bit 10

        // Advances the main looper clock by 6 seconds so the first tip's time runs out and it is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The count is taken after the hide, so the next assertion measures only what the second
        // tap shows.
        int shown = ShadowToast.shownToastCount();
        editor.performClick();
        idle();
        // The same tip is not shown again in one session, so a second tap adds no toast.
        assertEquals(shown, ShadowToast.shownToastCount());

        // the first tip was hidden, so opening an address shows its own tip
        enterAddress(activity, "www.example.com");
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.press_and_hold_the_page_is_blank_tip), toastTip());
    }

    // 64: help opens the help page in a new tab; about and mx://info show their dialogs
    @Test
    public void helpAboutAndBuildInfo() {
        MxBrowserActivity activity = AppStart.launch().get();
        // Group counts taken from here on are relative, so tabs opened at launch do not matter.
        int tabs = activity.getPageManager().getGroupCount();

        // The test expects command 32779 to add one tab showing the English help page.
        activity.onCommand(32779, null);
        idle();
        assertEquals(tabs + 1, activity.getPageManager().getGroupCount());
        assertEquals("http://mm.browservendor.example/mxbrowser/help/help_en.html", currentUrl(activity));

        activity.onCommand(R.string.menu_about, null);
        idle();
        // getLatestAlertDialog returns the dialog opened last, so it must be read before another
        // dialog opens.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The about message must contain the version name followed by " Build ".
        assertTrue(shadowOf(about).getMessage().toString().contains(AppConfig.versionName + " Build "));
        // Dismissing the dialog here means the next getLatestAlertDialog call can only pass on a
        // new dialog.
        about.dismiss();

        enterAddress(activity, "mx://info");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        // The info dialog's content is a single TextView, so the cast holds only while the dialog
        // keeps that layout.
        String text = ((TextView) shadowOf(info).getView()).getText().toString();
        assertTrue(text, text.contains("Channelid " + AppConfig.channelId));
        assertEquals(tabs + 1, activity.getPageManager().getGroupCount());
    }

    // 67: other apps' intents open, search and replace pages
    @Test
    public void externalIntentsOpenPages() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        int tabs = activity.getPageManager().getGroupCount();

        // newIntent delivers the intent to the running activity as a second launch would, without
        // building a new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://view.example/")));
        idle();
        assertEquals(tabs + 1, activity.getPageManager().getGroupCount());
        assertEquals("http://view.example/", currentUrl(activity));
        // The tab's content view must contain a WebView, and its shadow records the last URL it
        // was told to load.
        WebView webView = (WebView) find(activity.getPageManager().getCurrentTab().getContentView(), WebView.class);
        assertEquals("http://view.example/", shadowOf(webView).getLastLoadedUrl());

        Intent openUrl = new Intent("com.mx.garralia.OPEN_URL");
        openUrl.putExtra("url", "http://open.example/");
        // With newtab set to true, OPEN_URL adds a tab, bringing the count to tabs + 2.
        openUrl.putExtra("newtab", true);
        controller.newIntent(openUrl);
        idle();
        assertEquals(tabs + 2, activity.getPageManager().getGroupCount());
        assertEquals("http://open.example/", currentUrl(activity));

        Intent search = new Intent("com.mx.garralia.SEARCH");
        search.putExtra("keywords", "robolectric");
        controller.newIntent(search);
        idle();
        // SEARCH opens no tab: the current tab changes to the search engine's URL for the
        // keywords.
        assertEquals(tabs + 2, activity.getPageManager().getGroupCount());
        assertEquals(SearchEngineManager.getInstance().buildSearchUrl("robolectric"), currentUrl(activity));
        // Also checks that the keywords are in the URL, in case buildSearchUrl itself left them
        // out.
        assertTrue(currentUrl(activity).contains("robolectric"));

        Intent current = new Intent("com.mx.garralia.OPEN_CURRENT", Uri.parse("http://current.example/"));
        // OPEN_CURRENT with this appid replaces the current tab's page, and the count stays at
        // tabs + 2.
        current.putExtra("appid", "com.mx.garralia.local");
        controller.newIntent(current);
        idle();
        assertEquals(tabs + 2, activity.getPageManager().getGroupCount());
        assertEquals("http://current.example/", currentUrl(activity));

        // OPEN_IN_NEW takes the address from the intent's data and brings its new tab to the
        // front.
        controller.newIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://new.example/")));
        idle();
        assertEquals(tabs + 3, activity.getPageManager().getGroupCount());
        assertEquals("http://new.example/", currentUrl(activity));

        controller.newIntent(new Intent("com.mx.garralia.OPEN_BG_IN_NEW", Uri.parse("http://behind.example/")));
        idle();
        assertEquals(tabs + 4, activity.getPageManager().getGroupCount());
        // The background tab does not become current, so the front tab is still the one
        // OPEN_IN_NEW opened.
        assertEquals("http://new.example/", currentUrl(activity));
        // Groups are indexed from zero and the background tab is the newest, so it sits at index
        // tabs + 3 when the count is tabs + 4.
        assertEquals("http://behind.example/", urlOfTab(activity, tabs + 3));
    }

    // 67: opened again from the recent apps with no tab left, the app shows its start page
    @Test
    public void aLaunchFromTheRecentAppsShowsTheStartPage() {
        // The first activity is run through its whole life and destroyed, so the next launch finds
        // no running activity to deliver an intent to.
        AppStart.launch().pause().stop().destroy();
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks the launch as coming from the recent apps
        // list.
        Intent recents = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class, recents).setup().get();
        idle();
        // The current tab must be the home view rather than a page tab.
        assertTrue(activity.getPageManager().getCurrentTab() instanceof MxHomeView);
    }

    // 68: broadcasts run a command, open a background tab, show the message bar, reach the tab
    @Test
    public void broadcastCommandsFromCallers() throws Exception {
        MxBrowserActivity activity = AppStart.launch().get();
        // The count is taken after launch and is raised by one once the first background tab is
        // checked.
        int tabs = activity.getPageManager().getGroupCount();
        // The front tab's address is kept so the test can show that background opens leave it in
        // front.
        String first = currentUrl(activity);

        Intent command = new Intent("com.mx.intent.broadcast.EXCUTE_COMMAND");
        // The test expects command 32840 to take a wake lock and save browser_default_wakelock as
        // true.
        command.putExtra("commandid", 32840);
        // Broadcasts go through ReceiverOwner's broadcast method, and idle() then runs the work
        // the receivers post.
        ReceiverOwner.getInstance().broadcast(command);
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("browser_default_wakelock", false));

        Intent background = new Intent("com.mx.garralia.OPEN_BG_IN_NEW");
        // This broadcast passes the address as a url extra, where the intents in the earlier test
        // carried it as their data.
        background.putExtra("url", "http://behind.example/");
        background.putExtra("appid", "com.mx.garralia.local");
        ReceiverOwner.getInstance().broadcast(background);
        idle();
        assertEquals(tabs + 1, activity.getPageManager().getGroupCount());
        assertEquals(first, currentUrl(activity));
        assertEquals("http://behind.example/", urlOfTab(activity, tabs));
        // Without the appid extra the same broadcast is sent again, and it still opens a tab.
        background.removeExtra("appid");
        ReceiverOwner.getInstance().broadcast(background);
        idle();
        assertEquals(tabs + 2, activity.getPageManager().getGroupCount());
        // tabs now counts the first background tab, so tabs + 2 after the message click means
        // exactly one new tab.
        tabs++;

        Intent message = new Intent("com.mx.garralia.MX_MESSAGE_BAR");
        message.putExtra("message", "A new reply");
        message.putExtra("cmdtext", "Open");
        // pending_action names the intent action to run when the message bar is clicked, using the
        // url and appid extras given here.
        message.putExtra("pending_action", "com.mx.garralia.OPEN_BG_IN_NEW");
        message.putExtra("url", "http://reply.example/");
        message.putExtra("appid", "com.mx.garralia.local");
        ReceiverOwner.getInstance().broadcast(message);
        idle();
        // The bar's first child shows the message and takes the click that runs the pending
        // action.
        ViewGroup bar = (ViewGroup) activity.getMessageBar().getContentView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("A new reply", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        idle();
        assertEquals(tabs + 2, activity.getPageManager().getGroupCount());
        // The reply tab opens behind the current one as the newest group, at index tabs + 1.
        assertEquals("http://reply.example/", urlOfTab(activity, tabs + 1));

        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // EXTRA_NO_CONNECTIVITY set to false reports that the network is back.
        connectivity.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        ReceiverOwner.getInstance().broadcast(connectivity);
        idle();
        // active is private, so it is read by reflection; getBoolean throws
        // IllegalArgumentException if the current tab is not an MxBrowserClientView.
        Field active = MxBrowserClientView.class.getDeclaredField("active");
        active.setAccessible(true);
        assertTrue(active.getBoolean(activity.getPageManager().getCurrentTab()));
    }
}
