/*
 * Robolectric tests that drive MxBrowserActivity through its tab strip (tabPanel), its page
 * manager and numeric commands, and check that tab count, selected index and current tab stay in
 * step after each action. Every test starts from AppStart.launch(), opens extra tabs with intents
 * delivered to the running activity, and calls idle() after each action so that posted work has
 * run before anything is asserted. The helpers reach into the strip's view nesting and into the
 * latest popup window, so they depend on that layout and on the newest popup being the one under
 * test.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.braretro.ContextMenuItem;
import com.mx.garralia.clientviews.MxHistoryClientView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.navigation.MxHomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 28-31 of jobs.md: new tab, switch tabs and the window overview, close and undo, the tab menu. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

    /**
     * Index counts page-manager groups, and the tests compare it with strip indexes, so both are
     * expected to keep the same order.
     */
    private static BrowserTab tab(MxBrowserActivity activity, int index) {
        return (BrowserTab) activity.getPageManager().getGroup(index).getTab();
    }

    /** Opens url in a new tab, in front or behind, as a link in an app page does (MxBrowserClientView.openUrl). */
    private static void open(ActivityController<MxBrowserActivity> controller, String action, String url) {
        // The appid extra makes the intent look like it came from an app page; the tests use
        // OPEN_IN_NEW for a tab in front and OPEN_BG_IN_NEW for one that leaves the selection
        // alone.
        Intent intent = new Intent(action, Uri.parse(url));
        intent.putExtra("appid", "com.mx.garralia.local");
        // newIntent hands the intent to the already running activity instead of starting a second
        // one, and idle() lets the posted tab creation finish before the caller asserts.
        controller.newIntent(intent);
        idle();
    }

    /** The tab indicator at index in the tab strip. */
    private static View strip(MxBrowserActivity activity, int index) {
        // The indicators sit two levels down, in the first child of the strip's first child, so a
        // change to that nesting breaks every strip() call.
        return ((ViewGroup) ((ViewGroup) activity.tabPanel.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    private static View popup() {
        // Only the newest popup is checked, and the assertion fails if it has already been
        // dismissed, so call this right after the action that shows it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void newTabFromTheStripAndABackgroundTabFromALink() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();

        // Adding a tab from the strip selects it: one home tab plus the new one gives count 2 with
        // index 1 selected, and the new tab is a blank MxHomeView.
        activity.tabPanel.findViewById(R.id.add_new_tab_btn).performClick();
        idle();
        assertEquals(2, activity.tabPanel.getTabCount());
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        BrowserTab blank = (BrowserTab) activity.getPageManager().getCurrentTab();
        assertTrue(blank instanceof MxHomeView);
        assertSame(blank, tab(activity, 1));

        // A background open appends at index 2 while the selection and the current page stay on
        // the blank tab at index 1.
        open(controller, "com.mx.garralia.OPEN_BG_IN_NEW", "http://www.example.com/");
        assertEquals(3, activity.tabPanel.getTabCount());
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        assertSame(blank, activity.getPageManager().getCurrentTab());
        assertEquals("http://www.example.com/", tab(activity, 2).getSummary());
    }

    @Test
    public void switchFromTheStripTheCommandsAndTheOverviewThatAlsoClosesWindows() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // Two background opens leave home at 0, example.com at 1 and example.org at 2, with index
        // 0 still selected.
        open(controller, "com.mx.garralia.OPEN_BG_IN_NEW", "http://www.example.com/");
        open(controller, "com.mx.garralia.OPEN_BG_IN_NEW", "http://www.example.org/");

        // A click on the third indicator must move both the strip selection and the page manager's
        // current tab to index 2.
        strip(activity, 2).performClick();
        idle();
        assertEquals(2, activity.tabPanel.getSelectedIndex());
        assertSame(tab(activity, 2), activity.getPageManager().getCurrentTab());
        // Command 32800 is expected to move the selection from index 2 back to 1, again in both
        // the strip and the page manager.
        activity.onCommand(32800, null);
        idle();
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        assertSame(tab(activity, 1), activity.getPageManager().getCurrentTab());

        // the overview holds every window, background ones that were never laid out too
        activity.onCommand(32848, null);
        idle();
        // The overview gallery mirrors the strip: three items with position 1 selected, and the
        // title shows the selected window's URL, since that background page was never loaded into
        // view.
        View overview = popup();
        Gallery gallery = (Gallery) overview.findViewById(R.id.gallery);
        assertEquals(3, gallery.getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        TextView title = (TextView) overview.findViewById(R.id.title);
        assertEquals("http://www.example.com/", title.getText().toString());

        // Closing from the overview removes the selected window (example.com), so example.org
        // shifts down to index 1; the gallery shrinks to 2 and the title follows the newly
        // selected item.
        overview.findViewById(R.id.mw_close).performClick();
        idle();
        assertEquals(2, activity.tabPanel.getTabCount());
        assertEquals("http://www.example.org/", tab(activity, 1).getSummary());
        assertEquals(2, gallery.getCount());
        assertEquals(((BrowserTab) gallery.getSelectedItem()).getTitle(), title.getText().toString());

        // Picking gallery item 0 selects tab 0 and also dismisses the overview popup.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        idle();
        assertEquals(0, activity.tabPanel.getSelectedIndex());
        assertSame(tab(activity, 0), activity.getPageManager().getCurrentTab());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void closeDestroysTheTabsWebViewUndoBringsItsUrlBackAndCloseOthersKeepsOne() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // The tab opens in front, so the current tab is its web view; the WebView is captured now
        // so that its destruction can be checked after the tab is gone.
        open(controller, "com.mx.garralia.OPEN_IN_NEW", "http://www.example.com/");
        WebView webView = ((MxWebClientView) activity.getPageManager().getCurrentTab()).getWebView();

        // Command 32797 is expected to close the current tab (2 tabs down to 1) and destroy its
        // WebView, not merely detach it.
        activity.onCommand(32797, null);
        idle();
        assertEquals(1, activity.tabPanel.getTabCount());
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // Command 32799 is expected to bring the closed URL back as a new tab that becomes
        // selected at index 1.
        activity.onCommand(32799, null);
        idle();
        assertEquals(2, activity.tabPanel.getTabCount());
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        BrowserTab reopened = (BrowserTab) activity.getPageManager().getCurrentTab();
        assertEquals("http://www.example.com/", reopened.getSummary());

        // Command 32802 is expected to remove every other tab, leaving the reopened tab as the
        // only and current one.
        activity.onCommand(32802, null);
        idle();
        assertEquals(1, activity.tabPanel.getTabCount());
        assertSame(reopened, activity.getPageManager().getCurrentTab());
    }

    @Test
    public void theSelectedTabsMenuHoldsItsItemsAndRoutesThem() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        open(controller, "com.mx.garralia.OPEN_IN_NEW", "http://www.example.com/");

        // After OPEN_IN_NEW, index 1 is selected; the strip leaves a long click on the unselected
        // indicator unhandled and opens the menu only for the selected one.
        assertFalse(strip(activity, 0).performLongClick());
        assertTrue(strip(activity, 1).performLongClick());
        ListView menu = (ListView) popup().findViewById(R.id.context_menu_grid_view);
        // the six items of tab_contextmenu.xml, then the offer of the read-later add-on
        assertEquals(7, menu.getAdapter().getCount());
        // Item 0 is close-others; performItemClick with a null view works only because the routing
        // reads the position, not the view.
        assertEquals(R.id.menu_tab_page_close_others, ((ContextMenuItem) menu.getAdapter().getItem(0)).getId());
        BrowserTab selected = (BrowserTab) activity.getPageManager().getCurrentTab();
        menu.performItemClick(null, 0, 0);
        idle();
        assertEquals(1, activity.tabPanel.getTabCount());
        assertSame(selected, activity.getPageManager().getCurrentTab());
    }

    @Test
    public void theLastTabIsNeverClosedButEmptiedToABlankPageAndUndoSaysWhenNothingIsLeft() {
        // With a single tab, onResult loads the address into that tab, which becomes a web view
        // whose WebView the later close must destroy.
        MxBrowserActivity activity = AppStart.launch().get();
        idle();
        activity.onResult("http://www.example.com/", false);
        idle();
        WebView webView = ((MxWebClientView) activity.getPageManager().getCurrentTab()).getWebView();

        activity.onCommand(32797, null);
        idle();
        assertEquals(1, activity.tabPanel.getTabCount());
        assertEquals("mx://blank", ((BrowserTab) activity.getPageManager().getCurrentTab()).getSummary());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        activity.onCommand(32797, null);
        idle();
        assertEquals(activity.getString(R.string.cannot_remove_last_homepage), ShadowToast.getTextOfLatestToast());

        // Only one undo succeeds, so the close that emptied the tab was recorded and the refused
        // close added nothing to undo; the restored page comes back as a second tab.
        activity.onCommand(32799, null);
        idle();
        assertEquals("http://www.example.com/", ((BrowserTab) activity.getPageManager().getCurrentTab()).getSummary());
        activity.onCommand(32799, null);
        idle();
        assertEquals(activity.getString(R.string.undo_list_empty_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.tabPanel.getTabCount());
    }

    // a tab put in the background before the selected one leaves the selection and the current page on that tab
    @Test
    public void aBackgroundTabInsertedBeforeTheSelectedOneLeavesTheSelection() {
        MxBrowserActivity activity = AppStart.launch().get();
        BrowserTab home = (BrowserTab) activity.getPageManager().getCurrentTab();
        // Both the strip and the page manager must be given the insert at the same index; home
        // moves from 0 to 1, and the selection follows it to 1.
        activity.tabPanel.addTab("Page", false, 0);
        activity.getPageManager().insertTab(new MxHistoryClientView(activity, activity), false, 0);
        assertEquals(1, activity.tabPanel.getSelectedIndex());
        assertSame(home, activity.getPageManager().getCurrentTab());

        // On an empty strip, the first tab added is selected at index 0 even though it was added
        // without selection.
        activity.tabPanel.removeAllTabs();
        activity.tabPanel.addTab("Page", false);
        assertEquals(0, activity.tabPanel.getSelectedIndex());
    }

    @Test
    public void aPageThatANewPageReplacesAheadInItsTabIsDestroyed() {
        // Loading example.com makes it the second page of the tab's group, after home; going back
        // leaves it ahead of the shown page.
        MxBrowserActivity activity = AppStart.launch().get();
        idle();
        activity.onResult("http://www.example.com/", false);
        idle();
        WebView ahead = ((MxWebClientView) activity.getPageManager().getCurrentTab()).getWebView();
        activity.getPageManager().getTabGroup().goBack();
        idle();

        // A new load from home replaces the page ahead, so example.com's WebView is destroyed and
        // the group still holds 2 pages: home and example.org.
        activity.onResult("http://www.example.org/", false);
        idle();
        assertTrue(shadowOf(ahead).wasDestroyCalled());
        assertEquals(2, activity.getPageManager().getTabGroup().getTabs().size());
        WebView shown = ((MxWebClientView) activity.getPageManager().getCurrentTab()).getWebView();
        assertFalse(shadowOf(shown).wasDestroyCalled());
    }
}
