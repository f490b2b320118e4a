/*
 * Drives the browser activity through its screen commands and checks what each one must leave
 * behind. Each test calls onCommand with a numeric code and then calls idle() before its checks.
 * It reads the results from the wake lock seen by ShadowPowerManager, the default
 * SharedPreferences, the window attributes, the requested orientation, the history table and the
 * saved instance state. Toggle codes are sent twice in a test, and the second send must undo what
 * the first did. Each test starts its own activity with AppStart.launch.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.widget.MultiDirectionSlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The screen jobs of the menu: keep screen on, orientation, traceless browsing, night mode with
 * brightness, and full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Reads the same default preferences the activity writes, so a command's stored setting can be
     * checked without going through the activity.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepScreenOnTakesAndDropsTheWakeLock() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();

        // The first send of 32840 must both hold the wake lock and store true under
        // browser_default_wakelock; reading with a default of false makes a missing key fail the
        // check.
        activity.onCommand(32840, null);
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(prefs().getBoolean("browser_default_wakelock", false));

        // leaving the browser lets the screen go dark; coming back takes the lock again
        controller.pause();
        idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The preference stays on through pause and resume, so resume alone must take the lock
        // again, with no new command.
        controller.resume();
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The second send flips the setting back; reading with a default of true makes a missing
        // key fail here too.
        activity.onCommand(32840, null);
        idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(prefs().getBoolean("browser_default_wakelock", true));
    }

    @Test
    public void orientationDialogSetsLandscape() {
        MxBrowserActivity activity = AppStart.launch().get();

        activity.onCommand(32841, null);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String[] choices = activity.getResources().getStringArray(R.array.browser_screen_orientation_choices);
        String[] values = activity.getResources().getStringArray(R.array.browser_screen_orientation_values);
        // The index is found in values but clicked in a list built from choices, so the two arrays
        // must keep matching positions; looking it up by value lets them be reordered.
        int landscape = java.util.Arrays.asList(values).indexOf("Landscape");
        assertEquals(choices.length, dialog.getListView().getAdapter().getCount());

        // Clicking the row must close the dialog, store the value string under
        // browser_screen_orientation_type and apply landscape at once, before any restart.
        shadowOf(dialog).clickOnItem(landscape);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Landscape", prefs().getString("browser_screen_orientation_type", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // the next start keeps it
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            AppStart.launch().get().getRequestedOrientation());
    }

    @Test
    public void tracelessBrowsingLeavesNoHistoryNorSavedTabs() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();

        // A normal visit gives one history row, and the saved state carries a groups entry.
        visit(controller, "http://pages.example/seen");
        assertEquals(1, historyRows("http://pages.example/seen"));
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertTrue(saved.containsKey("groups"));

        // Code 32843 turns traceless on; from then a visit must leave no history row, and
        // saveInstanceState must leave out groups.
        activity.onCommand(32843, null);
        idle();
        assertTrue(prefs().getBoolean("traceless", false));
        visit(controller, "http://pages.example/private");
        assertEquals(0, historyRows("http://pages.example/private"));
        saved = new Bundle();
        controller.saveInstanceState(saved);
        assertFalse(saved.containsKey("groups"));

        // Sending it again turns it off, stored as false.
        activity.onCommand(32843, null);
        idle();
        assertFalse(prefs().getBoolean("traceless", true));
    }

    /**
     * The intent arrives through newIntent on the running activity; the cast assumes the current
     * tab is then a web tab, and any other tab type throws ClassCastException.
     */
    private static void visit(ActivityController<MxBrowserActivity> controller, String url) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        idle();
        MxWebClientView tab = (MxWebClientView) controller.get().getPageManager().getCurrentTab();
        WebView webView = tab.getWebView();
        // Robolectric's WebView loads nothing, so the title callback is fired by hand as a loaded
        // page would fire it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "A page");
        idle();
    }

    /**
     * Counts rows whose url column equals url exactly, passed as a bound argument; the cursor is
     * closed in finally so a failing count still releases it.
     */
    private static int historyRows(String url) {
        Cursor c = BrowserDatabase.getInstance().getUserDatabase()
            .query("history", null, "url=?", new String[] {url}, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void nightModeDimsTheWindowThroughTheBrightnessDialog() {
        MxBrowserActivity activity = AppStart.launch().get();

        // Code 32818 turns night mode on: the flag is stored, the page backdrop gets a colour
        // filter and the brightness dialog opens.
        activity.onCommand(32818, null);
        idle();
        assertTrue(prefs().getBoolean("new_night_mode", false));
        // the skin broadcast has the page backdrop drawn dimmed
        assertNotNull(activity.tabController.background.getColorFilter());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar);
        // Progress maps to window brightness as progress / 100, so 30 gives 0.3, and the window
        // changes while sliding, before any button is pressed.
        seekBar.setProgress(30);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The positive button stores the level as the string "30" under browser_brightness.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("30", prefs().getString("browser_brightness", null));

        // Turning night mode off clears the filter and hands brightness back to the system with
        // BRIGHTNESS_OVERRIDE_NONE, while the stored "30" is kept for the next time.
        activity.onCommand(32818, null);
        idle();
        assertFalse(prefs().getBoolean("new_night_mode", true));
        assertNull(activity.tabController.background.getColorFilter());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
            activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // on again: the saved brightness applies; closing the dialog undoes a trial move
        activity.onCommand(32818, null);
        idle();
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(80);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void fullScreenMovesTheTopPanelIntoTheDrawer() {
        MxBrowserActivity activity = AppStart.launch().get();
        // Both views are looked up before the switch, so later checks can tell that the same
        // topPanel object moved between parents.
        View drawerContent = activity.findViewById(R.id.top_sliding_drawer_content);
        MultiDirectionSlidingDrawer drawer =
            (MultiDirectionSlidingDrawer) activity.findViewById(R.id.top_sliding_drawer);

        // Code 32795 toggles full screen: the window gets FLAG_FULLSCREEN, topPanel is re-parented
        // into the drawer content and the normal top area is set GONE.
        activity.onCommand(32795, null);
        idle();
        assertTrue(activity.isFullscreen());
        assertTrue((activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(drawerContent, activity.topPanel.getParent());
        assertEquals(View.GONE, activity.getTopContent().getVisibility());

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x 10, y 400 with equal down and event times acts as a tap on the
        // content; in full screen it must bring the toolbar into view.
        activity.tabController.getContentView().dispatchTouchEvent(
            MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
        assertEquals(View.VISIBLE, activity.tabController.toolbar.getVisibility());

        // Code 32796 opens the drawer that now holds the top panel.
        activity.onCommand(32796, null);
        idle();
        assertTrue(drawer.isOpened());

        // The second 32795 undoes all of it: flag cleared, topPanel back under getTopContent,
        // which is visible again, and the drawer closed.
        activity.onCommand(32795, null);
        idle();
        assertFalse(activity.isFullscreen());
        assertEquals(0, activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertSame(activity.getTopContent(), activity.topPanel.getParent());
        assertEquals(View.VISIBLE, activity.getTopContent().getVisibility());
        assertFalse(drawer.isOpened());
    }
}
