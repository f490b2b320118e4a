/*
 * Drives the browser's home page under Robolectric. Each test starts the browser through launch,
 * which waits until the server's quick dials are rows of the mxquickdial table with their icons.
 * The test then taps tiles, fills the add forms, drags tiles, or opens the app center or the web
 * navigation page, and checks both the grid and the table. Helpers read the table directly with
 * count and read the grid through its adapter, so checks see what is stored as well as what is
 * shown. Robolectric only records activity starts, so tests take the recorded intent and build or
 * feed the next activity themselves. The add screens pause the browser, and a test resumes it to
 * see the new tile.
 */
package com.mx.garralia.navigation;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.xml.XmlParser;
import com.mx.garralia.AppConfig;
import com.mx.garralia.AppStart;
import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.stubs.AppCenterServer;
import com.mx.stubs.StandInHandler;
import com.mx.stubs.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 39-44 of jobs.md: the home page's quick dials, the app center and the web navigation page. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Titles the server's quick dial file must bring in. launch and the re-import test take its
     * length, three, as the number of rows with source=1. Tests find a tile's position by its
     * title, never by a fixed index.
     */
    private static final String[] SERVER_TILES = {"News", "Weather", "Video"};

    /** The browser started, with the server's quick dials in and their icons stored. */
    private static ActivityController<MxBrowserActivity> launch() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        // Waiting for all three rows to have an icon, not just to exist, means a test starts only
        // once the import has stored everything.
        AppStart.await(() -> count("source=1 AND icon IS NOT NULL") == SERVER_TILES.length);
        idle();
        return controller;
    }

    /**
     * Counts the mxquickdial rows that match a SQL condition. The condition is pasted into the
     * query text, so string values in it need SQL quotes, as in title='News'; a condition that
     * matches nothing gives 0.
     */
    private static int count(String where) {
        Cursor cursor = BrowserDatabase.getInstance().getUserDatabase()
            .rawQuery("SELECT _id FROM mxquickdial WHERE " + where, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static MxHomeView home(MxBrowserActivity activity) {
        // The current tab is cast to MxHomeView, so this helper and those built on it work only
        // while the home page is in front; with a web page in front the cast throws
        // ClassCastException.
        return (MxHomeView) activity.getPageManager().getCurrentTab();
    }

    private static DragGridView grid(MxBrowserActivity activity) {
        return (DragGridView) home(activity).findViewById(R.id.quick_dial);
    }

    /** The titles of the grid's tiles as its adapter shows them, the add cell left out. */
    private static List<String> tiles(MxBrowserActivity activity) {
        List<String> titles = new ArrayList<String>();
        DragGridView grid = grid(activity);
        // The last adapter position is the add cell, which openAddScreen taps, so the loop stops
        // one short. With the three server tiles and one more, the adapter counts five and this
        // returns four titles.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            Cursor row = (Cursor) grid.getAdapter().getItem(i);
            titles.add(row.getString(row.getColumnIndex("title")));
        }
        return titles;
    }

    private static void tap(DragGridView grid, int position) {
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible position; with the whole grid showing, the shift is 0.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
        // Runs the click's follow-up work, so the started intent is already recorded when the
        // caller reads it.
        idle();
    }

    /** The browser goes to the add screen from its last tile, and pauses behind it. */
    private static MxAddActivity openAddScreen(ActivityController<MxBrowserActivity> controller) {
        DragGridView grid = grid(controller.get());
        tap(grid, grid.getAdapter().getCount() - 1);
        // This takes the recorded intent off Robolectric's record, so a second call gets the next
        // one, or null.
        Intent add = shadowOf(controller.get()).getNextStartedActivity();
        // The browser is paused as it would be behind the add screen; tests that expect a new tile
        // resume the same controller afterwards.
        controller.pause();
        idle();
        // The add screen is built from the very intent the browser sent, so it gets the same
        // action and extras.
        return Robolectric.buildActivity(MxAddActivity.class, add).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the last start went to another activity; when nothing was started, the intent
        // is null and getComponent throws NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MxAddManuallyActivity openAddForm(ActivityController<MxBrowserActivity> controller) {
        MxAddActivity add = openAddScreen(controller);
        add.findViewById(R.id.add_from_self).performClick();
        return next(add, MxAddManuallyActivity.class);
    }

    private static void save(MxAddManuallyActivity form, String title, String url) {
        ((EditText) form.findViewById(R.id.qd_title_edit)).setText(title);
        ((EditText) form.findViewById(R.id.qd_url_edit)).setText(url);
        form.findViewById(R.id.qd_ok).performClick();
        idle();
    }

    /**
     * Depth-first search, parent before children, for the first TextView whose text equals the
     * given text. Spans are ignored through toString, and null comes back when nothing matches.
     */
    private static View find(View view, CharSequence text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MxAppCenterActivity openAppCenter(ActivityController<MxBrowserActivity> controller) {
        MxAddActivity add = openAddScreen(controller);
        add.findViewById(R.id.add_from_appcenter).performClick();
        MxAppCenterActivity center = next(add, MxAppCenterActivity.class);
        // The activity is usable only once the category list has arrived and the first page shows
        // its apps with their icons.
        AppStart.await(() -> center.cateIds.size() > 0 && shown(center, 0));
        return center;
    }

    /** Whether a category page has its apps and their icons. */
    private static boolean shown(MxAppCenterActivity center, int page) {
        // The page index becomes a category id through cateIds, and the adapter is looked up by
        // that id.
        AppCenterAdapter adapter = (AppCenterAdapter) center.cateAdapters.get(center.cateIds.get(page));
        // A page counts as shown only when it has apps and an icon cached for each one, so a
        // category with no apps never counts as shown.
        return adapter.iconsLoaded && adapter.getCount() > 0 && adapter.iconCache.size() == adapter.getCount();
    }

    /** The apps that a category page lists, by name. */
    private static List<String> apps(MxAppCenterActivity center, int page) {
        AppCenterAdapter adapter = (AppCenterAdapter) center.cateAdapters.get(center.cateIds.get(page));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((AppCenterItem) adapter.getItem(i)).name);
        }
        return names;
    }

    /** Taps a category's title in the strip above the pages. */
    private static void tapCategory(MxAppCenterActivity center, String title) {
        // The title must be on screen in sortGallery; otherwise find gives null.
        View item = find(center.sortGallery, title);
        // The click listener sits on a view around the title text, so the search climbs to the
        // first ancestor that has one.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** Taps a category's title in the strip above the pages, and waits for its apps. */
    private static void showCategory(MxAppCenterActivity center, String title, int page) {
        tapCategory(center, title);
        AppStart.await(() -> shown(center, page));
        // Moves the main looper's clock on by one second, so delayed work posted by the switch
        // runs before the test reads the pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTileOpensItsSiteInTheCurrentTab() {
        ActivityController<MxBrowserActivity> controller = launch();
        MxBrowserActivity activity = controller.get();

        tap(grid(activity), tiles(activity).indexOf("Weather"));
        // A tile starts an intent with action OPEN_CURRENT; the test hands it back to the browser
        // as a new intent, and that is how the site reaches the current tab.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mx.garralia.OPEN_CURRENT", open.getAction());
        controller.newIntent(open);
        idle();

        // The current tab is then a BrowserTab whose summary is the tile's address.
        assertEquals("http://weather.example/", ((BrowserTab) activity.getPageManager().getCurrentTab()).getSummary());
    }

    @Test
    public void aQuickDialAddedByHandShowsWhenTheBrowserComesBack() {
        ActivityController<MxBrowserActivity> controller = launch();
        MxAddManuallyActivity form = openAddForm(controller);
        assertEquals("com.mx.quickdial.ADD_QUICKDIAL", form.getIntent().getAction());

        save(form, "Shop", "shop.example");
        assertTrue(form.isFinishing());
        // Resuming the browser, paused by openAddScreen, brings the saved tile onto the grid as
        // the last one before the add cell.
        controller.resume();
        idle();

        List<String> tiles = tiles(controller.get());
        assertEquals("Shop", tiles.get(tiles.size() - 1));
        assertEquals(1, count("url='http://shop.example' AND source=2"));
    }

    @Test
    public void aQuickDialThatIsThereAlreadyIsNotAddedAgainNorEditedInto() {
        ActivityController<MxBrowserActivity> controller = launch();
        MxAddManuallyActivity form = openAddForm(controller);
        // This is a server tile's address, so the save is refused with the
        // quick_dial_url_had_exist toast and no row is added.
        save(form, "News again", "http://news.example/");
        assertEquals(form.getString(R.string.quick_dial_url_had_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("title='News again'"));

        Cursor video = BrowserDatabase.getInstance().getUserDatabase()
            .rawQuery("SELECT _id FROM mxquickdial WHERE title='Video'", null);
        video.moveToFirst();
        // An edit form for the Video row, by its id, with the row's current title and address as
        // extras.
        Intent edit = new Intent("com.mx.quickdial.EDIT_QUICKDIAL").putExtra("id", video.getInt(0))
            .putExtra("title", "Video").putExtra("url", "http://video.example/");
        video.close();
        MxAddManuallyActivity editor = Robolectric.buildActivity(MxAddManuallyActivity.class, edit).setup().get();
        // Editing Video to the address Weather already has is refused too: that address stays on
        // one row, and Video keeps its address and source=1.
        save(editor, "Video", "http://weather.example/");
        assertEquals(1, count("url='http://weather.example/'"));
        assertEquals(1, count("url='http://video.example/' AND source=1"));

        editor = Robolectric.buildActivity(MxAddManuallyActivity.class, edit).setup().get();
        // An address not yet stored is accepted. The same row takes the new title and address, its
        // old address is gone, and its source becomes 2.
        save(editor, "Films", "http://travel.example/");
        assertEquals(1, count("url='http://travel.example/' AND title='Films' AND source=2"));
        assertEquals(0, count("url='http://video.example/'"));
    }

    /** Presses the cell long, so that its drag starts; returns the time of the press. */
    private static long pressLong(DragGridView grid, View cell) {
        // The down time is returned because every later event of the same gesture must carry it.
        long down = SystemClock.uptimeMillis();
        // The cell's left and top are relative to the grid, so the press lands on the cell's
        // centre in the grid's own coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
            cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2, 0));
        // Moves the clock past the tap timeout plus the long-press timeout, with 100 ms to spare,
        // so the long press fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
            ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The grid's popup showing is the sign that the drag has started.
        assertTrue(grid.isPopupShowing());
        return down;
    }

    @Test
    public void droppingATileOnAnotherSwapsTheirPlaces() {
        MxBrowserActivity activity = launch().get();
        List<String> before = tiles(activity);
        DragGridView grid = grid(activity);
        int from = before.indexOf("News");
        int to = before.indexOf("Video");
        // The child at the adapter position is the target cell only while the first visible
        // position is 0.
        View target = grid.getChildAt(to);

        long down = pressLong(grid, grid.getChildAt(from));
        // Releasing over the target's centre, with the same down time, ends the drag there.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
            target.getLeft() + target.getWidth() / 2, target.getTop() + target.getHeight() / 2, 0));
        idle();

        // The expected order is the old one with only the two tiles exchanged.
        List<String> after = new ArrayList<String>(before);
        after.set(from, "Video");
        after.set(to, "News");
        assertEquals(after, tiles(activity));
    }

    @Test
    public void aDragThatIsCancelledTakesItsImageOffTheScreen() {
        MxBrowserActivity activity = launch().get();
        DragGridView grid = grid(activity);
        long down = pressLong(grid, grid.getChildAt(tiles(activity).indexOf("News")));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idle();

        // Robolectric's shadow lists every view added to the activity's window manager; after the
        // cancel, none of them may be an ImageView.
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            assertFalse(shown instanceof ImageView);
        }
    }

    @Test
    public void theServerQuickDialsComeInOnceWithTheirIcons() {
        MxBrowserActivity activity = launch().get();
        assertEquals(SERVER_TILES.length, count("source=1"));

        // the file comes again, and a tile has lost its icon meanwhile: the icon comes back, the
        // tiles do not come twice
        ContentValues noIcon = new ContentValues();
        noIcon.putNull("icon");
        // News loses its icon in the table only, so the next import finds it without one.
        BrowserDatabase.getInstance().getUserDatabase().update("mxquickdial", noIcon, "title='News'", null);
        // Broadcasting the download of the quickdial resource makes the browser read the file
        // again.
        ReceiverOwner.getInstance().broadcast(new Intent("com.mx.garralia.RES_DOWNLOAD").putExtra("resource", "quickdial"));
        AppStart.await(() -> count("source=1 AND icon IS NOT NULL") == SERVER_TILES.length);

        // Still three rows: the second reading adds no row for a tile already there.
        assertEquals(SERVER_TILES.length, count("source=1"));
        List<String> tiles = tiles(activity);
        // The grid shows the three server tiles and one more, Web sites, which the navigation page
        // test taps.
        assertEquals(1 + SERVER_TILES.length, tiles.size());
        for (String title : SERVER_TILES) {
            assertTrue(title, tiles.contains(title));
        }
    }

    @Test
    public void onlyServerQuickDialsThatFitThisBuildAreRead() throws Exception {
        // Four items. The first has no support attributes. The second's support_from and
        // support_sdk equal this build's version code and SDK. The other two each ask for one more
        // than this build has. Only the first two may be read.
        String xml = "<quickdial>"
            + "<item title=\"Plain\" url=\"http://a.example/\" iconurl=\"http://a.example/a.png\" />"
            + "<item title=\"Now\" url=\"http://b.example/\" iconurl=\"\" support_from=\"" + AppConfig.versionCode
            + "\" support_sdk=\"" + AppConfig.sdkVersion + "\" />"
            + "<item title=\"Newer app\" url=\"http://c.example/\" support_from=\"" + (AppConfig.versionCode + 1) + "\" />"
            + "<item title=\"Newer Android\" url=\"http://d.example/\" support_sdk=\"" + (AppConfig.sdkVersion + 1) + "\" />"
            + "</quickdial>";
        QuickDialManager manager = QuickDialManager.getInstance();
        new XmlParser(new QuickDialXmlHandler(manager)).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        List<String> read = new ArrayList<String>();
        for (Object site : manager.quickDialList) {
            read.add(((SiteInfo) site).title + " " + ((SiteInfo) site).url + " " + ((SiteInfo) site).iconUrl);
        }
        assertArrayEquals(new String[] {"Plain http://a.example/ http://a.example/a.png", "Now http://b.example/ "},
            read.toArray());
    }

    @Test
    public void anAppCenterAppBecomesATileThatOpensFullScreen() {
        ActivityController<MxBrowserActivity> controller = launch();
        MxAppCenterActivity center = openAppCenter(controller);
        assertEquals(List.of("Notes"), apps(center, 0));

        showCategory(center, "Games", 1);
        // Finds the app's name in the sliding pages and climbs to the ListView that holds it.
        View list = find(center.slidableScreen, "Puzzle");
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        int puzzle = apps(center, 1).indexOf("Puzzle");
        ((ListView) list).performItemClick(((ListView) list).getChildAt(puzzle), puzzle, puzzle);
        // Choosing the app stores it at once, as a row with source=5 and its icon.
        assertEquals(1, count("url='http://apps.example/puzzle/' AND source=5 AND icon IS NOT NULL"));
        center.finish();
        controller.resume();
        idle();

        MxBrowserActivity activity = controller.get();
        List<String> tiles = tiles(activity);
        assertEquals("Puzzle", tiles.get(tiles.size() - 1));
        // The new tile starts MxFullscreenWebviewActivity with the app's address and an
        // orientation extra of 5.
        tap(grid(activity), tiles.size() - 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MxFullscreenWebviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://apps.example/puzzle/", open.getStringExtra("url"));
        assertEquals(5, open.getIntExtra("orientation", 0));
    }

    @Test
    public void eachCategoryListsItsOwnAppsOnceHoweverOftenItIsShown() {
        MxAppCenterActivity center = openAppCenter(launch());
        // Each page is shown more than once; showing it again must not add its apps a second time.
        showCategory(center, "Games", 1);
        showCategory(center, "Tools", 0);
        showCategory(center, "Games", 1);

        assertEquals(List.of("Notes"), apps(center, 0));
        assertEquals(List.of("Chess", "Puzzle"), apps(center, 1));
        AppCenterItem chess = (AppCenterItem) ((AppCenterAdapter) center.cateAdapters.get(center.cateIds.get(1))).getItem(0);
        assertEquals("Play chess against the computer", chess.description);
        assertEquals("http://apps.example/chess/", chess.url);
        assertEquals("fullh", chess.screen);
        // The icon address is the server's icons host followed by the catalogue's file name.
        assertEquals("http://icons.example/webapp/appcenter/chess.png", chess.iconUrl);
    }

    @Test
    public void aCategoryThatCameAsAnotherPageLoadsWhenShownAgain() {
        ActivityController<MxBrowserActivity> controller = launch();
        // The app center handler of the running server, so the test can change its answers and
        // read what it received.
        AppCenterServer server = StandInServer.start().appCenter;
        // the network answers a page of its own for the games until it is back
        server.pages.put("2", "<html>Sign in to use this network</html>");
        MxAppCenterActivity center = openAppCenter(controller);
        // Tapped only, not awaited, because the apps can't arrive while that page is answered.
        tapCategory(center, "Games");
        // Waits until the app has asked apps.example for category 2. The received list is copied
        // before streaming because the server adds to it from its own thread.
        AppStart.await(() -> new ArrayList<StandInHandler.Request>(server.received).stream()
            .anyMatch(asked -> asked.host.equals("apps.example") && "2".equals(asked.query.get("cateid"))));
        server.pages.clear();

        // Switching away and back makes Games load again, now with its apps.
        showCategory(center, "Tools", 0);
        showCategory(center, "Games", 1);
        assertEquals(List.of("Chess", "Puzzle"), apps(center, 1));
    }

    @Test
    public void theWebSitesTileShowsTheServersNavigationPage() throws Exception {
        ActivityController<MxBrowserActivity> controller = launch();
        MxBrowserActivity activity = controller.get();

        tap(grid(activity), tiles(activity).indexOf("Web sites"));
        // As with a site tile, the started intent is handed back to the browser, which then shows
        // the navigation view.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        idle();

        View page = (View) activity.getPageManager().getCurrentTab();
        assertTrue(page instanceof MxWebNavigationView);
        WebView web = (WebView) firstWebView(page);
        File shown = new File(AppConfig.getInstance().getLoadNavPath());
        assertEquals("file://" + shown.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        // That file has the same bytes as stubs/data/update/resources/newnavigation.html.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/update/resources/newnavigation.html").toPath()),
            Files.readAllBytes(shown.toPath()));
    }

    /**
     * Depth-first search, like find, for the first WebView; null when there is none.
     */
    private static View firstWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
