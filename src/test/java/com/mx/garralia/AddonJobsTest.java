/*
 * Robolectric tests that drive MxBrowserActivity through skins and add-ons: packages are installed
 * or removed with DevicePackages, catalogues come from a StandInServer or from files written by
 * serverFile, and the assertions read what the user would see. The helpers turn on-screen state
 * into plain data. Lists and grids become columns of text, and the latest popup menu becomes a
 * title-to-id map whose ids are fed to DataJobsTest.pick. Commands and clicks are followed by
 * idle() so queued main-thread work runs before checking. Results that arrive asynchronously, such
 * as server lists and icon requests, are polled with AppStart.await instead.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.find;
import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.app.gesture.GesturePad;
import com.mx.app.gobackgesture.SimpleGestureHandler;
import com.mx.app.notes.NotesView;
import com.mx.app.quicktoolbar.QuickToolbar;
import com.mx.app.readlater.ReadLater;
import com.mx.app.simplescreenshot.Screenshot;
import com.mx.braretro.ContextMenuBase;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.MxListView;
import com.mx.garralia.addons.MxGridView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.widget.MessageBar;
import com.mx.stubs.DevicePackages;
import com.mx.stubs.StandInHandler;
import com.mx.stubs.StandInServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 45-52: skins, add-on discovery and menus, the installed add-ons page, the add-on market,
 * tab-view add-ons, read later, screenshots and the add-ons over the page. The add-ons and skins
 * are the stand-in packages of stubs/data/packages, installed as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AddonJobsTest {

    /**
     * Package name of the Forest skin; it is compared with the stored skin preference, used in the
     * uninstall URI and removed through DevicePackages.
     */
    private static final String FOREST = "com.mx.garralia.skin.forest";

    private static View content(MxBrowserActivity activity) {
        // The screens these tests open (skin list, add-on grid) are searched for under this
        // container.
        return activity.findViewById(R.id.main_content);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the view id in each row of the list. */
    private static List<String> column(AbsListView list, int id) {
        // Rows come from the adapter rather than from the list's children, so every row is read
        // even before layout and even if it would be off screen.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convertView makes the adapter inflate a fresh row each time, so
            // no recycled row's text leaks into the result.
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    private static void layOut(View view) {
        // A fixed 480 by 800 screen is measured and laid out exactly; getChildAt on a grid or list
        // returns children only after this, so tests call it before tapping or long-pressing a
        // row.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The entries of the context menu on screen, their ids by their titles. */
    private static Map<String, Integer> shownMenu() {
        // Reads the application's most recently shown popup window, so a menu must have been
        // opened just before; with none shown this fails rather than returning an empty map.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
            .getContentView().findViewById(R.id.context_menu_grid_view);
        // LinkedHashMap keeps the menu's order, which lets a test compare the titles as an ordered
        // list; a repeated title keeps only its last id.
        Map<String, Integer> entries = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = (View) menu.getAdapter().getItem(i);
            entries.put(text(item, R.id.context_menu_item_title), ((ContextMenuItem) item).getId());
        }
        return entries;
    }

    /** The main menu's entries, by their titles. */
    private static Map<String, ContextMenuItem> mainMenu(MxBrowserActivity activity) {
        Map<String, ContextMenuItem> entries = new LinkedHashMap<String, ContextMenuItem>();
        for (ContextMenuItem item : ((ContextMenuBase) activity.getToolBar()).items) {
            String title = text((View) item, R.id.menu_main_view_item_text);
            // A repeated title is stored as title plus " again", so a test can detect a duplicate
            // entry; a third copy maps to the same " again" key and replaces the second.
            entries.put(entries.containsKey(title) ? title + " again" : title, item);
        }
        return entries;
    }

    /** Opens url in a new tab, and the page arrives. */
    private static WebView visit(ActivityController<MxBrowserActivity> controller, String url) {
        // DataJobsTest.visit opens the tab; the page-finished callback is then fired by hand on
        // the WebViewClient the shadow captured, and idle() lets the browser's reaction to it run.
        DataJobsTest.visit(controller, url, "A page");
        WebView webView = ((MxWebClientView) controller.get().getPageManager().getCurrentTab()).getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
        return webView;
    }

    /** Opens the installed add-ons page and taps its tile at index. */
    private static void tapAddonTile(MxBrowserActivity activity, int index) {
        // Index counts laid-out tiles in display order; with only Read later installed, tile 0 is
        // Read later and tile 1 is the add tile.
        activity.onCommand(32836, null);
        idle();
        GridView grid = find(content(activity), MxGridView.class);
        layOut(grid);
        grid.getChildAt(index).performClick();
        idle();
    }

    /** Long-presses the page where the hit test finds type (a link, an image, or nothing). */
    private static Map<String, Integer> pressOnPage(WebView webView, int type, String extra) {
        // The shadow's hit test result decides which context menu the browser builds; extra
        // carries the link or image address the menu entries receive.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // showContextMenu must report that a menu was shown, otherwise shownMenu would read an
        // older popup.
        assertTrue(webView.showContextMenu());
        return shownMenu();
    }

    /** Opens the address bar's more menu. */
    private static Map<String, Integer> pressMore(MxBrowserActivity activity) {
        assertTrue(activity.findViewById(R.id.show_more_function_btn).performClick());
        return shownMenu();
    }

    private static Intent startedService() {
        // Returns the next service started through the application and consumes it, so each call
        // sees a different intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static Map<String, Integer> pressTab(MxBrowserActivity activity) {
        assertTrue(activity.tabPanel.showContextMenu());
        return shownMenu();
    }

    private static boolean requested(StandInServer server, String path) {
        // The scan holds the list's monitor, the same lock any other code synchronizing on
        // received uses while adding requests; a match is by exact path only.
        synchronized (server.update.received) {
            for (StandInHandler.Request request : server.update.received) {
                if (request.path.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String skin(MxBrowserActivity activity) {
        // With no skin stored, the activity's own package name is returned, so the browser's
        // built-in skin reads as that name.
        return activity.getSharedPreferences("skin", 0).getString("default_skin_name", activity.getPackageName());
    }

    /** Stores text as the file that the server sent under the resource name. */
    private static void serverFile(String name, String text) throws IOException {
        // For example, serverFile("skin", text) writes skin.test.xml under AppConfig.filesDir and
        // points the preference res.skin at it, so the browser reads that file as the catalogue it
        // downloaded.
        File file = new File(AppConfig.filesDir, name + ".test.xml");
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        PreferenceManager2.getInstance().put("res." + name, file.getPath());
    }

    @Test
    public void skinsFromTheServerAreDownloadedAppliedAndUninstalled() {
        StandInServer server = StandInServer.start();
        MxBrowserActivity activity = AppStart.launch().get();
        // The tab strip background's intrinsic width before any skin is applied; later checks
        // compare against it to tell which skin dresses the browser.
        int plainTabStrip = activity.tabPanel.getBackground().getIntrinsicWidth();
        // Removing a cached icon forces the list to fetch it, which the await on the icon path
        // below checks.
        new File(AppConfig.skinDir, FOREST + ".png").delete();
        activity.onCommand(32832, null);
        idle();
        ListView list = find(content(activity), MxListView.class);
        // the server's catalogue offers Forest to download; the browser's own skin is installed
        assertEquals(Arrays.asList("Forest", "Default"), column(list, R.id.skin_name));
        assertEquals(BrowserUtil.formatSize(activity, 50L), column(list, R.id.skin_pkgsize).get(0));
        // The icon is requested asynchronously, so this polls the server's received requests until
        // the path shows up.
        AppStart.await(() -> requested(server, "/mxbrowser/res/icons/forest.png"));

        // Clicking a skin that is not installed only starts its download, announced by a toast.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.start_download_tip), ShadowToast.getTextOfLatestToast());

        // once the package is installed, Forest is applied: its resources dress the browser
        DevicePackages.install("skin-forest");
        assertEquals(FOREST, skin(activity));
        // Forest's tab strip is half again as wide: a plain width of 40 would become 60.
        assertEquals(plainTabStrip * 3 / 2, activity.tabPanel.getBackground().getIntrinsicWidth());
        // Row 1 is Default; choosing it restores the package-name skin and the plain width, and
        // choosing row 0 again re-applies the installed Forest.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(activity.getPackageName(), skin(activity));
        assertEquals(plainTabStrip, activity.tabPanel.getBackground().getIntrinsicWidth());
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(FOREST, skin(activity));

        // The context menu is opened for a laid-out child, so layout must come first.
        layOut(list);
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        DataJobsTest.pick(R.id.skin_uninstall);
        // Uninstalling does not remove the package itself; it starts the system delete activity
        // with a package: URI.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + FOREST, delete.getDataString());
        // Once the package is gone, the skin falls back to the built-in one, and Forest stays
        // listed because the catalogue still offers it.
        DevicePackages.remove(FOREST);
        assertEquals(activity.getPackageName(), skin(activity));
        assertEquals(plainTabStrip, activity.tabPanel.getBackground().getIntrinsicWidth());
        assertEquals(Arrays.asList("Forest", "Default"), column(list, R.id.skin_name));
    }

    @Test
    public void theSkinCatalogueIsReadAndANewerVersionIsOfferedAsUpdate() throws IOException {
        DevicePackages.install("skin-forest");
        MxBrowserActivity activity = AppStart.launch().get();
        // no catalogue from the server yet: the bundled one is read
        PreferenceManager2.getInstance().put("res.skin", new File(AppConfig.filesDir, "none").getPath());
        activity.onCommand(32832, null);
        idle();
        ListView list = find(content(activity), MxListView.class);
        // Skins offered for download (Blue, Night) come before installed ones (Default, Forest).
        assertEquals(Arrays.asList("Blue", "Night", "Default", "Forest"), column(list, R.id.skin_name));
        assertEquals(BrowserUtil.formatSize(activity, 319488L), column(list, R.id.skin_pkgsize).get(0));
        activity.onCommand(32797, null);

        // a newer Forest in the catalogue, and an entry without a version
        serverFile("skin", "<skins><item title=\"Forest\" package=\"" + FOREST + "\" url=\"http://mm.browservendor.example/"
            + "mxbrowser/res/packages/skin-forest.apk\" iconurl=\"http://mm.browservendor.example/mxbrowser/res/icons/forest.png\""
            + " pkgsize=\"50\" vcode=\"2\" vname=\"1.1\" /><item title=\"Plain\" package=\"com.mx.garralia.skin.plain\""
            + " url=\"http://mm.browservendor.example/plain.apk\" iconurl=\"http://mm.browservendor.example/plain.png\" /></skins>");
        // The server's catalogue replaces the bundled one entirely, so Blue and Night disappear.
        activity.onCommand(32832, null);
        idle();
        list = find(content(activity), MxListView.class);
        assertEquals(Arrays.asList("Plain", "Default", "Forest"), column(list, R.id.skin_name));
        List<String> versions = column(list, R.id.skin_version);
        // Plain has no vname, so its version cell is empty.
        assertEquals("", versions.get(0));
        // Forest is installed and the catalogue's vcode 2 is newer, so its version cell shows the
        // update label.
        assertEquals(activity.getString(R.string.has_update), versions.get(2));
        // Clicking the installed Forest that has an update starts downloading it.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(activity.getString(R.string.start_download_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedAddonsAddTheirEntriesToTheMenusAndAChosenEntrySendsTheirIntent() {
        DevicePackages.install("gmarks");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // The entry is looked up by title in the main menu and passed with a null view, as a
        // selection from that menu.
        activity.onContextMenuItemSelected(mainMenu(activity).get("Online bookmarks"), null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The add-on's menu entry starts its activity with the plugin action, the main-menu
        // category and the add-on's own component.
        assertEquals("com.mx.intent.action.PLUGIN", sent.getAction());
        assertTrue(sent.hasCategory("com.mx.intent.category.M_MENU"));
        assertEquals("com.mx.app.gmarks.GmarksActivity", sent.getComponent().getClassName());

        // packages come and go: the main menu follows them, each entry once
        DevicePackages.install("readlater");
        DevicePackages.install("imagesearch");
        DevicePackages.install("qrcode");
        assertTrue(mainMenu(activity).containsKey("Online bookmarks"));
        // No " again" key means installing other packages did not add Online bookmarks a second
        // time.
        assertFalse(mainMenu(activity).containsKey("Online bookmarks again"));
        DevicePackages.remove("com.mx.app.gmarks");
        assertFalse(mainMenu(activity).containsKey("Online bookmarks"));

        // the page's menus: on a link, on an image, on the page itself; an entry gets the address it was on
        WebView page = visit(controller, "http://www.example.com/");
        // Long-pressing a link offers the link entries of installed add-ons, each sent the link's
        // address.
        Map<String, Integer> link = pressOnPage(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.example.com/a.html");
        assertTrue(link.containsKey("Read link later"));
        DataJobsTest.pick(link.get("QR code of this link"));
        assertEquals("http://www.example.com/a.html", startedService().getStringExtra("url"));
        // The image entry is delivered as a broadcast to the add-on's receiver, so the last
        // broadcast is the one checked.
        DataJobsTest.pick(pressOnPage(page, WebView.HitTestResult.IMAGE_TYPE, "http://www.example.com/a.png")
            .get("Search this image"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent search = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.mx.app.imagesearch.SearchReceiver", search.getComponent().getClassName());
        assertTrue(search.hasCategory("com.mx.intent.category.C_MENU_IMAGE"));
        assertEquals("http://www.example.com/a.png", search.getStringExtra("url"));
        // the address bar's entries follow the packages too
        DataJobsTest.pick(pressMore(activity).get("QR code of this page"));
        assertEquals("http://www.example.com/", startedService().getStringExtra("url"));
        // On the page itself, the built-in entries are followed by Read later's entry only; the
        // order is the menu's order.
        assertEquals(Arrays.asList("Share page", "Select text", "Page info", "Read page later"),
            new ArrayList<String>(pressOnPage(page, WebView.HitTestResult.UNKNOWN_TYPE, null).keySet()));
    }

    @Test
    public void aServiceAddonInstalledBeforeTheStartIsStartedFromTheAddressBar() {
        // Installed before launch, so the browser finds the add-on during startup rather than from
        // a package change.
        DevicePackages.install("qrcode");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        visit(controller, "http://www.example.com/");
        DataJobsTest.pick(pressMore(controller.get()).get("QR code of this page"));
        Intent qrCode = startedService();
        // Address bar functions are started as services carrying this category and the page
        // address.
        assertTrue(qrCode.hasCategory("com.mx.intent.category.C_MENU_ADDR_FUNCTION"));
        assertEquals("http://www.example.com/", qrCode.getStringExtra("url"));
    }

    @Test
    public void anAddonThatIsNotInstalledIsOfferedForDownload() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // With Read later not installed, the tab menu shows a built-in entry whose choice offers
        // the add-on for download.
        DataJobsTest.pick(pressTab(activity).get(activity.getString(R.string.ex_c_menu_tab_text)));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.fake_ex_download_title), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // Accepting opens the add-on market on an mx: address naming the package to show.
        assertEquals("mx://addons/market?pkg=com.mx.app.readlater", market.getDataString());
        // Delivering the started intent back to the activity opens the market page; its list is
        // filled asynchronously, hence the await.
        controller.newIntent(market);
        idle();
        ListView list = (ListView) activity.findViewById(R.id.apps_list);
        AppStart.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Read later"), column(list, R.id.app_name));

        // once installed, the add-on's own entry takes the offer's place
        DevicePackages.install("readlater");
        // After installation, the tab menu shows the add-on's own entry and drops the built-in
        // offer.
        Map<String, Integer> menu = pressTab(activity);
        assertTrue(menu.containsKey("Read this tab later"));
        assertFalse(menu.containsKey(activity.getString(R.string.ex_c_menu_tab_text)));
    }

    @Test
    public void theInstalledAddonsPageOpensUpdatesAndUninstallsAddons() {
        DevicePackages.install("readlater");
        DevicePackages.install("notes");
        MxBrowserActivity activity = AppStart.launch().get();
        activity.onCommand(32836, null);
        GridView grid = find(content(activity), MxGridView.class);
        layOut(grid);
        // Installed add-ons are listed by name, and the add tile always comes last.
        assertEquals(Arrays.asList("Notes", "Read later", activity.getString(R.string.bp_add_item)),
            column(grid, R.id.app_name));
        // the server lists a newer Read later: once its list is read, the tile shows the badge
        AppStart.await(() -> {
            // Laid out again on every poll so the child views reflect the adapter's latest
            // binding.
            layOut(grid);
            return grid.getChildAt(1).findViewById(R.id.icon_update).getVisibility() == View.VISIBLE;
        });
        // Notes has no newer version on the server, so its badge stays hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.icon_update).getVisibility());

        // a tap opens the add-on and offers its update in the message bar
        grid.getChildAt(1).performClick();
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A tap starts the add-on's own activity with the MAIN category.
        assertEquals("com.mx.app.readlater.ReadLaterActivity", opened.getComponent().getClassName());
        assertTrue(opened.hasCategory("com.mx.intent.category.MAIN"));
        MessageBar bar = (MessageBar) activity.getMessageBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Counted before the message bar action so the two toasts that follow, one from the bar
        // and one from the menu's update, can be checked together.
        int toasts = ShadowToast.shownToastCount();
        bar.performAction();
        idle();
        assertEquals(activity.getString(R.string.start_download_tip), ShadowToast.getTextOfLatestToast());
        // the long-press menu: update, uninstall
        assertTrue(grid.getChildAt(1).performLongClick());
        DataJobsTest.pick(R.id.exists_app_update);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(grid.getChildAt(1).performLongClick());
        // Uninstalling from the long-press menu starts the delete activity for the package URI.
        DataJobsTest.pick(R.id.exists_app_uninstall);
        assertEquals("package:com.mx.app.readlater", shadowOf(activity).getNextStartedActivity().getDataString());
        DevicePackages.remove("com.mx.app.readlater");
        // After the package is removed, the grid reloads without the Read later tile.
        assertEquals(Arrays.asList("Notes", activity.getString(R.string.bp_add_item)), column(grid, R.id.app_name));
    }

    @Test
    public void theAddonMarketListsTheServersAddonsAndDownloadsThemOrOpensTheirPage() {
        DevicePackages.install("readlater");
        MxBrowserActivity activity = AppStart.launch().get();
        // Tile 1 is the add tile, which opens the add-on market.
        tapAddonTile(activity, 1);
        ListView list = (ListView) activity.findViewById(R.id.apps_list);
        AppStart.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Read later", text(row, R.id.app_name));
        assertEquals("1.1", text(row, R.id.app_vname));
        // Read later is installed at an older version than the server's 1.1, so the button offers
        // an update.
        assertEquals(activity.getString(R.string.update), text(row, R.id.app_download));

        row.findViewById(R.id.app_download).performClick();
        idle();
        assertEquals(activity.getString(R.string.start_download_tip), ShadowToast.getTextOfLatestToast());
        // Clicking the row itself opens the add-on's page in the current tab through the
        // OPEN_CURRENT action.
        list.performItemClick(row, 0, 0);
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mx.garralia.OPEN_CURRENT", page.getAction());
        assertEquals("http://mm.browservendor.example/mxbrowser/res/pages/readlater.html", page.getDataString());

        // with the store app, the store's page of the add-on
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        list.performItemClick(row, 0, 0);
        assertEquals("market://details?id=com.mx.app.readlater", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAddonListKeepsTheAddonsForThisVersionAndSdkAndMarksTheInstalledOnes() throws IOException {
        DevicePackages.install("readlater");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        // The third and fourth entries ask for one more than this build's version code and SDK
        // level; the first two ask for nothing or exactly this version.
        serverFile("addons", "<addons>" + addon("Read later", "com.mx.app.readlater", "")
            + addon("Notes", "com.mx.app.notes", " support_from=\"" + AppConfig.versionCode + "\"")
            + addon("For the next version", "com.mx.app.next", " support_from=\"" + (AppConfig.versionCode + 1) + "\"")
            + addon("For the next SDK", "com.mx.app.sdk", " support_sdk=\"" + (AppConfig.sdkVersion + 1) + "\"") + "</addons>");
        controller.newIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("mx://addons/market")));
        idle();
        ListView list = (ListView) controller.get().findViewById(R.id.apps_list);
        // Entries requiring a newer version or SDK are dropped, so only two rows remain, in
        // catalogue order.
        AppStart.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Read later", "Notes"), column(list, R.id.app_name));
        // The installed Read later reads as installed; Notes, not installed, offers its download.
        assertEquals(Arrays.asList(controller.get().getString(R.string.installed), controller.get().getString(R.string.skin_download)),
            column(list, R.id.app_download));
    }

    private static String addon(String name, String packageName, String more) {
        // Every entry shares the same version, size and download address; more is inserted as raw
        // attributes before the tag closes.
        return "<addon name=\"" + name + "\" package=\"" + packageName + "\" vname=\"1.0\" vcode=\"1\" pkgsize=\"47\""
            + " url=\"http://mm.browservendor.example/mxbrowser/res/packages/addon-readlater.apk\"" + more + " />";
    }

    @Test
    public void aTabViewAddonOpensInATabOfItsOwn() {
        DevicePackages.install("notes");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // With only Notes installed, tile 0 is Notes.
        tapAddonTile(activity, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // A tab-view add-on is opened through an mx: address made of its package and view class.
        assertEquals("mx://com.mx.app.notes/com.mx.app.notes.NotesView", open.getDataString());
        controller.newIntent(open);
        idle();
        BrowserTab tab = (BrowserTab) activity.getPageManager().getCurrentTab();
        // Delivering the intent opens a tab holding the add-on's view, titled with the add-on's
        // name.
        assertNotNull(find(tab.getContentView(), NotesView.class));
        assertEquals("Notes", tab.getTitle());
    }

    @Test
    public void readLaterKeepsThePageFromThePageAndTabMenus() {
        DevicePackages.install("readlater");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        WebView page = visit(controller, "http://www.example.com/article.html");
        // pages is static, so it is cleared to count only this test's saves.
        ReadLater.pages.clear();
        DataJobsTest.pick(pressOnPage(page, WebView.HitTestResult.UNKNOWN_TYPE, null).get("Read page later"));
        // Half a second of main-looper time lets the add-on's delayed handling run before the next
        // menu is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DataJobsTest.pick(pressTab(controller.get()).get("Read this tab later"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The page menu and the tab menu both saved the same page, once each.
        assertEquals(Arrays.asList("http://www.example.com/article.html", "http://www.example.com/article.html"),
            ReadLater.pages);
    }

    @Test
    public void screenshotAndWebSnapshotTakeThePageFromTheTabMenu() {
        DevicePackages.install("simplescreenshot");
        DevicePackages.install("websnapshot");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        visit(controller, "http://www.example.com/");
        // The decor view is laid out so the tab's content has a real width to capture.
        layOut(activity.getWindow().getDecorView());
        // Reset so the assertion reads this capture rather than one left over from an earlier
        // test.
        Screenshot.taken = null;
        DataJobsTest.pick(pressTab(activity).get("Screenshot"));
        View tab = activity.getPageManager().getCurrentTab().getContentView();
        // The screenshot is taken of the current tab's content, so their widths match.
        assertEquals(tab.getWidth(), Screenshot.taken.getWidth());

        DataJobsTest.pick(pressTab(activity).get("Web snapshot"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent snapshot = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.mx.app.websnapshot.SnapshotReceiver", snapshot.getComponent().getClassName());
        assertEquals("http://www.example.com/", snapshot.getStringExtra("url"));
        // The snapshot broadcast carries the page address and the captured image as bitmap bytes
        // in a bundle.
        assertNotNull(snapshot.getBundleExtra("image").getByteArray("bitmap"));
    }

    @Test
    public void gestureQuickToolbarAndGoBackAddonsWorkOverThePage() {
        DevicePackages.install("gesture");
        DevicePackages.install("quicktoolbar");
        DevicePackages.install("gobackgesture");
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        visit(controller, "http://www.example.com/");
        View root = controller.get().getWindow().getDecorView();
        // Each installed add-on places its view into the window over the page.
        assertNotNull(find(root, GesturePad.class));
        assertNotNull(find(root, QuickToolbar.class));
        // Cleared so only the touch sent below is recorded.
        SimpleGestureHandler.actions.clear();
        find(root, GestureOverlayView.class).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A touch at (10, 10) given to the overlay reaches the go-back handler as exactly one
        // ACTION_DOWN.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN), SimpleGestureHandler.actions);
    }
}
