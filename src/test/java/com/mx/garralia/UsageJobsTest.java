/*
 * Robolectric tests for usage statistics and the online ping, the vote prompt, the settings page,
 * the default-browser box, the developer index and the check-in page. They run the app against
 * StandInServer stubs (stats and vote), seed and read the default shared preferences, and check
 * databases, cookies and shadows afterwards. Work done in the background is waited for with
 * AppStart.await polls, because idle() alone does not cover it. Server lists are measured against
 * a count taken before each action, since earlier entries may already be present. Static state
 * such as StatisticsManager's instance and StatisticsTask's uploaded flag lasts for the whole JVM,
 * so tests reset it through reflection to act like a new process.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.ReceiverOwner;
import com.mx.calnovan.RfcDecoder;
import com.mx.garralia.clientviews.BrowserClientViewIndex;
import com.mx.garralia.clientviews.MxActivityClientView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.BrowserPreferencesPage;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.task.StatisticsTask;
import com.mx.stubs.StandInServer;
import com.mx.stubs.StatsServer;
import com.mx.stubs.VoteServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebViewDatabase;

/**
 * Jobs 61, 62, 65, 66, 69 and 70: usage statistics, the vote prompt, the settings page, default
 * browser, the developer index and the check-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageJobsTest {

    private static SharedPreferences prefs() {
        // This is the application's default preferences file; tests seed it before a launch and
        // read it afterwards.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Object current(MxBrowserActivity activity) {
        return activity.getPageManager().getCurrentTab();
    }

    /** The next activity of the given class that activity started, waiting for it if need be. */
    private static Intent started(android.app.Activity activity, Class type) {
        // A one-element array lets the lambda store the match, since a local captured by a lambda
        // must be effectively final.
        Intent[] found = new Intent[1];
        AppStart.await(() -> {
            // The loop drains the started-activity queue until it finds a match or the queue is
            // empty; intents of other classes are consumed and lost, and await repeats the poll
            // until one matches.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The settings page that the menu's settings command opens. */
    private static ActivityController<BrowserPreferencesPage> openSettings(MxBrowserActivity activity) {
        // Command 32777 is expected to start the settings page; building the page from the
        // captured intent gives it the same extras it would get on a device.
        activity.onCommand(32777, null);
        idle();
        return Robolectric.buildActivity(BrowserPreferencesPage.class, started(activity, BrowserPreferencesPage.class))
            .setup();
    }

    /** Picks a value of a list setting as its dialog does. */
    private static void choose(BrowserPreferencesPage page, String key, String value) {
        ListPreference preference = (ListPreference) page.findPreference(key);
        // This mirrors the list dialog: a change listener is asked first, and the value is stored
        // only if there is no listener or it accepts; a listener returning false leaves the old
        // value.
        if (preference.getOnPreferenceChangeListener() == null
                || preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    /** A new process: the statistics settings are read in again. */
    private static void newProcess() throws Exception {
        // The private static instance is set to null, with null as the target because the field is
        // static, so the next getInstance() builds a new manager that reads the settings again.
        Field instance = StatisticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void installStore() {
        // A bare package with the store's name is enough for code that checks whether the store
        // app is installed; no activities are registered for it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    private static String encoded(String text) {
        // Builds the expected encoded text in upload files from the default-charset bytes of the
        // plain text.
        return new String(RfcDecoder.encode(text.getBytes()));
    }

    // 61: taps, UE events and web counts are kept while both flags allow, go up in the next
    // day's zip, and the start sends the online ping
    @Test
    public void usageStatisticsAreUploadedAndPinged() throws Exception {
        StatsServer server = StandInServer.start().stats;
        // Both collection flags are switched on, then the manager is dropped so the launch reads
        // them; the new ping lands at index pings and carries the device id under "imie".
        prefs().edit().putBoolean("experience_improved", true).putString("server_collect_flag", "true").commit();
        newProcess();
        int pings = server.pings.size();
        MxBrowserActivity activity = AppStart.launch().get();
        AppStart.await(() -> server.pings.size() > pings);
        assertEquals(AppConfig.deviceId, server.pings.get(pings).get("imie"));
        assertTrue(StatisticsTask.isUploaded());

        activity.onNewTabClicked();
        CallerJobsTest.enterAddress(activity, "mx://views");
        CallerJobsTest.enterAddress(activity, "robolectric");
        String engine = String.valueOf(((SearchEngineItem) SearchEngineManager.getInstance().getEngines().get(0)).title);

        int uploads = server.uploads.size();
        // Moving the last send date far into the past and rebuilding the manager makes
        // getInstance() send the collected data as one upload.
        prefs().edit().putString("send_statistics_date", "20000101").commit();
        newProcess();
        StatisticsManager.getInstance();
        AppStart.await(() -> server.uploads.size() > uploads);
        Map<String, String> files = server.uploads.get(uploads);
        // Each uploaded file is named prefix_yyyyMMdd_deviceId.txt with today's date; for example,
        // the user file holds one line, "model,release".
        String day = "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_" + AppConfig.deviceId + ".txt";
        assertEquals(AppConfig.deviceModel + "," + AppConfig.osRelease + "\n", files.get("user" + day));
        assertTrue(files.get("ui" + day), files.get("ui" + day).contains("10,512,1\n"));
        assertTrue(files.get("ui" + day).contains("2,3,2\n"));
        assertTrue(files.get("ue" + day).contains("3," + encoded("mx://views") + "\n"));
        assertTrue(files.get("webcount" + day).contains("5," + encoded(engine) + ",1\n"));
        // The statisticsui table is empty after the upload, so the same taps are never sent a
        // second time.
        Cursor rows = BrowserDatabase.getInstance().getDatabase("mxcommon.db")
            .rawQuery("select * from statisticsui", null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    // 61: a ping signed with another salt than the server's is refused three times and stays
    // unsent; a later connection sends it again
    @Test
    public void onlinePingIsSignedWithTheSalt() throws Exception {
        StatsServer server = StandInServer.start().stats;
        // Clearing the uploaded flag makes the next launch ping again, as a fresh process would.
        Field uploaded = StatisticsTask.class.getDeclaredField("uploaded");
        uploaded.setAccessible(true);
        uploaded.set(null, false);
        int pings = server.pings.size();
        server.salt = "another salt";
        try {
            // Requests to /online are counted before launch, so only the refused attempts made by
            // this launch are awaited.
            int before = (int) server.received.stream().filter(request -> request.path.endsWith("/online")).count();
            AppStart.launch();
            AppStart.await(() -> server.received.stream().filter(request -> request.path.endsWith("/online")).count()
                >= before + 3);
            assertFalse(StatisticsTask.isUploaded());
            // The ping list has not grown, which shows that pings signed with the wrong salt are
            // not recorded.
            assertEquals(pings, server.pings.size());

            server.salt = "YOUR_STATS_SALT";
            // Broadcasting the Wi-Fi connection intent through ReceiverOwner triggers the resend
            // once the server accepts the salt again.
            ReceiverOwner.getInstance().broadcast(new Intent("com.mx.garralia.CONN_WIFI_ACTIVITY"));
            AppStart.await(StatisticsTask::isUploaded);
            assertTrue(server.pings.size() > pings);
        } finally {
            // The salt is restored in finally, so later tests that use the same server are signed
            // correctly even if an assertion failed.
            server.salt = "YOUR_STATS_SALT";
        }
    }

    // 62: on the seventh day of use, with the store app installed and no vote counted, the prompt
    // shows; Later takes a week off, Rate opens the app's store page and votes
    @Test
    public void votePromptLaterAndRate() {
        VoteServer server = StandInServer.start().vote;
        installStore();
        // Starting from 6 recorded days, the launch counts the seventh and the prompt shows; its
        // intent is reused to build two separate dialog activities.
        prefs().edit().putInt("browser_vote_total_days", 6).commit();
        MxBrowserActivity activity = AppStart.launch().get();
        Intent prompt = started(activity, VoteDialogActivity.class);
        assertEquals(7, prefs().getInt("browser_vote_total_days", 0));

        VoteDialogActivity later = Robolectric.buildActivity(VoteDialogActivity.class, prompt).setup().get();
        later.findViewById(R.id.btn_later_to_vote).performClick();
        assertTrue(later.isFinishing());
        // Later resets the day count to 0 on a background path, hence the await, and stores the
        // later count as the string "1".
        AppStart.await(() -> prefs().getInt("browser_vote_total_days", -1) == 0);
        assertEquals("1", prefs().getString("browser_vote_later_counts", ""));

        int votes = server.votes.getOrDefault(AppConfig.deviceId, 0);
        VoteDialogActivity rate = Robolectric.buildActivity(VoteDialogActivity.class, prompt).setup().get();
        rate.findViewById(R.id.btn_to_vote).performClick();
        // Rate sends exactly one vote for this device, sets browser_is_voted to 1 and opens a
        // market URI for the app's own package.
        AppStart.await(() -> server.votes.getOrDefault(AppConfig.deviceId, 0) == votes + 1);
        assertEquals(1, prefs().getInt("browser_is_voted", 0));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    // 62: the prompt comes from the release date plus browser_vote_interval_days on, not a day before
    @Test
    public void votePromptWaitsForTheInterval() throws Exception {
        installStore();
        Context app = RuntimeEnvironment.getApplication();
        // The release date comes from the manifest meta-data, and days is the whole number of days
        // from it to today.
        String release = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
            .metaData.getString("releaseDate");
        long days = ChronoUnit.DAYS.between(LocalDate.parse(release), LocalDate.now());
        // With the interval one day beyond the elapsed days, no prompt may start; for example, a
        // release 10 days ago with interval 11 shows nothing, and interval 10 shows the prompt.
        prefs().edit().putInt("browser_vote_total_days", 6)
            .putString("browser_vote_interval_days", String.valueOf(days + 1)).commit();
        MxBrowserActivity early = AppStart.launch().get();
        // Nothing can be awaited when the check is that the prompt never appears, so the test
        // sleeps long enough for the background check to finish.
        Thread.sleep(4000);
        idle();
        assertNull(shadowOf(early).getNextStartedActivity());

        prefs().edit().putString("browser_vote_interval_days", String.valueOf(days)).commit();
        assertNotNull(started(AppStart.launch().get(), VoteDialogActivity.class));
    }

    // 65: clear all is kept and clears history, cookies, form data and passwords at exit, where
    // the exit dialog starts from the clear history setting; reset puts the settings back
    @Test
    public void settingsClearAtExitAndReset() {
        MxBrowserActivity activity = AppStart.launch().get();
        ActivityController<BrowserPreferencesPage> controller = openSettings(activity);
        BrowserPreferencesPage page = controller.get();
        // Ticking clear-all after clear-history disables the separate cookies box; LARGER text is
        // chosen so that the later reset can be seen undoing it.
        page.findPreference("privacy_clear_history").performClick(page.getPreferenceScreen());
        page.findPreference("privacy_clear_all").performClick(page.getPreferenceScreen());
        assertTrue(prefs().getBoolean("privacy_clear_all", false));
        assertFalse(page.findPreference("privacy_clear_cookies").isEnabled());
        choose(page, "text_size", "LARGER");
        controller.pause().stop().destroy();

        // A history visit and a cookie are seeded so that the exit can be shown to clear them.
        HistoryDb.addVisit("http://visited.example/", "Visited");
        CookieManager.getInstance().setCookie("http://visited.example/", "seen=1");
        // Command 32783 is expected to show the exit dialog, and only its positive button runs the
        // clearing and finishes the activity.
        activity.onCommand(32783, null);
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Cursor history = BrowserDatabase.getInstance().getUserDatabase()
            .query("history", null, null, null, null, null, null);
        assertEquals(0, history.getCount());
        history.close();
        assertNull(CookieManager.getInstance().getCookie("http://visited.example/"));
        ShadowWebViewDatabase forms = Shadow.extract(WebViewDatabase.getInstance(activity));
        assertTrue(forms.wasClearFormDataCalled());
        assertTrue(activity.isFinishing());
        // The clear-history box stays checked after exit, because the exit dialog takes its
        // starting choice from it.
        assertTrue(prefs().getBoolean("privacy_clear_history", false));

        page = openSettings(AppStart.launch().get()).get();
        // Reset finishes the page and restores the defaults; each assertion's fallback is the
        // opposite of the expected value, so a key missing from the preferences fails the test.
        page.findPreference("reset_default_preferences").performClick(page.getPreferenceScreen());
        assertTrue(page.isFinishing());
        assertFalse(prefs().getBoolean("privacy_clear_all", true));
        assertEquals("NORMAL", prefs().getString("text_size", ""));
        assertFalse(prefs().getBoolean("reset_default_preferences", true));
    }

    // 65: text size, encoding, identity, zoom and plugins reach the web tabs' WebSettings
    @Test
    public void settingsReachTheWebSettings() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        // A VIEW intent opens a web tab, and its WebSettings are captured before the changes, so
        // the checks prove that settings reach a tab that already exists.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://view.example/")));
        idle();
        View tab = ((BrowserTab) current(activity)).getContentView();
        WebSettings settings = ((WebView) AppStart.find(tab, WebView.class)).getSettings();

        ActivityController<BrowserPreferencesPage> page = openSettings(activity);
        choose(page.get(), "text_size", "LARGER");
        choose(page.get(), "default_text_encoding", "Big5");
        choose(page.get(), "ua_type", "desktop");
        choose(page.get(), "default_zoom", "far");
        choose(page.get(), "flash_controls", "off");
        // The changes are expected to have reached WebSettings once the page pauses; the desktop
        // identity shows up as a user agent that contains Firefox.
        page.pause();
        assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
        assertEquals("Big5", settings.getDefaultTextEncodingName());
        assertTrue(settings.getUserAgentString().contains("Firefox"));
        assertEquals(WebSettings.ZoomDensity.FAR, settings.getDefaultZoom());
        assertEquals(WebSettings.PluginState.OFF, settings.getPluginState());
    }

    // 66: as the only browser the app is the default, and the box gives up its own choice; while
    // another app is the default, the box opens the system's chooser
    @Test
    public void defaultBrowserBox() {
        MxBrowserActivity activity = AppStart.launch().get();
        PackageManager packages = activity.getPackageManager();
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        ComponentName browser = new ComponentName(activity, MxBrowserActivity.class);
        // Registering the app as the preferred http handler makes it the default, so the box
        // starts checked.
        packages.addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, new ComponentName[] {browser}, browser);
        BrowserPreferencesPage page = openSettings(activity).get();
        CheckBoxPreference box = (CheckBoxPreference) page.findPreference("set_default_browser");
        assertTrue(box.isChecked());
        box.performClick(page.getPreferenceScreen());
        assertFalse(box.isChecked());
        // Unchecking the box clears the app's own preferred activities, leaving none for its
        // package.
        assertEquals(0, packages.getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(),
            activity.getPackageName()));

        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        other.activityInfo.name = "org.other.browser.Main";
        // With a second app resolving http, clicking the box leaves it unchecked and starts the
        // system's ResolverActivity with the BROWSABLE category.
        shadowOf(packages).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), other);
        box.performClick(page.getPreferenceScreen());
        assertFalse(box.isChecked());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.internal.app.ResolverActivity", chooser.getComponent().getClassName());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    // 69, 70: mx://views lists the app's client views, an entry opens its view, and the check-in
    // view hands the WebView this device's check-in page, which the server answers over HTTPS
    @Test
    public void developerIndexOpensTheCheckinPage() throws Exception {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        MxBrowserActivity activity = controller.get();
        CallerJobsTest.enterAddress(activity, "mx://views");
        assertTrue(current(activity) instanceof BrowserClientViewIndex);
        ListView list = (ListView) AppStart.find((View) current(activity), ListView.class);
        int row = -1;
        // Each row is a TextView holding a view class name; if several rows match, the last one
        // wins, and row stays -1 if none do.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View entry = list.getAdapter().getView(i, null, list);
            if (((TextView) entry).getText().toString().equals("MxActivityClientView")) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        // The entry starts MxBrowserActivity, and its intent is delivered back to the running
        // activity to open the chosen view.
        controller.newIntent(started(activity, MxBrowserActivity.class));
        idle();
        assertTrue(current(activity) instanceof MxActivityClientView);

        WebView web = (WebView) AppStart.find((View) current(activity), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://checkin.example/mxbrowser2/checkin/checkin.php?country=" + AppConfig.country + "&imei="
            + AppConfig.deviceId, url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Device " + AppConfig.deviceId + " has checked in"));

        // A load error (-2) makes the WebView client load the bundled 404 asset, which is checked
        // to exist and to contain a title.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(activity.getAssets().open("404.html").readAllBytes(), StandardCharsets.UTF_8)
            .contains("<title>"));
    }
}
