/*
 * Static helpers over the mxquickdial table in the browser's user database: listing, insert with a
 * duplicate check, edits by _id, and a count of built-in rows. A row from addQuickDial gets source
 * 2, a position one past the current maximum, and no icon. fetchTouchIcon then loads the page in a
 * new WebView whose TouchIconChromeClient downloads the page's touch icon into that row. Built-in
 * rows use source 1 and are written by QuickDialManager.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.DbProjections;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.AppInitializer;

import java.util.HashMap;
import java.util.Set;

public final class QuickDialDatabase {
    /**
     * Rows come back in ascending position order, and the caller owns the returned cursor.
     */
    public static Cursor queryQuickDials() {
        return BrowserDatabase.getInstance().getUserDatabase().query("mxquickdial", DbProjections.QUICKDIAL_PROJECTION, null, null, null, null, "position ASC");
    }

    /**
     * Returns the new row's _id, or -1 when SQLite rejects the insert or the database throws
     * IllegalStateException. Text fields are trimmed and then sanitized; null values skip the
     * trim.
     */
    public static long insertQuickDial
            (String title, String url, String icon_url, byte[] icon, int source, int position) {
        // 获得数据库示例
        SQLiteDatabase mDatabase = BrowserDatabase.getInstance().getUserDatabase();
        long i = -1;
        try {
            ContentValues contentValues = new ContentValues();
            //清空两端空白并放入数据中
            if (title != null)
                title = title.trim();
            contentValues.put("title", AppInitializer.sanitize(title));

            if (url != null)
                url = url.trim();
            contentValues.put("url", AppInitializer.sanitize(url));

            if (icon_url != null)
                icon_url = icon_url.trim();
            contentValues.put("icon_url", AppInitializer.sanitize(icon_url));

            // A null icon stores NULL, which bindView treats as no icon and which
            // fetchMissingIcons looks for on source 1 rows.
            contentValues.put("icon", icon);

            contentValues.put("source", Integer.valueOf(source));

            contentValues.put("position", Integer.valueOf(position));

            i = mDatabase.insert("mxquickdial", null, contentValues);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // 返回插入状态
        return i;
    }

    /**
     * If a row already has this exact url, a toast is shown and -1 is returned with no insert.
     * Otherwise the row is inserted with source 2 and position getMaxPosition() + 1 (positions 0
     * to 4 give the new row 5), and a touch icon fetch is started.
     */
    public static long addQuickDial(Context paramContext, String title, String url) {
        // 如果uri已存在
        long id;

        if (isUrlExists(url)) {
            Toast.makeText(paramContext, paramContext.getText(R.string.quick_dial_url_had_exist), Toast.LENGTH_SHORT).show();
            id = -1;
        }
        // uri不存在就往数据库中插入
        else {
            id = insertQuickDial(title, url, null, null, 2, getMaxPosition() + 1);
            // The fetch looks the row up by title, so it targets whichever row with this title the
            // query returns first.
            fetchTouchIcon(paramContext, title, url);
            if (id != -1)//表示添加成功 提示用户
                Toast.makeText(paramContext, paramContext.getText(R.string.quick_dial_add_success), Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    public static int getMaxPosition() {
        // MAX over the whole table returns one row; on an empty table, that row's value is NULL.
        Cursor localCursor = BrowserDatabase.getInstance().getUserDatabase().query("mxquickdial", new String[]{"Max(position)"}, null, null, null, null, null);
        int i = 0;
        if (localCursor.moveToFirst()) {
            i = localCursor.getInt(localCursor.getColumnIndex("Max(position)"));
        }
        localCursor.close();
        return i;
    }

    public static boolean isUrlExists(String url) {
        boolean flag = false;
        Cursor cursor = null;
        if (url != null) {
            //根据url判断是否有该快拨
            if (!"".equals(url)) {
                cursor = null;
                try {
                    SQLiteDatabase mDatabase = BrowserDatabase.getInstance().getUserDatabase();
                    cursor = mDatabase.query("mxquickdial", DbProjections.QUICKDIAL_PROJECTION, "url =?", new String[]{url}, null, null, null);
                    if (cursor.getCount() > 0)
                        flag = true;

                    Log.i("isexit", "url: " + url + " count: " + cursor.getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * Each map entry pairs an Integer _id key with the ContentValues to write for that row, and
     * one update runs per entry on the database passed in. A key that is not an Integer throws
     * ClassCastException.
     */
    public static void updatePositions(SQLiteDatabase paramMxBrowserDatabase, HashMap paramHashMap) {
        for (Integer localInteger : (Set<Integer>) paramHashMap.keySet()) {
            int id = localInteger;
            ContentValues localContentValues = (ContentValues) paramHashMap.get(id);
            Log.i("QuickDialDbWrapper", "id: " + id + " position: " + localContentValues.getAsInteger("position"));
            paramMxBrowserDatabase.update("quickdial", localContentValues, "_id = " + id, null);
        }
    }

    /**
     * Only the columns present in the values change; an _id that matches no row updates nothing
     * and raises no error.
     */
    public static void updateById(ContentValues paramContentValues, int paramInt) {
        SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
        localSQLiteDatabase.update("mxquickdial", paramContentValues, "_id = " + paramInt, null);
    }

    /**
     * Clearing the icon and setting source 2 makes bindView show the default image and capture a
     * fresh thumbnail for the edited row, while its position is left as it was. The touch icon
     * fetch is then started from the new title and url.
     */
    public static void updateQuickDial(Context paramContext, String title, String url, int paramInt) {
        SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", AppInitializer.sanitize(title));
        localContentValues.put("url", AppInitializer.sanitize(url));
        localContentValues.put("icon", (byte[]) null);
        localContentValues.put("source", Integer.valueOf(2));
        localSQLiteDatabase.update("mxquickdial", localContentValues, "_id = " + paramInt, null);

        fetchTouchIcon(paramContext, title, url);
    }

    /**
     * Counts source 1 rows; any exception is printed and gives 0.
     */
    public static int countBuiltIn() {
        int i = 0;
        Cursor localCursor = null;
        try {
            SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
            String str = "source = " + 1;
            localCursor = localSQLiteDatabase.query("mxquickdial", DbProjections.QUICKDIAL_PROJECTION, str, null, null, null, null);
            if (localCursor != null)
                i = localCursor.getCount();
            return i;
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (localCursor != null)
                localCursor.close();
        }
        return 0;
    }

    private static void fetchTouchIcon(Context paramContext, String paramString1, String paramString2) {
        // WebChromeClient.onReceivedTouchIconUrl exists only from API level 7, so older platforms
        // skip the fetch.
        int i = AppConfig.sdkVersion;
        if (i >= 7) {
            try {
                SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
                String str = "title = ?";
                // The row is found by title using a bound argument; if no row matches, nothing is
                // loaded.
                Cursor localCursor = localSQLiteDatabase.query("mxquickdial", new String[]{"_id"}, str, new String[]{paramString1}, null, null, null);
                if (localCursor.moveToFirst()) {
                    int id = localCursor.getInt(localCursor.getColumnIndex("_id"));
                    WebView localWebView = new WebView(paramContext);
                    // SameViewWebClient keeps link loads inside this WebView, so the icon callback
                    // comes from the page the load ends on.
                    SameViewWebClient localSameViewWebClient = new SameViewWebClient(localWebView);
                    // The chrome client writes any touch icon it receives into the row with this
                    // _id.
                    TouchIconChromeClient localTouchIconChromeClient = new TouchIconChromeClient(id);
                    localWebView.setWebViewClient(localSameViewWebClient);
                    localWebView.setWebChromeClient(localTouchIconChromeClient);
                    localWebView.loadUrl(paramString2);
                }
                localCursor.close();
            } catch (Exception localException) {
                // Any exception, for example from the query or from creating the WebView, is
                // printed and the fetch is dropped.
                localException.printStackTrace();
            }
        }
    }
}
