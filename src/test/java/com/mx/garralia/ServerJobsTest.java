/*
 * Checks the browser's exchanges with the server from StandInServer.start(). These cover the
 * update request and its reply, which stores resource files, preferences and the gate value and
 * raises dialogs. They also cover feedback replies shown in the message bar and crash reports sent
 * by the uncaught exception handler. Tests read what the server received and change what it
 * answers through its data properties and reply map, putting defaults back in finally so later
 * tests see the usual answers. The last tests feed hand-made input to UpdateXmlHandler and
 * AppConfig directly to pin down their rules.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.braretro.xml.XmlParser;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.widget.MessageBar;
import com.mx.stubs.StandInHandler;
import com.mx.stubs.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 58-60 of jobs.md: the update check with the server's configuration and files, feedback, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Resources the update reply must deliver; each one must end up as a file directly in
     * AppConfig.filesDir.
     */
    private static final String[] RESOURCES = {"topsites", "quickdial", "newnavigation", "skin", "addons"};

    /**
     * Throws if the dialog's custom view is missing or is not a TextView.
     */
    private static String dialogText(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    /**
     * Lets a test try single configuration or resource items without a server, with the document
     * encoded as UTF-8.
     */
    private static void parseUpdate(String xml) throws Exception {
        new XmlParser(new UpdateXmlHandler(ResourceManager.getInstance()))
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void startStoresTheServerFilesAndOffersTheNewVersion() {
        StandInServer server = StandInServer.start();
        MxBrowserActivity activity = AppStart.launch().get();

        for (String name : RESOURCES) {
            File stored = new File(ResourceManager.getResourcePath(name));
            // The parent equal to filesDir means the file lies directly in that folder, not in a
            // subfolder.
            assertTrue(name, stored.isFile() && stored.getParent().equals(AppConfig.filesDir));
        }
        assertEquals(server.update.data.getProperty("config.gate"), PreferenceManager2.getInstance().get("gate", null));
        Map<String, String> query = null;
        // Keeps the query of the last request whose path ends in /update.jsp; if none came, query
        // stays null and the next check throws.
        for (StandInHandler.Request request : server.update.received) {
            query = request.path.endsWith("/update.jsp") ? request.query : query;
        }
        assertEquals(AppConfig.deviceId, query.get("imei"));
        assertEquals("1", query.get("version_code"));

        // idleFor moves the main looper's clock on five seconds, running the delayed work before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.mx.garralia.free.mx100000000447.R.string.update_title),
            shadowOf(update).getTitle().toString());
        assertEquals(server.update.data.getProperty("version.changelog"), dialogText(update));
    }

    @Test
    public void manualCheckShowsANewNoticeAndTheNewVersion() {
        StandInServer server = StandInServer.start();
        // version.code 1 at launch means the start offers nothing; raising it to 2 with notice
        // version 2 afterwards makes the manual check find both a notice and an update.
        server.update.data.setProperty("version.code", "1");
        try {
            MxBrowserActivity activity = AppStart.launch().get();
            server.update.data.setProperty("version.code", "2");
            server.update.data.setProperty("notice.version", "2");

            int before = ShadowAlertDialog.getShownDialogs().size();
            activity.onCommand(32778, null);
            // The check (32778) must add exactly two dialogs, and their texts are compared as a
            // set, so the order they open in does not matter.
            AppStart.await(() -> ShadowAlertDialog.getShownDialogs().size() == before + 2);
            Set<String> texts = new HashSet<String>();
            for (Object dialog : ShadowAlertDialog.getShownDialogs().subList(before, before + 2)) {
                texts.add(dialogText((AlertDialog) dialog));
            }
            assertEquals(new HashSet<String>(Arrays.asList(server.update.data.getProperty("notice.text"),
                server.update.data.getProperty("version.changelog"))), texts);
        } finally {
            // Puts back the answers other tests expect: version 2 and notice version 1.
            server.update.data.setProperty("version.code", "2");
            server.update.data.setProperty("notice.version", "1");
        }
    }

    @Test
    public void aReplyHeldForTheDeviceShowsTheMessageBarThatOpensIt() {
        StandInServer server = StandInServer.start();
        MxBrowserActivity activity = AppStart.launch().get();
        // The reply is registered only after launch, so it is found by a later check, which the
        // three seconds of looper time and the wait allow for.
        server.feedback.replies.put(AppConfig.deviceId, Arrays.asList("Fixed in the next version."));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            MessageBar bar = (MessageBar) activity.getMessageBar().getContentView();
            AppStart.await(() -> bar.getVisibility() == View.VISIBLE);
            // The first child's text must contain the count, 1 for the single reply.
            assertTrue(((TextView) bar.getChildAt(0)).getText().toString().contains("1"));

            ((ViewGroup) bar).getChildAt(1).performClick();
            // Tapping the second child must start the feedback page for this device as an
            // OPEN_IN_NEW intent and hide the bar.
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.mx.garralia.OPEN_IN_NEW", open.getAction());
            assertEquals(AppConfig.feedbackUrl + "?deviceid=" + AppConfig.deviceId + "&action=get&lang="
                + AppConfig.language, open.getDataString());
            assertEquals(View.GONE, bar.getVisibility());
        } finally {
            // Clears the reply so later launches do not show the bar.
            server.feedback.replies.clear();
        }
    }

    @Test
    public void anUncaughtExceptionIsReportedWithItsStackTrace() throws Exception {
        StandInServer server = StandInServer.start();
        AppStart.launch();
        // A report is sent only through the app's handler, so the test waits until it is the
        // default before crashing a thread.
        AppStart.await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof com.mx.lorrivex.ExceptionHandler);
        int before = server.reports.reports.size();

        // The exception escapes run on its own thread and goes to the default uncaught handler
        // instead of failing the test; join returns only after that handler has finished, so the
        // count is final.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        });
        crashing.start();
        crashing.join();

        assertEquals(before + 1, server.reports.reports.size());
        // The new report sits at index before, just after the ones counted earlier.
        Map<String, String> report = server.reports.reports.get(before);
        assertTrue(report.get("STACK_TRACE").startsWith("java.lang.IllegalStateException: crash for the report"));
        assertEquals(AppConfig.packageName, report.get("PACKAGE_NAME"));
        assertEquals("1", report.get("OS"));
    }

    @Test
    public void aStartWithoutThePhoneStateStillReadsTheAppsVersion() {
        // versionCode is cleared and READ_PHONE_STATE denied, so the check shows the version is
        // still read when phone state cannot be.
        AppConfig.versionCode = 0; // nothing read yet, as at a first start
        shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AppStart.launch();
        assertEquals(1, AppConfig.versionCode);
    }

    @Test
    public void configurationOptionsDecideWhetherAValueIsWritten() throws Exception {
        AppStart.launch();
        PreferenceManager2 prefs = PreferenceManager2.getInstance();
        // is_first_use false makes the write-on-first item skip its value.
        prefs.put("is_first_use", false);
        prefs.put("kept", "old");
        // write-if-no-set keeps an existing key (kept stays "old") but fills a missing one (unset
        // becomes "set"); write-on-first writes nothing after the first use; an empty option
        // writes the value.
        parseUpdate("<update><configuration>"
            + "<item key=\"kept\" value=\"new\" option=\"write-if-no-set\" />"
            + "<item key=\"unset\" value=\"set\" option=\"write-if-no-set\" />"
            + "<item key=\"first\" value=\"later\" option=\"write-on-first\" />"
            + "<item key=\"plain\" value=\"written\" option=\"\" />"
            + "</configuration></update>");
        assertEquals("old", prefs.get("kept", null));
        assertEquals("set", prefs.get("unset", null));
        assertEquals(null, prefs.get("first", null));
        assertEquals("written", prefs.get("plain", null));
    }

    @Test
    public void aResourceIsStoredOnlyInsideTheFilesFolderAndOnlyWhenNewer() throws Exception {
        AppStart.launch();
        String url = "http://" + "mm.browservendor.example/mxbrowser/res/resources/topsites.json";
        // A name with ../ segments must be refused: no path is recorded and no file is made
        // outside filesDir.
        parseUpdate("<update><resource><item name=\"../../escape\" version=\"9\" url=\"" + url + "\" /></resource></update>");
        assertEquals(null, ResourceManager.getResourcePath("../../escape"));
        assertFalse(new File(AppConfig.filesDir, "../../escapetopsites.json").exists());

        // With topsites as stored by launch, version 1 is not newer and 2 is.
        assertFalse(ResourceManager.isNewerVersion("topsites", 1));
        assertTrue(ResourceManager.isNewerVersion("topsites", 2));
    }

    @Test
    public void urlPlaceholdersAreFilledAndUnknownOnesBlanked() {
        AppStart.launch();
        // %channelid%, %version_code% and %imei% become the AppConfig values, and an unknown
        // placeholder is left empty.
        String url = AppConfig.replaceUrlPlaceholders("http://h/?c=%channelid%&v=%version_code%&i=%imei%&x=%unknown%");
        assertEquals("http://h/?c=" + AppConfig.channelId + "&v=" + AppConfig.versionCode + "&i=" + AppConfig.deviceId
            + "&x＝", url);
        // After launch, configUrl must hold no leftover % placeholder.
        assertNotNull(AppConfig.configUrl);
        assertFalse(AppConfig.configUrl.contains("%"));
    }
}
