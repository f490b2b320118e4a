/*
 * Exercises the browser's start and exit paths and its hardware keys through MxBrowserActivity.
 * The tests cover a first launch, the history tab after the process dies, and the exit dialog with
 * its clean-up. They also cover the search, volume, menu and back keys. Tabs are read through
 * getPageManager().getCurrentTab() and the tab panel's count and index; new tabs come from
 * OPEN_IN_NEW intents and key presses from pressKey. Checks on work that finishes off the main
 * thread wait in short sleep loops.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static com.mx.garralia.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mx.braretro.ContextMenuBase;
import com.mx.braretro.MxToolBar;
import com.mx.garralia.baseui.ProgressTextView;
import com.mx.garralia.clientviews.MxHistoryClientView;
import com.mx.garralia.download.DownloadService;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.navigation.MxHomeView;
import com.mx.garralia.preferences.PreferenceManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 1-4 of jobs.md §2: start, restore last session, exit, hardware keys. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * A current tab of another type throws ClassCastException.
     */
    private static BrowserTab current(MxBrowserActivity activity) {
        return (BrowserTab) activity.getPageManager().getCurrentTab();
    }

    /** Opens url in a new tab as a link in an app page does (MxBrowserClientView.openUrl). */
    private static void openInNewTab(ActivityController<MxBrowserActivity> controller, String url) {
        Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse(url));
        intent.putExtra("appid", "com.mx.garralia.local");
        // Delivered with newIntent to the activity already running, and idle() follows before the
        // caller reads the tabs.
        controller.newIntent(intent);
        idle();
    }

    /**
     * Sends a down and an up with the same time and no repeat, returning only the down's result,
     * which tells whether the activity took the key.
     */
    private static boolean pressKey(MxBrowserActivity activity, int keyCode) {
        long now = SystemClock.uptimeMillis();
        boolean down = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
        return down;
    }

    @Test
    public void startShowsOneHomeTabWithAddressBarTabStripAndToolbar() {
        MxBrowserActivity activity = AppStart.launch().get();
        idle();

        assertEquals(1, activity.tabPanel.getTabCount());
        assertTrue(current(activity) instanceof MxHomeView);
        assertEquals("mx://blank", current(activity).getSummary());
        assertEquals(View.VISIBLE, activity.addressPanel.getVisibility());
        assertNotNull(activity.addressPanel.findViewById(R.id.address_editor_with_progress));
        MxToolBar toolBar = (MxToolBar) activity.findViewById(R.id.mx_tool_bar);
        // The toolbar found by id must be the same object as bottomToolBar.
        assertSame(activity.bottomToolBar, toolBar);
        assertTrue(toolBar.getChildCount() > 0);
    }

    @Test
    public void openTabsOfAnUnfinishedSessionComeBackThroughHistory() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        openInNewTab(controller, "http://www.example.com/");
        BrowserTab tab = current(activity);
        WebView webView = ((MxWebClientView) tab).getWebView();
        // Robolectric's WebView loads nothing, so the title is delivered by hand, as a loaded page
        // would deliver it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example");
        idle();
        // the system stops the activity and later kills the process: onDestroy never runs
        controller.pause().saveInstanceState(new Bundle()).stop();
        idle();

        MxBrowserActivity again = AppStart.launch().get();
        idle();

        BrowserTab first = current(again);
        assertTrue(first instanceof MxHistoryClientView);
        assertEquals("mx://his", first.getSummary());
        ListView list = (ListView) ((View) first).findViewById(R.id.history_list);
        ListAdapter adapter = list.getAdapter();
        // Row 1 of the list, not row 0, must hold the earlier url.
        assertTrue(texts(adapter.getView(1, null, list), new ArrayList<CharSequence>())
            .contains("http://www.example.com/"));
    }

    @Test
    public void exitAsksAboutHistoryThenFinishesAndCleansUp() throws Exception {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // A history row and a webviewCache.db file are set up first so the clean-up can be seen:
        // both must be gone after exit.
        HistoryDb.addVisit("http://www.example.com/", "Example");
        File cacheDb = activity.getDatabasePath("webviewCache.db");
        cacheDb.getParentFile().mkdirs();
        // createNewFile returns false when the file is already there, so exists covers a file left
        // from before.
        assertTrue(cacheDb.createNewFile() || cacheDb.exists());

        // the back key on the last tab, a local one with no history, asks the question too: the
        // user opens a new tab and closes the start tab (opened by the splash, not a local one)
        activity.onCommand(32798, null);
        idle();
        // Index 0 is the start tab; 32798 added a tab, and 32797 then closes the selected start
        // tab, leaving one tab.
        activity.tabPanel.activateTab(0);
        activity.onCommand(32797, null);
        idle();
        assertEquals(1, activity.tabPanel.getTabCount());
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        AlertDialog byBack = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(byBack);
        assertTrue(byBack.isShowing());
        // The negative button must keep the app running, so the same activity can go on to the
        // menu exit.
        byBack.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // Code 32783 must open a second dialog, not show again the one from the back key.
        activity.onCommand(32783, null);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != byBack && dialog.isShowing());
        List<CharSequence> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<CharSequence>());
        assertTrue(shown.contains(activity.getString(R.string.exit_dialog_clear_all_history)));
        CheckBox clearHistory = null;
        // tick "clear all history"
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            // The checkbox is matched by its text among touchable views; if none matches,
            // clearHistory stays null and the next line throws.
            if (v instanceof CheckBox && activity.getString(R.string.exit_dialog_clear_all_history)
                    .equals(((CheckBox) v).getText().toString())) {
                clearHistory = (CheckBox) v;
            }
        }
        clearHistory.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming with clear history ticked must finish the activity, empty the history table
        // and stop DownloadService.
        assertTrue(activity.isFinishing());
        android.database.Cursor rows = BrowserDatabase.getInstance().getUserDatabase()
            .query("history", null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertEquals(DownloadService.class.getName(),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The exit broadcast is looked for among every intent the application has sent so far.
        controller.pause().stop().destroy();
        boolean exitSent = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            exitSent |= "com.mx.garralia.BROWSER_EXIT".equals(sent.getAction());
        }
        assertTrue(exitSent);
        // CleanCacheTask runs in the background, then its result ends the process
        for (int i = 0; i < 100 && cacheDb.exists(); i++) {
            // Up to 100 rounds of 20 ms, about two seconds, for the background delete.
            Thread.sleep(20);
        }
        assertFalse(cacheDb.exists());
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(20);
            // Each round also calls idle(), with the same two-second limit for the process to be
            // marked killed.
            idle();
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hardwareKeysGoBackFocusTheAddressBarPageAndOpenTheMenu() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        openInNewTab(controller, "http://www.example.com/");
        // Two tabs: the start tab at index 0 and the opened web tab, which is current.
        assertEquals(2, activity.tabPanel.getTabCount());
        MxWebClientView webTab = (MxWebClientView) current(activity);

        // search key: the address bar takes the focus
        pressKey(activity, KeyEvent.KEYCODE_SEARCH);
        View editor = ((ProgressTextView) activity.addressPanel
            .findViewById(R.id.address_editor_with_progress)).getTextView();
        // Focus must land on the text view inside the progress wrapper, not on the wrapper.
        assertTrue(editor.hasFocus());

        // volume keys page the web page once the paging pref is on
        PreferenceManager2.getInstance().putBoolean("page_up_down_volume", true);
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        // The down must be taken by the activity (true) and no dialog may open.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());

        // menu key toggles the main menu
        ContextMenuBase menu = (ContextMenuBase) activity.getToolBar();
        pressKey(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isShowing());
        pressKey(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(menu.isShowing());

        // back: the tab goes back in its own history first
        shadowOf(webTab.getWebView()).setCanGoBack(true);
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(webTab.getWebView()).getGoBackInvocations());
        assertSame(webTab, current(activity));
        // then to the previous tab
        shadowOf(webTab.getWebView()).setCanGoBack(false);
        // With no page history left, back selects index 0, the home view.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(0, activity.tabPanel.getSelectedIndex());
        assertTrue(current(activity) instanceof MxHomeView);
        // the start tab came from the splash, not from a local page: back leaves the app running
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        // The task is moved to the back instead of the activity finishing.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
