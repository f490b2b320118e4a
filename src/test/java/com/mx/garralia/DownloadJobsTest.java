package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.MxToolBar;
import com.mx.garralia.download.DownloadActivity;
import com.mx.garralia.download.DownloadManagerHelper;
import com.mx.garralia.download.DownloadService;
import com.mx.garralia.download.DownloadStatus;
import com.mx.garralia.download.DownloadUtils;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.stubs.FileServer;
import com.mx.stubs.StandInHandler;
import com.mx.stubs.StandInServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 36-38: start a download, the download manager, the default download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Each test gets its own temporary folder, so served files and download folders do not leak
     * between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The server's files handler is kept so tests can change what it serves and read the requests
     * it received.
     */
    private final FileServer files = StandInServer.start().files;
    /**
     * One service controller is kept for the whole test, so every start reaches the same
     * DownloadService as on a device.
     */
    private ServiceController<DownloadService> service;
    /**
     * Counts starts so that each startCommand gets a new, rising start id.
     */
    private int starts;

    @After
    public void stopDownloads() {
        // Destroying the service ends its work so it does not run on into the next test.
        if (service != null) {
            service.destroy();
        }
        // These three settings live on the server handler and not in the test, so they are set
        // back to the defaults the other tests expect.
        files.folder = new File("stubs/data/files");
        files.ranges = true;
        files.partAfter = -1;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Starts the browser with the download folder saved in the settings, on a device whose card is
     * mounted (after the start, so that AppConfig makes no folders on this machine).
     */
    private static ActivityController<MxBrowserActivity> launch(File folder) {
        // commit writes synchronously, so the folder is saved before the activity reads the
        // settings at launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("default_download_path", folder.getPath()).commit();
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return controller;
    }

    /** Puts a file of random bytes into the folder that files.example serves. */
    private byte[] serve(String name, int size) throws IOException {
        File folder = new File(temp.getRoot(), "served");
        folder.mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes reproducible: two files of the same size hold the
        // same bytes.
        new Random(size).nextBytes(bytes);
        Files.write(new File(folder, name).toPath(), bytes);
        // The server now serves from this folder, so only files put here by serve can be
        // downloaded.
        files.folder = folder;
        return bytes;
    }

    /** Does what Android does with the app's startService calls: one DownloadService gets each start. */
    private void runService() {
        Intent started;
        // Drains every queued start; starts of other services are taken from the queue and
        // ignored.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                if (service == null) {
                    // The service is created on the first start only and reused after that.
                    service = Robolectric.buildService(DownloadService.class, started).create();
                }
                // ++starts gives each start id 1, 2, 3 and so on, as Android numbers starts for
                // one service.
                service.withIntent(started).startCommand(0, ++starts);
            }
        }
    }

    private static long column(Uri row, String name) {
        // The cursor is closed by try-with-resources, and an empty result fails the assertion
        // rather than returning a value.
        try (Cursor cursor = resolver().query(row, new String[] {name}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    /** The newest row, the one a download just started has made. */
    private static Uri newestRow() {
        // Ordering by _id descending puts the highest id first, which is the row inserted last.
        try (Cursor cursor = resolver().query(DownloadStatus.CONTENT_URI, new String[] {"_id"}, null, null, "_id desc")) {
            assertTrue(cursor.moveToFirst());
            return ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, cursor.getLong(0));
        }
    }

    /** Waits until the worker has left the row with this status. */
    private static void awaitStatus(Uri row, int status) {
        // Each check reads the status from the provider afresh, so it sees the worker thread's
        // writes.
        AppStart.await(() -> column(row, "status") == status);
    }

    /** The com.mx.garralia.DOWNLOAD broadcast that other apps send: it saves url as name.apk. */
    private static Uri broadcastDownload(String url, String name) {
        Intent download = new Intent("com.mx.garralia.DOWNLOAD");
        download.putExtra("url", url);
        download.putExtra("filename", name);
        // The broadcast goes through ReceiverOwner like other callers', and idle() lets the
        // receiver insert its row before it is read.
        com.mx.braretro.ReceiverOwner.getInstance().broadcast(download);
        idle();
        // The caller should run the service after this, since the row is only queued so far.
        return newestRow();
    }

    /** Opens the download manager (command 32810) as the browser's menu does. */
    private static DownloadActivity openManager(MxBrowserActivity browser) {
        // The browser queues a start of DownloadActivity, which is then built by hand.
        browser.onCommand(32810, null);
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        idle();
        return manager;
    }

    /** The manager's list, laid out so that its rows exist as views. */
    private static ListView list(Activity manager) {
        ListView list = (ListView) manager.findViewById(R.id.downloader_list);
        // The list has no child views until it is measured and laid out; rows past what fits in
        // 800 pixels would still have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The text of a view of the list's row at position. */
    private static String rowText(Activity manager, int position, int id) {
        // getChildAt takes a child index, which matches the row position only while the list shows
        // its first row at the top.
        return ((TextView) list(manager).getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Presses the row's own button (pause, resume or retry). */
    private static void pressRowButton(Activity manager, int position) {
        list(manager).getChildAt(position).findViewById(R.id.download_control).performClick();
        idle();
    }

    /** Presses the manager's bottom bar button in slot index. */
    private static void press(Activity manager, int index) {
        MxToolBar bar = (MxToolBar) ((ViewGroup) manager.findViewById(R.id.bottom_content)).getChildAt(0);
        View slot = bar.getChildAt(index);
        // A hidden slot fails here, before its button could be clicked.
        assertEquals(View.VISIBLE, slot.getVisibility());
        ((ViewGroup) slot).getChildAt(0).performClick();
        idle();
    }

    /** Long-presses the row at position and picks the entry with this title from its menu. */
    private static void pickFromRowMenu(Activity manager, int position, int title) {
        ListView list = list(manager);
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        // The row menu opens as an AlertDialog, so the latest dialog is read right after the long
        // press.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Entries are matched by their title string, so a change in menu order does not
            // matter.
            if (manager.getString(title).contentEquals(((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + manager.getString(title));
    }

    // 36, 38: a page that is a file: "Download", then the name and the saved folder in the confirm
    // dialog; the file arrives whole in that folder with the row's cookies and user agent, and the
    // finished notice opens the row in the download manager
    @Test
    public void aPageThatIsAFileArrivesWholeInTheSavedFolder() throws Exception {
        // 100000 random bytes are served as report.bin.
        byte[] data = serve("report.bin", 100000);
        File folder = new File(temp.getRoot(), "chosen");
        ActivityController<MxBrowserActivity> controller = launch(folder);
        MxBrowserActivity browser = controller.get();
        // The cookie is set for the server's host before the download, so the request must carry
        // it.
        CookieManager.getInstance().setCookie("http://files.example/", "session=42");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example/report.bin")));
        idle();
        WebView webView = ((MxWebClientView) browser.getPageManager().getCurrentTab()).getWebView();
        // The shadow's download listener is the one the browser set on this WebView; calling it
        // stands in for the page answering with a file.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://files.example/report.bin", "TestAgent/1.0", null,
            "application/octet-stream", data.length);
        idle();
        // The first entry of the dialog the listener opened is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("report.bin", ((EditText) confirm.findViewById(R.id.download_name)).getText().toString());
        // The path line is the downloader_file_path text followed by the chosen folder and a
        // trailing slash.
        assertEquals(browser.getString(R.string.downloader_file_path) + folder.getPath() + "/",
            ((TextView) confirm.findViewById(R.id.download_path)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming starts the download manager with the new row's URI as its data, which is how
        // the test learns the row.
        Intent manager = shadowOf(browser).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), manager.getComponent().getClassName());
        Uri row = manager.getData();

        runService();
        // Status 200 is awaited before the file is compared, because the bytes are complete only
        // then.
        awaitStatus(row, 200);
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "report.bin").toPath()));
        // The last request the server received is the one that fetched the file.
        StandInHandler.Request request = files.received.get(files.received.size() - 1);
        assertEquals("TestAgent/1.0", request.header("User-Agent"));
        assertEquals("session=42", request.header("Cookie"));

        NotificationManager notices = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is posted with the row's id, so it is looked up by that id.
        int id = (int) ContentUris.parseId(row);
        // Waits until the notice is no longer ongoing, since the finished notice replaces the one
        // shown during the download.
        AppStart.await(() -> (shadowOf(notices).getNotification(id).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        Notification done = shadowOf(notices).getNotification(id);
        // The content intent opens the manager on this same row.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(row, open.getData());
    }

    // 37: a task typed in the manager is listed; its row button pauses it part way, and the bottom
    // bar's resume-all button takes it on from there to the end
    @Test
    public void theManagerListsPausesAndResumesADownload() throws Exception {
        byte[] data = serve("big.bin", 256 * 1024);
        File folder = new File(temp.getRoot(), "dl");
        MxBrowserActivity browser = launch(folder).get();
        DownloadActivity manager = openManager(browser);

        // Slot 5 of the manager's tool bar opens the new-task dialog.
        press(manager, 5);
        ((EditText) manager.findViewById(R.id.downloader_url_edit)).setText("http://files.example/big.bin");
        manager.findViewById(R.id.downloader_new_task_confirm).performClick();
        // The row is listed before the service runs, so the task is stored as soon as it is
        // confirmed.
        AppStart.await(() -> list(manager).getCount() == 1);
        Uri row = newestRow();
        assertEquals("big.bin", rowText(manager, 0, R.id.download_title));

        // The server sends the first 64 KiB, then holds the rest until the latch is counted down.
        files.partAfter = 64 * 1024;
        files.resume = new CountDownLatch(1);
        runService();
        // Waits until some bytes are stored and the row's button shows pause, so the pause happens
        // part way through.
        AppStart.await(() -> column(row, "current_bytes") > 0
            && manager.getString(R.string.download_pause).equals(rowText(manager, 0, R.id.download_control)));
        // The pause is pressed while the server holds the rest, and the latch is released only
        // after it.
        pressRowButton(manager, 0);
        files.resume.countDown();
        AppStart.await(() -> rowText(manager, 0, R.id.download_status).startsWith(manager.getString(R.string.download_paused)));
        long part = column(row, "current_bytes");
        assertTrue(part > 0 && part < data.length);
        // The file on disk holds exactly the bytes the row counts.
        assertEquals(part, new File(folder, "big.bin").length());
        assertEquals(manager.getString(R.string.download_resume), rowText(manager, 0, R.id.download_control));

        // Slot 3 resumes all paused tasks, which queues a new service start.
        press(manager, 3);
        runService();
        awaitStatus(row, 200);
        // The resumed request asks for the bytes from the stored count onward.
        assertEquals("bytes=" + part + "-", files.received.get(files.received.size() - 1).header("Range"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "big.bin").toPath()));
        AppStart.await(() -> rowText(manager, 0, R.id.download_status).startsWith(manager.getString(R.string.download_success)));
    }

    // 37: a download that failed (the file was not there yet) is retried from its row
    @Test
    public void aFailedDownloadIsRetriedFromItsRow() throws Exception {
        File folder = new File(temp.getRoot(), "dl");
        MxBrowserActivity browser = launch(folder).get();
        // Only other.bin is served, so the request for tool.bin fails and the row ends with status
        // 404.
        serve("other.bin", 10);
        Uri row = broadcastDownload("http://files.example/tool.bin", "tool");
        runService();
        awaitStatus(row, 404);

        DownloadActivity manager = openManager(browser);
        // A failed row's button offers retry.
        assertEquals(manager.getString(R.string.retry), rowText(manager, 0, R.id.download_control));
        // tool.bin is served only now, so the retry can succeed.
        byte[] data = serve("tool.bin", 5000);
        pressRowButton(manager, 0);
        runService();
        awaitStatus(row, 200);
        // The broadcast's name gets the .apk extension, so the file is saved as tool.apk.
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "tool.apk").toPath()));
    }

    // 37: the row menu renames the file, deletes it, and restarts the download (an add-on package
    // from the update server)
    @Test
    public void theRowMenuRenamesDeletesAndRestarts() throws Exception {
        File folder = new File(temp.getRoot(), "dl");
        MxBrowserActivity browser = launch(folder).get();
        // The expected bytes are read from the server's package folder, where the update server's
        // addon-readlater.apk is served from.
        byte[] data = Files.readAllBytes(new File("stubs/data/update/packages/addon-readlater.apk").toPath());
        Uri row = broadcastDownload("http://mm.browservendor.example/mxbrowser/res/packages/addon-readlater.apk", "tool");
        runService();
        awaitStatus(row, 200);
        DownloadActivity manager = openManager(browser);

        pickFromRowMenu(manager, 0, R.string.download_menu_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("renamed.apk");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File renamed = new File(folder, "renamed.apk");
        assertArrayEquals(data, Files.readAllBytes(renamed.toPath()));
        // Renaming moves the file: tool.apk no longer exists.
        assertFalse(new File(folder, "tool.apk").exists());
        assertEquals("renamed.apk", rowText(manager, 0, R.id.download_title));

        pickFromRowMenu(manager, 0, R.string.download_menu_delete_file);
        assertFalse(renamed.exists());
        // Deleting the file keeps the row in the list.
        assertEquals(1, list(manager).getCount());

        pickFromRowMenu(manager, 0, R.string.download_menu_restart);
        // A restart sets the row's status back to 190 before the service runs it again.
        assertEquals(190, column(row, "status"));
        runService();
        awaitStatus(row, 200);
        // The new download writes to the renamed file's path.
        assertArrayEquals(data, Files.readAllBytes(renamed.toPath()));
    }

    // 37: the open-file command opens the selected finished file and leaves a paused download paused
    @Test
    public void openingAFinishedFileLeavesAPausedDownloadPaused() throws Exception {
        File folder = new File(temp.getRoot(), "dl");
        MxBrowserActivity browser = launch(folder).get();
        serve("tool.bin", 5000);
        broadcastDownload("http://files.example/tool.bin", "tool");
        runService();
        awaitStatus(newestRow(), 200);
        // A second row, paused with control 1, with 50 bytes counted and 50 bytes on disk.
        Uri paused = pausedRow(new File(folder, "part.bin"), new byte[100], 50, 50);
        DownloadActivity manager = openManager(browser);

        // The finished download is expected at cursor position 1, with the paused row, inserted
        // after it, at position 0.
        manager.cursor.moveToPosition(1);
        manager.onCommand(32811, null);
        // Opening the file starts an activity on the file's URI in the download folder.
        assertEquals(Uri.fromFile(new File(folder, "tool.apk")), shadowOf(manager).getNextStartedActivity().getData());
        // Control stays 1, so the paused row was not resumed.
        assertEquals(1, column(paused, "control"));
    }

    /** The name the confirm dialog offers for a download with these headers. */
    private static String offeredName(MxBrowserActivity browser, String url, String disposition, String mimetype) {
        // Passing 0 as the length and no user agent is enough for the confirm dialog to open and
        // offer a name.
        DownloadUtils.startDownload(browser, url, null, disposition, mimetype, 0);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the dialog keeps each call's dialog apart; its views can still be read
        // afterwards.
        confirm.dismiss();
        return ((EditText) confirm.findViewById(R.id.download_name)).getText().toString();
    }

    // the file name: the Content-Disposition name, else the URL's last segment, else "downloadfile",
    // with the extension the MIME type names when the name has none
    @Test
    public void theFileNameComesFromTheHeadersThenTheUrl() {
        MxBrowserActivity browser = launch(temp.getRoot()).get();
        // The quoted filename is used, the dir/ part is dropped and the space is kept.
        assertEquals("annual report.pdf", offeredName(browser, "http://files.example/get?id=7",
            "attachment; filename=\"dir/annual report.pdf\"", "application/pdf"));
        // With no header the URL's last segment is used without the query, and text/plain adds
        // .txt.
        assertEquals("notes.txt", offeredName(browser, "http://files.example/a/notes?id=7", null, "text/plain"));
        // An inline header gives no name, so summary.txt comes from the URL and is offered as
        // summary.pdf for application/pdf.
        assertEquals("summary.pdf", offeredName(browser, "http://files.example/summary.txt", "inline", "application/pdf"));
        // A URL with no last segment and no MIME type gives downloadfile.html.
        assertEquals("downloadfile.html", offeredName(browser, "http://files.example/", null, null));
        // An unquoted filename ends at the semicolon, so the size parameter is not part of it.
        assertEquals("notes.pdf", offeredName(browser, "http://files.example/get?id=7",
            "attachment; filename=notes.pdf; size=100", "application/pdf"));
        // The percent-encoded last segment is offered decoded.
        assertEquals("報告.pdf", offeredName(browser, "http://files.example/%E5%A0%B1%E5%91%8A.pdf", null, "application/pdf"));
    }

    /** A row paused part way: current_bytes already downloaded, the file holding fileBytes of them. */
    private Uri pausedRow(File file, byte[] data, int current, int fileBytes) throws IOException {
        file.getParentFile().mkdirs();
        // The file gets only the first fileBytes bytes, which may be fewer than the current_bytes
        // the row claims.
        Files.write(file.toPath(), java.util.Arrays.copyOf(data, fileBytes));
        ContentValues values = new ContentValues();
        values.put("uri", "http://files.example/" + file.getName());
        values.put("hint", file.getName());
        values.put("notificationpackage", RuntimeEnvironment.getApplication().getPackageName());
        values.put("notificationclass", DownloadActivity.class.getName());
        // The row also names its notice's package and class and its visibility, as a row made by
        // the app would.
        values.put("visibility", 1);
        values.put("_data", file.getPath());
        // Status 700 and control 1 together make the row a paused download.
        values.put("status", 700);
        values.put("control", 1);
        values.put("current_bytes", current);
        // supportrange 1 marks the server as taking range requests.
        values.put("supportrange", 1);
        return resolver().insert(DownloadStatus.CONTENT_URI, values);
    }

    // the resume offset: as far as the file still holds the bytes downloaded; a server that sends
    // the whole file again (200) has it written from the start
    @Test
    public void aResumeGoesOnFromTheBytesTheFileHolds() throws Exception {
        launch(temp.getRoot());
        byte[] data = serve("a.bin", 20000);
        serve("b.bin", 20000); // the same bytes: serve seeds them with the size
        File folder = new File(temp.getRoot(), "dl");
        // The row claims 12000 bytes but the file holds 8000, so the resume must ask from 8000.
        Uri shorter = pausedRow(new File(folder, "a.bin"), data, 12000, 8000);
        // Queues a service start for this row id, which runService delivers.
        DownloadManagerHelper.startDownload(RuntimeEnvironment.getApplication(), (int) ContentUris.parseId(shorter), 1, 1, null);
        runService();
        awaitStatus(shorter, 200);
        assertEquals("bytes=8000-", files.received.get(files.received.size() - 1).header("Range"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "a.bin").toPath()));

        // The server now ignores Range and sends the whole file with status 200.
        files.ranges = false;
        // The file holds all 12000 counted bytes, so the request still asks from 12000.
        Uri whole = pausedRow(new File(folder, "b.bin"), data, 12000, 12000);
        DownloadManagerHelper.startDownload(RuntimeEnvironment.getApplication(), (int) ContentUris.parseId(whole), 1, 1, null);
        runService();
        awaitStatus(whole, 200);
        assertEquals("bytes=12000-", files.received.get(files.received.size() - 1).header("Range"));
        // The whole file was written from the start, so the bytes match even though the request
        // asked for a range.
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "b.bin").toPath()));
        // After the full response the row records that the server does not take ranges.
        assertEquals(0, column(whole, "supportrange"));
    }

    // what a failure leaves: 495 with the bytes so far when the connection drops, 492 when the
    // folder can't be written, and the manager opened on that row offers a retry; a task typed
    // while the card is out is refused with a message
    @Test
    public void aFailureLeavesItsStatus() throws Exception {
        MxBrowserActivity browser = launch(temp.getRoot()).get();
        serve("tool.bin", 30000);
        // With no latch the server cuts the connection after 10000 bytes.
        files.partAfter = 10000;
        files.resume = null;
        Uri dropped = broadcastDownload("http://files.example/tool.bin", "dropped");
        runService();
        awaitStatus(dropped, 495);
        // The bytes received before the drop are kept in the row.
        assertEquals(10000, column(dropped, "current_bytes"));

        File blocker = temp.newFile("blocker");
        PreferenceManager.getDefaultSharedPreferences(browser).edit()
            .putString("default_download_path", new File(blocker, "dl").getPath()).commit();
        Uri unwritable = broadcastDownload("http://files.example/tool.bin", "tool");
        runService();
        awaitStatus(unwritable, 492);
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class,
            new Intent(browser, DownloadActivity.class).setData(unwritable)).setup().get();
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manager.getString(R.string.download_file_error_dlg_title), shadowOf(error).getTitle().toString());
        // The negative button retries, setting the row back to 190.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(190, column(unwritable, "status"));

        // The card is taken out only now, after the earlier downloads have run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        press(manager, 5);
        ((EditText) manager.findViewById(R.id.downloader_url_edit)).setText("http://files.example/tool.bin");
        manager.findViewById(R.id.downloader_new_task_confirm).performClick();
        // Waits until a new dialog has replaced the error dialog, then checks that it says no card
        // is present.
        AppStart.await(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
        assertEquals(manager.getString(R.string.download_no_sdcard_dlg_title),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
