/*
 * Seeds the quick dial table with built-in entries read from the quickdial resource XML, and
 * queues icon downloads for built-in rows that still lack icons. onDownloadSuccess records a
 * listener under a key and hands a QuickDialLoadTask to TaskManager. parseQuickDialXml fills
 * quickDialList through QuickDialXmlHandler, inserts each entry as a source 1 row, marks the
 * current account as done in shared preferences, and calls onLoaded on every recorded listener.
 * fetchMissingIcons hands the listeners and the rows needing icons to QuickDialIconUpdater.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mx.melberio.AccountManager;
import com.mx.garralia.ResourceManager;
import com.mx.braretro.TaskManager;
import com.mx.braretro.xml.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class QuickDialManager {
    private static QuickDialManager instance;
    /**
     * Entries appended by QuickDialXmlHandler as each accepted item ends, in document order; an
     * entry's list index becomes its row position.
     */
    ArrayList quickDialList = new ArrayList();

    /**
     * Listeners keyed by download key; putting an existing key replaces the earlier listener, so
     * each key gets one onLoaded call per seeding.
     */
    private HashMap downloadListeners;

    private QuickDialManager() {
        this.downloadListeners = new HashMap();
    }

    public static QuickDialManager getInstance() {
        if (instance == null)
            return new QuickDialManager();
        return instance;
    }

    public final void onDownloadSuccess
            (Context paramContext, String paramString, QuickDialListener paramQuickDialListener) {
        Log.i("QuickDialHelper", "onDownloadQuickDialSuccess : key: " + paramString);

        this.downloadListeners.put(paramString, paramQuickDialListener);

        TaskManager.getInstance().execute(new QuickDialLoadTask(this, paramContext));
    }

    public final void parseQuickDialXml(Context paramContext) {
        Log.i("QuickDialHelper", "parseQuickDialXMl is working");
        // Seeding happens only when there are no source 1 rows and the per-account flag is unset;
        // either condition on its own stops it.
        int QuickDialCount = QuickDialDatabase.countBuiltIn();
        AccountManager.refresh();
        // refresh runs before the current account is read. The flag key joins the prefix with that
        // account's userId (userId 42 gives quic_dial42), so each account is seeded separately.
        String str = AccountManager.getCurrentAccount().userId;
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
        // 判断是否已经解析过Xml
        boolean is_parsed = localSharedPreferences.getBoolean("quic_dial" + str, false);
        if ((QuickDialCount == 0) && (!is_parsed)) {
            QuickDialXmlHandler localQuickDialXmlHandler = new QuickDialXmlHandler(this);
            XmlParser localXmlParser = new XmlParser(localQuickDialXmlHandler);
            try {
                String QuickDialXmlPath = ResourceManager.getInstance().getResourcePath("quickdial");
                File QuickDialXmlFile = new File(QuickDialXmlPath);
                // If the file is absent, the list stays empty: no rows are written and the flag
                // stays unset, so a later call tries again, but the listeners are still notified.
                if (QuickDialXmlFile.exists())
                    localXmlParser.parse(new FileInputStream(QuickDialXmlFile));
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            // 解析xml结束，开始向数据库i添加数据
            Log.i("QuickDialHelper", "parseQuickDialXMl is working : mQuickDialList.size(): " + this.quickDialList.size());
            boolean bool = false;
            if (this.quickDialList.size() > 0) {
                // 遍历开启快捷拨号列表的每一项
                for (int index = 0; index < this.quickDialList.size(); ++index) {
                    // Each entry is stored as source 1 with no icon and its list index as
                    // position; for example, the third item gets position 2.
                    SiteInfo localSiteInfo = (SiteInfo) this.quickDialList.get(index);
                    // 添加到数据库
                    QuickDialDatabase.insertQuickDial(localSiteInfo.title, localSiteInfo.url, localSiteInfo.iconUrl, null, 1, index);
                    // The flag is saved once any entry has been passed to insertQuickDial.
                    bool = true;
                }
                // 如果有成功就标记一下
                if (bool)
                    localSharedPreferences.edit().putBoolean("quic_dial" + str, bool).commit();
            }
            // 回调快拨加载完成
            for (String key : (Set<String>) this.downloadListeners.keySet()) {
                ((QuickDialListener) downloadListeners.get(key)).onLoaded();
            }
        }

    }

    /**
     * Runs only when the table has at least one source 1 row. Each source 1 row whose icon is NULL
     * contributes its _id and icon_url, while rows with a zero-length blob are not collected.
     * QuickDialIconUpdater is queued on TaskManager only when at least one row qualifies.
     */
    public final void fetchMissingIcons() {
        int builtIn = QuickDialDatabase.countBuiltIn();
        Cursor localCursor = QuickDialDatabase.queryQuickDials();
        // 存在快拨
        if ((localCursor != null) && (localCursor.moveToFirst()) && (builtIn > 0)) {
            int i = localCursor.getCount();        // 数量
            ArrayList localArrayList = new ArrayList();
            for (int index = 0; index < i; ++index) {
                localCursor.moveToPosition(index);
                if ((1 == localCursor.getInt(localCursor.getColumnIndex("source"))) &&             // 内置快拨
                        (localCursor.getBlob(localCursor.getColumnIndex("icon")) == null)) {       // 但是没有图标
                    long id = localCursor.getLong(localCursor.getColumnIndex("_id"));              // id
                    String url = localCursor.getString(localCursor.getColumnIndex("icon_url"));    // icon地址
                    localArrayList.add(new IconUrlEntry(id, url));
                }
            }
            localCursor.close();
            // 需要更新的数量
            if (localArrayList.size() > 0)
                TaskManager.getInstance().execute(new QuickDialIconUpdater(this.downloadListeners, localArrayList));
        }
    }
}
