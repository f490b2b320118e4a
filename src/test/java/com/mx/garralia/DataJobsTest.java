/*
 * Robolectric tests for the browser's saved data: bookmarks, history, migration of older databases
 * and the bookmark content provider. Some tests go through the screens, starting BookmarkActivity
 * from the intent the browser queued, then pressing tool bar slots, filling the edit page and
 * long-pressing rows. Others call BookmarkDb and HistoryDb directly or write rows with raw SQL,
 * then count rows in the user database through BrowserDatabase. Helpers find views by walking the
 * view tree in order and read list rows by building them from the adapter, so no layout pass is
 * needed except where the context menu needs real child views.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.MxToolBar;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.bookmark.BookmarkDb;
import com.mx.garralia.clientviews.MxHistoryClientView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 32-35: bookmarks, history, data migration and the bookmark provider. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * The authority carries the package name of this build flavour, so the URI must match the
     * provider the app declares.
     */
    private static final Uri BOOKMARKS =
        Uri.parse("content://com.mx.garralia.free.mx100000000447.browserprovider/bookmark");

    /** Opens url in a new tab, and the page's title arrives as a loaded page sends it. */
    static void visit(ActivityController<MxBrowserActivity> controller, String url, String title) {
        // Uses the same OPEN_IN_NEW intent with a local appid that the caller tests use, so every
        // visit opens a new front tab.
        Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse(url));
        intent.putExtra("appid", "com.mx.garralia.local");
        controller.newIntent(intent);
        idle();
        // The cast holds only while the current tab is a web client view, which the new tab opened
        // above is.
        WebView webView = ((MxWebClientView) controller.get().getPageManager().getCurrentTab()).getWebView();
        // No page really loads, so the title is delivered by calling the WebChromeClient the
        // browser installed, as a loaded page would report it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        idle();
    }

    /** Starts the activity that the last startActivity of from asked for. */
    private static BookmarkActivity started(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start activities itself, so the intent is built into a real
        // activity and taken through setup.
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Views are collected depth first with a parent before its children, and index counts in that
     * order; too few matches throws IndexOutOfBoundsException from get.
     */
    private static <T extends View> T find(View view, Class<T> type, int index) {
        List<View> found = new ArrayList<View>();
        collect(view, type, found);
        return type.cast(found.get(index));
    }

    /**
     * The raw Class lets collect be given any view type; the caller's cast in find restores the
     * type.
     */
    private static void collect(View view, Class type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static View content(Activity activity) {
        return activity.findViewById(R.id.main_content);
    }

    /** Presses the bottom bar's button in slot index. */
    private static void press(Activity activity, int index) {
        MxToolBar bar = (MxToolBar) activity.findViewById(R.id.mx_tool_bar);
        ((ViewGroup) bar.getChildAt(index)).getChildAt(0).performClick();
        idle();
    }

    /** Fills the edit page's fields (title, then url when given) and presses OK. */
    private static void fillAndSave(Activity activity, String title, String url) {
        // The first EditText in the content is the title field and the second is the URL field.
        find(content(activity), EditText.class, 0).setText(title);
        // A null url is passed when a folder is made, since that edit page is expected to have no
        // URL field.
        if (url != null) {
            find(content(activity), EditText.class, 1).setText(url);
        }
        // The second Button in the content is the one that saves.
        find(content(activity), Button.class, 1).performClick();
        idle();
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convert view builds a fresh row for each position, so the list does
            // not need to be laid out.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.bm_title)).getText().toString());
        }
        return out;
    }

    /** Long-presses the list's row at position, then picks the menu entry with itemId. */
    static void pickFromMenu(ListView list, int position, int itemId) {
        // Without a measure and layout pass the list has no child views and
        // showContextMenuForChild would have nothing to act on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children are indexed from the first visible row, so the adapter position is moved back
        // by getFirstVisiblePosition.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
        pick(itemId);
    }

    /** Picks the entry with itemId from the context menu on screen. */
    static void pick(int itemId) {
        // The context menu is a popup window, not a dialog, so the latest popup the application
        // shadow recorded is read.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
            .getContentView().findViewById(R.id.context_menu_grid_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Entries are matched by their id, not by their position, so the menu's order may
            // change without breaking callers.
            if (((ContextMenuItem) menu.getAdapter().getItem(i)).getId() == itemId) {
                // No view is passed; the list's click listener gets the position and uses the same
                // value as the id.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + itemId);
    }

    private static int count(String table, String where, String... args) {
        // Queries go straight to the user database, so they show what is stored whatever the
        // screens display.
        Cursor rows = BrowserDatabase.getInstance().getUserDatabase().query(table, null, where, args, null, null, null);
        try {
            return rows.getCount();
        } finally {
            // The cursor is closed in finally, even when getCount throws.
            rows.close();
        }
    }

    @Test
    public void aBookmarkAddedFromAPageShowsInTheListAndInAProviderQuery() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity browser = controller.get();
        visit(controller, "http://www.example.com/", "Example");
        // the host's WebView keeps no title, so the page's title is its address
        String title = ((BrowserTab) browser.getPageManager().getCurrentTab()).getTitle();

        // The add-bookmark command opens BookmarkActivity with the current tab's title already in
        // the first field.
        browser.onCommand(R.id.addr_function_page_add_bookmark, null);
        BookmarkActivity add = started(browser);
        assertEquals(title, find(content(add), EditText.class, 0).getText().toString());
        find(content(add), Button.class, 1).performClick();
        idle();
        // Saving finishes the edit activity.
        assertTrue(add.isFinishing());

        // Command 32772 is expected to open the bookmark list in BookmarkActivity.
        browser.onCommand(32772, null);
        BookmarkActivity bookmarks = started(browser);
        assertEquals("[" + title + "]", titles(find(content(bookmarks), ListView.class, 0)).toString());

        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
            .query(BOOKMARKS, new String[] { "title", "url" }, "type=0", null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("http://www.example.com/", cursor.getString(1));
        // Exactly one row proves the save added the page once.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aNewFolderHoldsABookmarkAndDeletingItTakesBoth() {
        MxBrowserActivity browser = AppStart.launch().get();
        browser.onCommand(32772, null);
        BookmarkActivity bookmarks = started(browser);
        ListView list = find(content(bookmarks), ListView.class, 0);

        // Tool bar slot 1 opens the edit page for a new folder, which takes only a title.
        press(bookmarks, 1);
        fillAndSave(bookmarks, "News", null);
        assertEquals("[News]", titles(list).toString());

        // Clicking the folder row opens the folder, so the next bookmark is saved inside it and
        // the list shows only that folder's rows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        idle();
        // Slot 2 opens the edit page for a bookmark, with both title and URL.
        press(bookmarks, 2);
        fillAndSave(bookmarks, "Daily", "http://news.example/");
        assertEquals("[Daily]", titles(list).toString());

        // back leaves the folder
        bookmarks.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("[News]", titles(list).toString());
        // The folder is long-pressed at position 0 and deleted from its menu.
        pickFromMenu(list, 0, R.id.bm_delete);
        assertEquals(0, list.getAdapter().getCount());
        // Both the folder and the bookmark inside it are gone from the table, not only from the
        // list.
        assertEquals(0, count("bookmark", null));
    }

    @Test
    public void deletingAFolderTakesItsWholeSubtreeAndNothingElse() {
        AppStart.launch();
        // Parent 0 is the top level; Top holds A and Inner, and Inner holds B.
        long top = BookmarkDb.addFolder("Top", 0);
        BookmarkDb.addBookmark("A", "http://a.example/", top);
        long inner = BookmarkDb.addFolder("Inner", top);
        BookmarkDb.addBookmark("B", "http://b.example/", inner);
        // Kept, and Sibling with its child C, sit outside Top's subtree and must survive the
        // delete.
        BookmarkDb.addBookmark("Kept", "http://kept.example/", 0);
        long sibling = BookmarkDb.addFolder("Sibling", 0);
        BookmarkDb.addBookmark("C", "http://c.example/", sibling);

        BookmarkDb.deleteBookmarkWithChildren(top);

        Cursor rest = BrowserDatabase.getInstance().getUserDatabase()
            .query("bookmark", new String[] { "title" }, null, null, null, null, "title");
        List<String> titles = new ArrayList<String>();
        while (rest.moveToNext()) {
            titles.add(rest.getString(0));
        }
        rest.close();
        // Top, A, Inner and B are gone; the three rows outside the subtree remain.
        assertEquals("[C, Kept, Sibling]", titles.toString());
    }

    @Test
    public void movingAFolderMovesTheLevelsOfEverythingUnderIt() {
        AppStart.launch();
        long top = BookmarkDb.addFolder("Top", 0);
        long inner = BookmarkDb.addFolder("Inner", top);
        BookmarkDb.addBookmark("B", "http://b.example/", inner);
        long target = BookmarkDb.addFolder("Target", 0);

        // Moves Top into Target; the two nulls are passed for the title and URL.
        BookmarkDb.updateBookmark(top, target, null, null);

        // Target sits at the top level at level 1, so Top drops to level 2 and each row below it
        // one more: Inner 3, B 4.
        assertEquals(1, count("bookmark", "title='Top' AND level=2"));
        assertEquals(1, count("bookmark", "title='Inner' AND level=3"));
        assertEquals(1, count("bookmark", "title='B' AND level=4"));
    }

    @Test
    public void searchAsYouTypeMatchesTitleOrUrlOfBookmarksOnly() throws Exception {
        MxBrowserActivity browser = AppStart.launch().get();
        // A folder whose title matches must not be listed, since only bookmarks are searched.
        BookmarkDb.addFolder("News folder", 0);
        long folder = BookmarkDb.addFolder("Folder", 0);
        // Matches by title even though it lies inside a folder.
        BookmarkDb.addBookmark("Daily news", "http://daily.example/", folder);
        // Matches by URL only, through news.example.
        BookmarkDb.addBookmark("Paper", "http://news.example/", 0);
        BookmarkDb.addBookmark("Weather", "http://weather.example/", 0);
        browser.onCommand(32772, null);
        BookmarkActivity bookmarks = started(browser);
        ListView list = find(content(bookmarks), ListView.class, 0);

        find(content(bookmarks), EditText.class, 0).setText("news");
        // the filter runs its query on its own thread
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(20);
            idle();
        }
        List<String> found = titles(list);
        // The rows are sorted before comparing, so the order the filter returns does not matter.
        java.util.Collections.sort(found);
        assertEquals("[Daily news, Paper]", found.toString());
    }

    @Test
    public void aVisitShowsInHistoryAndGoesOnClearAndAPrivateVisitIsNotKept() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity browser = controller.get();
        visit(controller, "http://www.example.com/", "Example");

        // Command 32774 is expected to make the history view the current tab.
        browser.onCommand(32774, null);
        idle();
        MxHistoryClientView history = (MxHistoryClientView) browser.getPageManager().getCurrentTab();
        ListView list = (ListView) history.findViewById(R.id.history_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("http://www.example.com/",
            ((TextView) row.findViewById(R.id.history_url)).getText().toString());

        // Slot 3 of the browser's tool bar asks for confirmation before the history is cleared.
        press(browser, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
            .performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());

        // The history is empty after the clear, so a count of 0 after command 32843 and a visit
        // means the visit added no row.
        browser.onCommand(32843, null);
        visit(controller, "http://private.example/", "Private");
        assertEquals(0, count("history", null));
    }

    @Test
    public void theHistoryKeepsAtMost250RowsDroppingTheLeastRecentFirst() {
        AppStart.launch();
        SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
        // Starts from an empty table so that the 251 rows below are the only ones.
        db.delete("history", null, null);
        for (int i = 0; i < 251; i++) {
            ContentValues values = new ContentValues();
            values.put("url", "http://site" + i + ".example/");
            // 251 is prime and 7919 is not a multiple of it, so i * 7919 % 251 takes every value
            // from 0 to 250 once; last_visit runs from 1000 to 1250 in shuffled order (i = 1 gives
            // 1138).
            values.put("last_visit", 1000 + (i * 7919) % 251);
            values.put("visits", 1);
            db.insert("history", null, values);
        }

        // a page seen before only counts one more visit
        HistoryDb.addVisit("http://site3.example/", "Again");
        assertEquals(251, count("history", null));
        assertEquals(1, count("history", "url=? AND visits=2", "http://site3.example/"));

        // Adding a new address drops the five least recent rows, 1000 to 1004, and adds one, so
        // 251 - 5 + 1 = 247 rows remain.
        HistoryDb.addVisit("http://new.example/", "New");
        assertEquals(247, count("history", null));
        assertEquals(0, count("history", "last_visit<1005"));
        assertEquals(1, count("history", "url=?", "http://new.example/"));
    }

    @Test
    public void oldBookmarksAreImportedIntoANewDatabaseAndTheOldFileGoes() {
        Context app = RuntimeEnvironment.getApplication();
        // mxbrowser.db uses the old bookmarks table with parent_id and order_val, and exists
        // before the app first starts.
        SQLiteDatabase old = app.openOrCreateDatabase("mxbrowser.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, guid TEXT, parent_id INTEGER, level INTEGER,"
            + " title TEXT, url TEXT, type INTEGER, order_val INTEGER)");
        // Row 7 is a top-level folder in the old schema; row 8 is a page inside it; row 9, of type
        // 1, must not be brought in.
        old.execSQL("INSERT INTO bookmarks VALUES (7, 'g7', 0, 1, 'Old folder', NULL, 6, 1)");
        old.execSQL("INSERT INTO bookmarks VALUES (8, 'g8', 7, 2, 'Old page', 'http://old.example/', 2, 1)");
        old.execSQL("INSERT INTO bookmarks VALUES (9, 'g9', 0, 1, 'Not a bookmark', 'http://x.example/', 1, 2)");
        old.close();

        MxBrowserActivity browser = AppStart.launch().get();
        browser.onCommand(32772, null);
        BookmarkActivity bookmarks = started(browser);

        // Only the folder shows at the top level, because the page is now inside it.
        assertEquals("[Old folder]", titles(find(content(bookmarks), ListView.class, 0)).toString());
        // The page keeps its old id, and its parent becomes 7, the migrated folder's id, in the
        // parent column.
        assertEquals(1, count("bookmark", "_id=8 AND parent=7 AND type=0 AND url=?", "http://old.example/"));
        // Two rows in total show that the type 1 row was left out.
        assertEquals(2, count("bookmark", null));
        // Once the rows are imported the old file is deleted.
        assertFalse(app.getDatabasePath("mxbrowser.db").exists());
    }

    @Test
    public void oldQuickDialsComeIntoTheNewTableOnUpgrade() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An older mxbrowser_default.db at version 100 holds the quickdial table that the upgrade
        // copies into mxquickdial.
        SQLiteDatabase old = app.openOrCreateDatabase("mxbrowser_default.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY, parent INTEGER, guid VARCHAR[40], title TEXT,"
            + " url TEXT, position INTEGER DEFAULT 0, level INTEGER DEFAULT 0, visits INTEGER DEFAULT 0,"
            + " src INTEGER DEFAULT 0, type INTEGER DEFAULT 0, last_modify LONG, favicon BLOB DEFAULT NULL)");
        old.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, visits INTEGER,"
            + " last_visit LONG, status INTEGER DEFAULT 0, favicon BLOB DEFAULT NULL)");
        old.execSQL("CREATE TABLE quickdial (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, visits INTEGER,"
            + " source INTEGER, type INTEGER, position INTEGER, icon_url TEXT, icon BLOB)");
        // The built-in dial has position 9 and an icon URL on the old host; after the upgrade it
        // sits at position 0 with its icon URL on the new host.
        old.execSQL("INSERT INTO quickdial VALUES (3, 'Built in', 'http://built.example/', 0, 1, 0, 9,"
            + " 'http://old.example/icons/b.png', NULL)");
        old.execSQL("INSERT INTO quickdial VALUES (5, 'Mine', 'http://mine.example/', 0, 2, 0, 4, NULL, NULL)");
        // Setting the version makes the app see this file as an older database and upgrade it.
        old.setVersion(100);
        old.close();

        AppStart.launch();
        // the rows are copied by a background task
        for (int i = 0; i < 100 && count("mxquickdial", "url<>'mx://webnav'") < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, count("mxquickdial", "url='mx://webnav'"));
        assertEquals(1, count("mxquickdial", "title='Built in' AND position=0 AND icon_url=?",
            "http://icons.example/webapp/quickdail/b.png"));
        assertEquals(1, count("mxquickdial", "title='Mine' AND position=1 AND source=2"));
    }

    @Test
    public void anotherAppReadsAndWritesBookmarksBeforeAnyBrowserScreenHasRun() {
        // No activity is launched, so the provider must set up its database on its own first use.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues one = new ContentValues();
        one.put("title", "One");
        one.put("url", "http://one.example/");
        resolver.insert(BOOKMARKS, one);
        // The ContentValues copy constructor takes all of one's values, so two and three differ
        // from it only by title.
        ContentValues two = new ContentValues(one);
        two.put("title", "Two");
        ContentValues three = new ContentValues(one);
        three.put("title", "Three");
        resolver.bulkInsert(BOOKMARKS, new ContentValues[] { two, three });

        // Sorted by title the rows are One, Three, Two, so the last row is Two.
        Cursor all = resolver.query(BOOKMARKS, new String[] { "title" }, null, null, "title");
        assertEquals(3, all.getCount());
        assertTrue(all.moveToLast());
        // _id is not in the projection, yet getColumnIndexOrThrow finds it, so the provider adds
        // it to the result.
        long id = all.getLong(all.getColumnIndexOrThrow("_id"));
        assertEquals("Two", all.getString(0));
        all.close();

        Uri row = Uri.withAppendedPath(BOOKMARKS, Long.toString(id));
        // The row URI selects Two's id; Two shares One's URL, so the extra url selection still
        // matches one row.
        Cursor single = resolver.query(row, new String[] { "title" }, "url=?", new String[] { "http://one.example/" }, null);
        assertEquals(1, single.getCount());
        single.close();
        // Deleting by row URI reports one row removed, leaving two.
        assertEquals(1, resolver.delete(row, null, null));
        Cursor rest = resolver.query(BOOKMARKS, new String[] { "title" }, null, null, "title");
        assertEquals(2, rest.getCount());
        rest.close();
        // Writes from another app set the sync preference to true.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getBoolean("sync", false));
    }
}
