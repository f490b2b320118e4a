/*
 * Counts browser usage in three SQLite tables of "mxcommon.db" and uploads them once a day.
 * recordUiTap and recordWebCount keep per-key counters, recordUeEvent stores each distinct event
 * once, and logUiCommand maps a (type, command id) pair to a button number through the table
 * filled by putUiButton. The constructor, run on the first getInstance call, reads two preference
 * flags and starts a thread that fills the mappings and then checks the last send date. On a new
 * day it writes each table to a text file, zips them, empties the tables and posts the zip as
 * multipart form data. Everything except recordWebCount and writeWebCounts is gated by
 * isCollectEnabled.
 */
package com.mx.garralia.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.AppConfig;
import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.DbProjections;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.HttpHelper;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.calnovan.FileUtil;
import com.mx.calnovan.Logger;
import com.mx.calnovan.RfcDecoder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class StatisticsManager {
    private static StatisticsManager instance = null;

    /**
     * The first call runs the constructor, so it also starts the background thread that does the
     * daily upload check.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Overwritten in the constructor from the string preference "server_collect_flag", which must
     * equal "true"; it stays true only if reading that preference throws.
     */
    private boolean serverCollectEnabled = true;
    private boolean experienceImproved = false;

    /**
     * Before the upload it means an upload is due; after uploadFile runs it holds postFile's
     * result, true meaning the post failed.
     */
    boolean uploadFailed = false;

    private StatisticsManager() {
        try {
            serverCollectEnabled = PreferenceManager2.getInstance().getString("server_collect_flag",
                    "false").equals("true");
        } catch (Exception e) {
            e.printStackTrace();
        }

        experienceImproved = PreferenceManager2.getInstance().getBoolean("experience_improved",
                experienceImproved);

        Logger.error("MxStatisticsManager", "init Map");

        // Mappings are filled on this thread before the date check. Until a key is put,
        // getUiButton returns 0 for it, and recordUiTap records nothing for 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String today, lastSentDate;
                String zipFlag;

                Logger.error("MxStatisticsManager", "init collect Data");

                // Each call stores key "type_commandid", so this one maps "3_32784" to button 5; a
                // repeated key would replace the earlier value.
                putUiButton(3, 32784, 5);
                putUiButton(3, 32785, 4);
                putUiButton(3, 32788, 6);
                putUiButton(3, 32773, 8);
                putUiButton(3, 32816, 7);
                putUiButton(3, 32837, 10);
                putUiButton(3, R.drawable.tb_btn_clean, 11);
                putUiButton(3, 32795, 12);

                putUiButton(4, 32812, 12);
                putUiButton(4, 32772, 13);
                putUiButton(4, 32774, 14);
                putUiButton(4, 32810, 16);
                putUiButton(4, 32836, 17);
                putUiButton(4, 32783, 19);
                putUiButton(4, 32794, 18);
                putUiButton(4, 32777, 20);
                putUiButton(4, 32832, 21);
                putUiButton(4, 32779, 23);
                putUiButton(4, 32820, 24);
                putUiButton(4, R.string.menu_about, 25);
                putUiButton(4, 32844, 27);
                putUiButton(4, 32839, 28);
                putUiButton(4, 32840, 29);
                putUiButton(4, 32841, 30);
                putUiButton(4, 32842, 31);
                putUiButton(4, 32843, 32);
                putUiButton(4, 32845, 33);
                putUiButton(4, 32818, 34);
                putUiButton(4, 32847, 35);
                putUiButton(4, 32846, 36);
                putUiButton(4, 32778, 37);
                // The key is the int sum of two String.hashCode values plus 2^24 + 2^16
                // (16842752), wrapping on overflow. It matches only a commandid computed by the
                // same expression.
                putUiButton(
                        4,
                        "com.mx.app.simplescreenshot".hashCode()
                                + "com.mx.intent.category.M_MENU".hashCode() + (1 << 24) + (1 << 16),
                        38);

                putUiButton(5, R.id.gesture_close_tab, 27);
                putUiButton(5, R.id.gesture_new_tab, 28);
                putUiButton(5, R.id.gesture_prev_tab, 29);
                putUiButton(5, R.id.gesture_next_tab, 30);
                putUiButton(5, R.id.gesture_undo_close_tab, 31);

                putUiButton(6, 32774, 33);
                putUiButton(6, 32783, 34);
                putUiButton(6, 32784, 35);
                putUiButton(6, 32785, 36);
                putUiButton(6, 32777, 37);
                putUiButton(6, 32786, 38);
                putUiButton(6, 32795, 39);
                putUiButton(6, 32797, 41);
                putUiButton(6, 32798, 42);
                putUiButton(6, 32799, 43);
                putUiButton(6, 32800, 44);
                putUiButton(6, 32801, 45);

                putUiButton(7, R.id.menu_tab_page_close_others, 1);
                putUiButton(7, R.id.menu_tab_page_set_homepage, 2);
                putUiButton(7, R.id.menu_tab_page_add_desktop, 3);
                putUiButton(7, R.id.menu_tab_page_add_quick_dial, 4);
                putUiButton(7, R.id.menu_tab_page_send_to_pc, 5);
                putUiButton(7, R.id.menu_tab_page_download_from_pc, 6);

                putUiButton(
                        7,
                        "com.mx.app.simplescreenshot".hashCode()
                                + "com.mx.intent.category.C_MENU_TAB".hashCode() + (1 << 24) + (1 << 16),
                        7);
                // This key adds only 2^25 (33554432) instead of 2^24 + 2^16, so it differs from
                // the other sums built on the same category string.
                putUiButton(
                        7,
                        "com.mx.app.websnapshot".hashCode()
                                + "com.mx.intent.category.C_MENU_TAB".hashCode() + (1 << 25),
                        8);
                putUiButton(
                        7,
                        "com.mx.app.gesture".hashCode()
                                + "com.mx.intent.category.C_MENU_TAB".hashCode() + (1 << 24),
                        9);

                putUiButton(8, R.id.menu_tab_page_share, 1);
                putUiButton(8, R.id.menu_tab_page_search, 2);
                putUiButton(8, R.id.menu_tab_page_select_mode, 3);
                putUiButton(8, R.id.menu_tab_page_properties, 4);
                putUiButton(8, R.id.menu_tab_page_save, 5);
                putUiButton(8, R.id.download_context_menu_id, 6);
                putUiButton(8, R.id.view_image_context_menu_id, 7);
                putUiButton(8, R.id.share_image_context_menu_id, 8);
                putUiButton(8, R.id.open_newtab_context_menu_id, 9);
                putUiButton(8, R.id.open_newtab_background_context_menu_id, 10);
                putUiButton(8, R.id.open_newtab_wap_open, 11);
                putUiButton(8, R.id.copy_link_context_menu_id, 12);

                putUiButton(
                        8,
                        "com.mx.app.sinaweibo".hashCode()
                                + "com.mx.intent.category.C_MENU_LINK".hashCode() + (1 << 25),
                        13);

                putUiButton(9, R.id.quick_dial_edit, 1);
                putUiButton(9, R.id.quick_dial_delete, 2);
                putUiButton(9, R.id.quick_dial_add_desktop, 3);
                putUiButton(9, R.id.quick_dial_share, 4);
                putUiButton(11, R.id.exists_app_open, 1);
                putUiButton(11, R.id.exists_app_uninstall, 2);
                putUiButton(11, R.id.exists_app_update, 3);
                // Package name to number table, exposed through getAppIds; the recording methods
                // here do not read it.
                appIds.put("com.mx.app.mxhaha", 1);
                appIds.put("com.mx.app.blessingsms", 2);
                appIds.put("com.mx.app.BookmarkIO", 3);
                appIds.put("com.mx.app.taskmanager", 4);
                appIds.put("com.mx.app.gmarks", 5);
                appIds.put("com.mx.app.filemanager", 6);
                appIds.put("com.mx.app.missedcalls", 7);
                appIds.put("com.mx.app.websnapshot", 8);
                appIds.put("com.mx.app.mxrss", 9);
                appIds.put("com.mx.app.gesture", 10);
                appIds.put("com.mx.app.simplescreenshot", 11);
                appIds.put("com.mx.app.sinaweibo", 12);
                // today is yyyyMMdd and lastSentDate the last date stored. On the same day nothing is
                // sent. On a later day an upload is pending. On the very first run (lastSentDate empty),
                // only the date is stored. The date is saved before the upload, so a second start
                // that day sends nothing, even if this upload failed.
                today = BrowserUtil.formatDate("yyyyMMdd");
                lastSentDate = PreferenceManager2.getInstance().getString("send_statistics_date", "");
                // Log text only: both dates and whether they are equal.
                zipFlag = "d=" + today + ",d1=" + lastSentDate;
                zipFlag += ",flag=" + lastSentDate.equals(today);
                Logger.error("MxStatisticsManager", zipFlag);

                if (lastSentDate.equals(today)) {
                    uploadFailed = false;
                } else {
                    if (!lastSentDate.equals("")) {
                        uploadFailed = true;
                    }

                    PreferenceManager2.getInstance().putString("send_statistics_date", today);
                }

                if (uploadFailed) {

                    Logger.error("MxStatisticsManager", "StatisticsManager  send ");
                    // The zip is named after today's date in tempDir. If that file already exists
                    // it is sent as it is without rebuilding; uploadFile deletes it only after a
                    // successful post.
                    String uiZipFile = AppConfig.tempDir
                            + BrowserUtil.formatDate("yyyyMMdd") + ".zip";
                    boolean fileExist = new File(uiZipFile).exists();
                    if (fileExist) {
                        uploadFile(uiZipFile, "http://data-android.maxthon.cn/phone_upload.html", "file");
                    } else {
                        // writeBytes appends, so deleting the files first means only what is
                        // written now is in the directory when it is zipped.
                        clearOldStatFiles();
                        String userStatFilePath = buildStatFilePath("user");
                        String uiFilePath = buildStatFilePath("ui");
                        String ueFilePath = buildStatFilePath("ue");
                        String webCountFilePath = buildStatFilePath("webcount");
                        // The user file is a single line of device model and OS release, written
                        // only when collection is enabled.
                        if (isCollectEnabled()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(AppConfig.deviceModel).append(",").append(
                                    AppConfig.osRelease).append("\n");
                            try {
                                writeBytes(sb.toString().getBytes(), userStatFilePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The UI and UE writers check isCollectEnabled themselves; writeWebCounts
                        // does not, so its file is written in every case.
                        writeUiCounts(uiFilePath);
                        writeUeCounts(ueFilePath);
                        writeWebCounts(webCountFilePath);
                        // A zip failure is only printed; the tables are still emptied and the
                        // upload is still tried.
                        try {
                            FileUtil.zip(uiZipFile, AppConfig.statisticsUiDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Delete All Rows
                        StatisticsManager.execSql("delete  from statisticsui");
                        StatisticsManager.execSql("delete from statisticsue");
                        StatisticsManager.execSql("delete  from statisticswebcount");
                        // The tables are already empty at this point, so the rows are not
                        // rewritten if this post fails; only the zip file stays on disk.
                        uploadFile(uiZipFile, "http://data-android.maxthon.cn/phone_upload.html", "file");
                    }
                } else {
                    Logger.error("MxStatisticsManager", "StatisticsManager not send ");
                }
            }
        }).start();
    }

    /**
     * postUrl is the local zip path; it is deleted only when postFile reports success (false).
     */
    private void uploadFile(String postUrl, String urlReq, String paramName) {
        uploadFailed = postFile(postUrl, urlReq, paramName);
        Logger.error("MxStatisticsManager", "send file" + postUrl + " to " + urlReq + " flag=" + uploadFailed);

        if (!uploadFailed) {
            new File(postUrl).delete();
        }

    }

    /**
     * Returns true on failure: on any exception, or when the response code is not 200. The
     * multipart body is built by hand with the fixed boundary "******" and holds one file part.
     */
    private static boolean postFile(String postUrl, String urlReq, String paramName) {
        boolean flag = true;

        try {
            URL url = new URL(urlReq.trim());
            HttpURLConnection conn = HttpHelper.openConnection(url);
            conn.setDoInput(true);

            conn.setDoOutput(true); // 如果参数为 true，则该 URL 连接可用于写入输出数据。
            conn.setUseCaches(false); // 设置缓存为不缓存
            conn.setRequestMethod("POST"); // 设定请求的方法为"POST"，默认是GET
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            String boundary = "******"; // 定义数据分隔线
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + boundary);

            // 首先组拼文本类型的参数
            StringBuilder sb = new StringBuilder();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            sb.append("--");
            sb.append(boundary);
            sb.append("\r\n");
            // The file name is the text after the last "/": "/a/b/x.zip" gives "x.zip". A path
            // without "/" gives index -1 + 1 = 0, so the whole path is used.
            sb.append("Content-Disposition: form-data; name=\"" + paramName
                    + "\"; filename=\""
                    + postUrl.substring(postUrl.lastIndexOf("/") + 1) + "\""
                    + "\r\n");
            sb.append("\r\n");

            dos.writeBytes(sb.toString());

            FileInputStream fileStream = new FileInputStream(postUrl);

            // The file is copied in chunks of up to 8192 bytes; read returns -1 at end of file.
            byte[] bytes = new byte[8 * 1024];// 8k

            int len = 0;
            while ((len = fileStream.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            fileStream.close();
            dos.writeBytes("\r\n");

            // The closing delimiter "--******--" ends the multipart body; without it the part is
            // not terminated.
            dos.writeBytes("--" + boundary + "--" + "\r\n");
            dos.flush();

            // The response body is read in full and joined without line breaks; it is only logged
            // and does not affect the result.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is,"utf-8");
            BufferedReader br = new BufferedReader(isr);
            String result = "";
            String str;
            str = br.readLine();
            while(str!=null){
            	result+=str;
            	str = br.readLine();
            }
            
            Logger.info("Test", "Result code ="+result);	
            

            // Only HTTP 200 counts as success.
            flag = conn.getResponseCode() != HttpURLConnection.HTTP_OK;
            dos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        }

        return flag;
    }

    /**
     * Writes one line per row as "eventtype,eventcontent,eventcount", with content in its stored
     * encoded form. An empty table appends zero bytes, which still creates an empty file.
     */
    private static void writeWebCounts(String webCountFilePath) {
        final String WEB_COUNT_TABLE = "statisticswebcount";
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        BrowserDatabase db = BrowserDatabase.getInstance();
        cursor = db.getDatabase("mxcommon.db").query(WEB_COUNT_TABLE, DbProjections.EVENT_COUNT_PROJECTION, null,
                null, null, null, null);
        // The loop walks getCount rows from the first one, so an empty cursor runs no iterations.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            sb.append(cursor
                    .getInt(cursor.getColumnIndex("eventtype")))
                    .append(",");
            sb.append(cursor.getString(cursor
                    .getColumnIndex("eventcontent"))).append(",");
            sb.append(cursor.getInt(cursor
                    .getColumnIndex("eventcount")));

            sb.append("\n");
            cursor.moveToNext();
        }
        try {
            writeBytes(sb.toString().getBytes(), webCountFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes one line per row as "buttontype,buttonname,tapcount" when collection is enabled;
     * otherwise no file is written.
     */
    final void writeUiCounts(String uiFilePath) {
        if (isCollectEnabled()) {
            final String UI_TABLE = "statisticsui";
            StringBuilder sb = new StringBuilder();
            Cursor cursor = null;
            BrowserDatabase db = BrowserDatabase.getInstance();
            cursor = db.getDatabase("mxcommon.db").query(UI_TABLE, DbProjections.BUTTON_STAT_PROJECTION, null,
                    null, null, null, null);
            cursor.moveToFirst();
            int i;

            for (i = 0; i < cursor.getCount(); i++) {
                sb.append(
                        cursor.getInt(cursor
                                .getColumnIndex("buttontype")))
                        .append(",");
                sb.append(
                        cursor.getInt(cursor
                                .getColumnIndex("buttonname")))
                        .append(",");
                sb.append(cursor.getInt(cursor
                        .getColumnIndex("tapcount")));
                sb.append("\n");
                cursor.moveToNext();
            }

            try {
                writeBytes(sb.toString().getBytes(), uiFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Builds statisticsUiDir + flag + "_" + yyyyMMdd + "_" + deviceId + ".txt", so "ui" becomes
     * "<dir>ui_<date>_<deviceId>.txt". No separator is added, so statisticsUiDir has to end with
     * one.
     */
    static String buildStatFilePath(String flag) {
        return AppConfig.statisticsUiDir
                + flag
                + "_"
                + BrowserUtil.formatDate("yyyyMMdd")
                + "_"
                + AppConfig.deviceId + ".txt";
    }

    /**
     * Writes one line per row as "eventtype,eventcontent", also logging the whole text; nothing is
     * written when collection is disabled.
     */
    final void writeUeCounts(String ueFilePath) {
        if (isCollectEnabled()) {
            final String UE_TABLE = "statisticsue";
            StringBuilder sb = new StringBuilder();
            Cursor cursor = null;
            BrowserDatabase db = BrowserDatabase.getInstance();
            cursor = db.getDatabase("mxcommon.db").query(UE_TABLE, DbProjections.EVENT_PROJECTION, null, null, null,
                    null, null);
            cursor.moveToFirst();
            int i;

            for (i = 0; i < cursor.getCount(); i++) {
                sb.append(
                        cursor.getInt(cursor
                                .getColumnIndex("eventtype")))
                        .append(",");
                sb.append(cursor.getString(cursor
                        .getColumnIndex("eventcontent")));

                sb.append("\n");
                cursor.moveToNext();
            }

            try {

                Logger.error("MxStatisticsManager", sb.toString());
                writeBytes(sb.toString().getBytes(), ueFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Both the server flag and the user's opt-in preference must be true.
     */
    final boolean isCollectEnabled() {
        return (serverCollectEnabled && experienceImproved);
    }

    /**
     * Deletes only regular files directly in the directory; subdirectories and their contents are
     * kept.
     */
    static void clearOldStatFiles() {
        File f = new File(AppConfig.statisticsUiDir);
        if (f.exists()) {
            File dirs[] = f.listFiles();
            for (File file : dirs) {
                if (file.isFile())
                    file.delete();
            }
        }
    }

    HashMap appIds = new HashMap();

    /**
     * Opens in append mode, so repeated calls with one path add to the file. A null path does
     * nothing, and the stream is closed even if the write throws.
     */
    private static void writeBytes(byte[] bytes, String path) throws IOException {
        if (path != null) {
            FileOutputStream outStream = new FileOutputStream(path, true /* append */);
            try {
                outStream.write(bytes);
                outStream.flush();
            } finally {
                outStream.close();
            }
        }
    }

    /**
     * Maps "type_commandid" strings to Integer button numbers; filled only by putUiButton.
     */
    private HashMap uiButtons = new HashMap();

    public final HashMap getAppIds() {
        return appIds;
    }

    private void putUiButton(int ui_type, int commandid, int ui_button) {
        Logger.error("MxStatisticsManager", "add ui_type=" + ui_type + ",commandid=" + commandid + ",ui_button="
                + ui_button);
        uiButtons.put(ui_type + "_" + commandid, ui_button);
    }

    /**
     * Returns 0 for an unmapped pair, which recordUiTap treats as nothing to record.
     */
    private int getUiButton(int ui_type, int commandid) {
        if (uiButtons.containsKey(ui_type + "_" + commandid))
            return ((Integer) uiButtons.get(ui_type + "_" + commandid)).intValue();

        else
            return 0;
    }

    /**
     * Runs one statement on "mxcommon.db" and closes the database afterwards, whether or not it
     * failed. SQL errors are caught and logged, so callers never see them.
     */
    static void execSql(String sql) {
        SQLiteDatabase db = BrowserDatabase.getInstance().getDatabase(
                "mxcommon.db");
        try {
            db.execSQL(sql);
            Logger.info("MxStatisticsManager", sql);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error("SQLiteDatabaseTest", "insertItem SQLException");
        } finally {
            db.close();
        }
    }

    private Context context;

    public final void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Reads the current tapcount for the (type, button) pair, then inserts a row with 1 when none
     * is found, or updates it to count + 1: a stored 3 becomes 4. Nothing happens when collection
     * is off or uiButton is 0 or less.
     */
    public final void recordUiTap(int uiType, int uiButton) {
        boolean flag = isCollectEnabled();
        final String UI_TABLE = "statisticsui", COLUMN_BUTTON_TYPE = "buttontype", COLUMN_BUTTON_NAME = "buttonname", COLUMN_BUTTON_TAPCOUNT = "tapcount";
        Cursor cursor = null;
        String sql;
        int count = 0;
        try {
            if (flag) {
                if (uiButton > 0) {
                    BrowserDatabase db = BrowserDatabase.getInstance();
                    cursor = db.getDatabase("mxcommon.db").query(
                            UI_TABLE,
                            DbProjections.BUTTON_STAT_PROJECTION,
                            COLUMN_BUTTON_TYPE + "=? and " + COLUMN_BUTTON_NAME + "=?",
                            new String[]{Integer.toString(uiType), Integer.toString(uiButton)}, null, null, null);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex(COLUMN_BUTTON_TAPCOUNT));
                    } else {
                        count = 0;
                    }
                    cursor.close();

                    if (count == 0) {
                        sql = "insert into " + UI_TABLE + " ("
                                + COLUMN_BUTTON_TYPE + ", " + COLUMN_BUTTON_NAME + ","
                                + COLUMN_BUTTON_TAPCOUNT + ") values(" + uiType + ",'" + uiButton + "'," + (count + 1)
                                + ");";
                    } else {
                        sql = "update " + UI_TABLE + " set " + COLUMN_BUTTON_TAPCOUNT + "="
                                + (count + 1) + " where " + COLUMN_BUTTON_TYPE + "="
                                + uiType + " and " + COLUMN_BUTTON_NAME + "=" + uiButton;
                    }

                    execSql(sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates the command id through getUiButton; an unmapped pair yields 0, so no row is
     * written.
     */
    public final void logUiCommand(int type, int commandid) {
        if (isCollectEnabled()) {
            Logger.error("MxStatisticsManager", "ui_type=" + type + ",commandid=" + commandid + ",ui_button="
                    + getUiButton(type, commandid));
            recordUiTap(type, getUiButton(type, commandid));
        }
    }

    /**
     * Stores each (type, encoded content) pair once and does not count repeats. The lookup and the
     * insert both use the encoded form, so they match. Null content throws inside the try and is
     * only printed.
     */
    public final void recordUeEvent(int eventType, String content) {
        if (isCollectEnabled()) {
            final String UE_TABLE = "statisticsue", COLUMN_EVENT_CONTENT = "eventcontent", COLUMN_EVENT_TYPE = "eventtype";
            Cursor cursor = null;
            boolean ok = true;
            try {
                String encodeBytes = encodeBytes(content.getBytes());

                BrowserDatabase db = BrowserDatabase.getInstance();
                cursor = db.getDatabase("mxcommon.db").query(UE_TABLE,
                        DbProjections.EVENT_PROJECTION,
                        COLUMN_EVENT_CONTENT + "=? and " + COLUMN_EVENT_TYPE + "=?",
                        new String[]{encodeBytes, Integer.toString(eventType)}, null, null, null);

                ok = cursor.moveToFirst();
                cursor.close();

                if (!ok) {
                    String sql = "insert into " + UE_TABLE + " (" + COLUMN_EVENT_TYPE + ", "
                            + COLUMN_EVENT_CONTENT + ") values('" + eventType + "', '" + encodeBytes + "');";

                    execSql(sql);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * content.getBytes uses the platform default charset before RfcDecoder.encode, so the stored
     * text depends on that charset.
     */
    private static String encodeBytes(byte[] bytes) {
        return new String(RfcDecoder.encode(bytes));
    }

    /**
     * Static and not gated by isCollectEnabled. Like recordUiTap, a missing row is inserted with
     * count 1 and an existing one is updated to count + 1, keyed by type and encoded content.
     */
    public static void recordWebCount(int eventType, String content) {
        final String WEB_COUNT_TABLE = "statisticswebcount", COLUMN_EVENT_CONTENT = "eventcontent", COLUMN_EVENT_COUNT = "eventcount", COLUMN_EVENT_TYPE = "eventtype";
        Cursor cursor = null;
        String sql;
        int count = 0;
        try {
            BrowserDatabase db = BrowserDatabase.getInstance();
            String encodeBytes = encodeBytes(content.getBytes());
            cursor = db.getDatabase("mxcommon.db").query(
                    WEB_COUNT_TABLE,
                    DbProjections.EVENT_COUNT_PROJECTION,
                    COLUMN_EVENT_TYPE + "=? and " + COLUMN_EVENT_CONTENT + "=?",
                    new String[]{Integer.toString(eventType), encodeBytes},
                    null, null, null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex(COLUMN_EVENT_COUNT));
            } else {
                count = 0;
            }
            cursor.close();

            if (count == 0) {
                sql = "insert into " + WEB_COUNT_TABLE + " ("
                        + COLUMN_EVENT_TYPE + ", " + COLUMN_EVENT_CONTENT + ", "
                        + COLUMN_EVENT_COUNT + ") values('" + eventType + "', '" + encodeBytes
                        + "','" + (count + 1) + "');";
            } else {
                sql = "update " + WEB_COUNT_TABLE + " set " + COLUMN_EVENT_COUNT + "="
                        + (count + 1) + " where " + COLUMN_EVENT_TYPE + "=" + eventType
                        + " and " + COLUMN_EVENT_CONTENT + "='" + encodeBytes + "'";
            }

            execSql(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
