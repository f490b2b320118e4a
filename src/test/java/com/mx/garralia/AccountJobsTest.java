/*
 * Drives the whole app under Robolectric against a local server that is started once for the
 * class. It covers registration and login, avatar upload and download, bookmark sync between user
 * databases, and sending tabs between app starts. The helpers repeat a user's steps: they open the
 * account screen by its command, fill forms and confirm dialogs. AppStart.await waits for each
 * asynchronous step before the test asserts anything. The server's records of users, devices, kept
 * tabs and received requests let the tests check what was sent and plant replies. Each test
 * registers its own address, because the server is shared.
 */
package com.mx.garralia;

import static com.mx.garralia.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.calnovan.AesCipher;
import com.mx.calnovan.RfcDecoder;
import com.mx.garralia.account.AccountActivity;
import com.mx.garralia.account.AccountRegisterActivity;
import com.mx.garralia.bookmark.BookmarkDb;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.tabsync.MxSyncTabClientView;
import com.mx.garralia.tabsync.TabSyncUtils;
import com.mx.melberio.AccountManager;
import com.mx.stubs.AccountServer;
import com.mx.stubs.StandInServer;
import com.mx.stubs.TabSyncServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 53-57: accounts, registration, bookmark sync and sending tabs between devices. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Static, so the accounts and tabs it keeps are shared across all tests in the class.
     */
    private static final StandInServer SERVER = StandInServer.start();

    private static void awaitToast(Activity activity, int text) {
        // Compares against the latest toast only, so an earlier toast with the same text also
        // satisfies it.
        AppStart.await(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The account screen, opened from the main menu's command. */
    private static AccountActivity openAccount(MxBrowserActivity activity) {
        activity.onCommand(32812, null);
        // The command only records an intent to start, so the helper builds the activity from that
        // intent and runs its lifecycle.
        return Robolectric.buildActivity(AccountActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Types the e-mail and password into the login form and presses "Sign in". */
    private static void signIn(AccountActivity account, String email, String password) {
        ((EditText) account.findViewById(R.id.account_login_username_edit)).setText(email);
        ((EditText) account.findViewById(R.id.account_login_password_edit)).setText(password);
        // Login runs asynchronously; callers wait for its outcome themselves.
        account.findViewById(R.id.account_login_btn).performClick();
    }

    private static void signOut(AccountActivity account) {
        account.findViewById(R.id.account_logout_btn).performClick();
        // Confirms the logout dialog with its positive button, then lets the resulting work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the register screen that the account screen opens and presses its button. */
    private static AccountRegisterActivity register(AccountActivity account, String email, String password) {
        account.findViewById(R.id.account_register_btn).performClick();
        // The register screen is started for a result, which signedIn later passes back to the
        // account screen by hand.
        Intent next = shadowOf(account).getNextStartedActivityForResult().intent;
        AccountRegisterActivity register = Robolectric.buildActivity(AccountRegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(R.id.account_register_username_edit)).setText(email);
        ((EditText) register.findViewById(R.id.account_register_password_edit)).setText(password);
        register.findViewById(R.id.account_register_btn).performClick();
        return register;
    }

    /** Registers email on the account screen of the app's start and signs in with it, as a new user does. */
    private static AccountActivity signedIn(MxBrowserActivity activity, String email) {
        AccountActivity account = openAccount(activity);
        AccountRegisterActivity register = register(account, email, "password1");
        // The register screen finishes only after a registration succeeds, so this waits for the
        // server to accept it.
        AppStart.await(register::isFinishing);
        // Hands the register screen's result code and intent back to the account screen, which
        // then signs in with the new account.
        shadowOf(account).receiveResult(new Intent(account, AccountRegisterActivity.class),
            shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The user-name view exists only once the logged-in layout is shown.
        AppStart.await(() -> account.findViewById(R.id.account_user_name) != null);
        return account;
    }

    @Test
    public void registeringAnAccountSignsInWithIt() {
        AccountActivity account = signedIn(AppStart.launch().get(), "ann@example.com");
        assertTrue(SERVER.accounts.users.containsKey("ann@example.com"));
        assertTrue(AccountManager.isLoggedIn());
        // The displayed name is the part of the address before the @.
        assertEquals("ann", text(account, R.id.account_user_name));
        // The active database is the mxbrowser_ prefix plus the id the server assigned.
        assertEquals("mxbrowser_" + AccountManager.getCurrentAccount().userId + ".db",
            AccountManager.getInstance().getCurrentUserDb());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneGoesBackToTheAppThatAsked() {
        // Registration left a saved password behind, and the second half of the test relies on it.
        signOut(signedIn(AppStart.launch().get(), "bob@example.com"));
        assertFalse(AccountManager.isLoggedIn());

        // Opened with the LOGIN action, the account screen acts for another app and hands the
        // session back as its result.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
            new Intent("com.mx.garralia.LOGIN")).setup().get();
        signIn(account, "bob@example.com", "wrong-password");
        // The server's refusal code 6 reaches the screen as its matching message.
        awaitToast(account, R.string.account_login_failed_code_6);
        assertFalse(AccountManager.isLoggedIn());

        // the saved password comes back with the saved name
        ((EditText) account.findViewById(R.id.account_login_username_edit)).setText("bob@example.com");
        // Typing a saved username fills the password field from the accounts store.
        assertEquals("password1", text(account, R.id.account_login_password_edit));
        account.findViewById(R.id.account_login_btn).performClick();
        AppStart.await(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        Intent result = shadowOf(account).getResultIntent();
        assertEquals(AccountManager.getCurrentAccount().userId, result.getStringExtra("uid"));
        // The server chooses the token, so the test checks only that one is present.
        assertTrue(result.getStringExtra("MAXAUTH").length() > 0);
        // The device extra is the same device id that the login sent.
        assertEquals(AppConfig.deviceId, result.getStringExtra("device"));
    }

    @Test
    public void aCroppedAvatarIsUploadedAndComesBackAtTheNextLogin() {
        AccountActivity account = signedIn(AppStart.launch().get(), "eve@example.com");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        account.findViewById(R.id.account_head_icon).performClick();
        // Position 1 of the head-icon dialog's list is the gallery choice, as the GET_CONTENT
        // intent asserted below shows.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        idle();
        Intent gallery = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFF3366CC);
        // The picked image comes back as a bitmap in the data extra, the way a cropping app
        // returns it.
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        AccountServer.User eve = SERVER.accounts.users.get("eve@example.com");
        // The server holds an avatar for the user only once the upload has finished.
        AppStart.await(() -> eve.avatar != null);

        // the next login, as on another device: the profile names the avatar, which is fetched
        File saved = new File(AccountManager.getInstance().getAccountInfo().getHeadIconPath());
        // The delete must succeed, which proves the upload left a local file; removing it lets the
        // later check prove the file was fetched again.
        assertTrue(saved.delete());
        signOut(account);
        signIn(account, "eve@example.com", "password1");
        // The file reappears only through the avatar download during login.
        AppStart.await(() -> saved.length() > 0);
        assertNotNull(account.<ImageView>findViewById(R.id.account_head_icon).getDrawable());
    }

    @Test
    public void bookmarksSyncedFromOneUserDatabaseComeBackIntoAnotherAfterALoginOnWifi() {
        AccountActivity account = signedIn(AppStart.launch().get(), "cid@example.com");
        long folder = BookmarkDb.addFolder("News", 0);
        // The bookmark goes under the new folder's id, which the end of the test checks.
        BookmarkDb.addBookmark("Weather", "http://weather.example/", folder);
        account.findViewById(R.id.account_sync_btn).performClick();
        // A non-empty status text marks the end of the sync.
        AppStart.await(() -> text(account, R.id.account_fav_sync_status).length() > 0);

        // the user's other device: a new user database that never synced, on Wi-Fi
        String uid = AccountManager.getCurrentAccount().userId;
        // Closed first, so that the database file can be deleted.
        BrowserDatabase.getInstance().getUserDatabase().close();
        assertTrue(account.deleteDatabase(AccountManager.getInstance().getCurrentUserDb()));
        // The per-user store named version plus the uid is emptied together with the database.
        account.getSharedPreferences("version" + uid, 0).edit().clear().commit();
        signOut(account);
        // The sync after login is expected to run on Wi-Fi, so the active network is set to a
        // connected Wi-Fi network.
        shadowOf((ConnectivityManager) account.getSystemService(Activity.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn(account, "cid@example.com", "password1");

        // The bookmark comes back once the sync after login writes it into the new database.
        AppStart.await(() -> BookmarkDb.search("Weather").getCount() == 1);
        Cursor weather = BookmarkDb.search("Weather");
        weather.moveToFirst();
        // Looks up the bookmark's parent to check that the folder came back with its title, not
        // only the bookmark.
        Cursor news = BookmarkDb.queryById(weather.getLong(weather.getColumnIndexOrThrow("parent")));
        assertTrue(news.moveToFirst());
        assertEquals("News", news.getString(news.getColumnIndexOrThrow("title")));
    }

    /** Opens url in a new tab, as a link or another app does. */
    private static void visit(ActivityController<MxBrowserActivity> controller, String url) {
        Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse(url));
        intent.putExtra("appid", "com.mx.garralia.local");
        // newIntent delivers the intent to the running activity, as a second launch would.
        controller.newIntent(intent);
        idle();
    }

    /** Opens mx://tab from the tab menu's "receive" entry; the page asks the server for the tabs. */
    private static MxSyncTabClientView receiveTabs(ActivityController<MxBrowserActivity> controller) {
        controller.get().onCommand(R.id.menu_tab_page_download_from_pc, null);
        // The command records an intent to start; delivering it back opens the page as the current
        // tab.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        idle();
        return (MxSyncTabClientView) controller.get().getPageManager().getCurrentTab();
    }

    /** The rows of the received tabs' list, each "title url". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, because the list is never laid out in the
            // test.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.sync_tab_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.sync_tab_url)).getText());
        }
        return rows;
    }

    @Test
    public void tabsSentFromOneStartAreReceivedByAnotherInOrder() {
        ActivityController<MxBrowserActivity> sender = AppStart.launch();
        // Only the sign-in is needed, so the account screen is finished right away.
        signedIn(sender.get(), "dee@example.com").finish();
        visit(sender, "http://news.example/");
        visit(sender, "http://weather.example/");
        sender.get().onCommand(R.id.menu_tab_page_send_to_pc, null);
        // Waits for the upload's success message before a second start reads the tabs.
        awaitToast(sender.get(), R.string.sync_tab_upload_tab_success);

        // A second launch plays the other device; it runs in the same process and so shares the
        // same account state.
        ActivityController<MxBrowserActivity> receiver = AppStart.launch();
        ListView list = (ListView) receiveTabs(receiver).findViewById(R.id.sync_tab_list);
        AppStart.await(() -> list.getAdapter().getCount() > 0);
        // under Robolectric a page's title is its URL
        assertEquals(List.of("http://news.example/ http://news.example/",
            "http://weather.example/ http://weather.example/"), rows(list));

        // Clicks the second row; the app then records an intent to open it, which is delivered by
        // hand.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 2);
        receiver.newIntent(shadowOf(receiver.get()).getNextStartedActivity());
        idle();
        // The opened tab's summary is the address of the clicked row.
        assertEquals("http://weather.example/", ((BrowserTab) receiver.get().getPageManager().getCurrentTab()).getSummary());
    }

    @Test
    public void theTabListIsEncryptedAndDeflatedAsTheOtherDevicesReadIt() throws Exception {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        signedIn(controller.get(), "fay@example.com").finish();
        visit(controller, "http://news.example/a?b=1");
        controller.get().onCommand(R.id.menu_tab_page_send_to_pc, null);
        awaitToast(controller.get(), R.string.sync_tab_upload_tab_success);

        // sent: [title, url] pairs, Base64 of their bytes, AES with the deployment's key, deflated
        String hashKey = AccountManager.getHashKey();
        // The upload is kept under the user's hash key; inflating reverses the last step first.
        byte[] sent = new InflaterInputStream(new ByteArrayInputStream(SERVER.tabs.kept.get(hashKey).file)).readAllBytes();
        // Decrypting with the key the test server shares gives the JSON object with values and
        // columns.
        JSONArray values = new JSONObject(AesCipher.decrypt(sent, TabSyncServer.KEY)).getJSONArray("values");
        assertEquals(1, values.length());
        // Each value is Base64 text, so it is decoded before comparing; index 1 is the url column.
        assertEquals("http://news.example/a?b=1", RfcDecoder.decode(values.getJSONArray(0).getString(1), "utf-8"));
        // the columns name the parts of each pair, in their order
        JSONArray columns = new JSONObject(AesCipher.decrypt(sent, TabSyncServer.KEY)).getJSONArray("columns");
        assertEquals("[{\"column_name\":\"title\",\"column_type\":\"binary\"},"
            + "{\"column_name\":\"url\",\"column_type\":\"binary\"}]", columns.toString());

        // received: the same format from another device, with titles beyond ASCII
        JSONObject tabs = new JSONObject().put("values", new JSONArray()
            .put(new JSONArray().put(base64("Stra\u00dfe \u2013 \u5929\u6c14")).put(base64("http://weather.example/")))
            .put(new JSONArray().put(base64("Tides")).put(base64("http://www.example.com/tides"))));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(file)) {
            // The reply is built in the reverse order of reading: JSON, then encryption, then
            // deflate.
            out.write(AesCipher.encrypt(tabs.toString(), TabSyncServer.KEY));
        }
        // Stored under the same hash key with the next version number, replacing the kept tabs.
        SERVER.tabs.kept.put(hashKey, new TabSyncServer.Tabs(SERVER.tabs.kept.get(hashKey).version + 1, file.toByteArray()));
        ListView list = (ListView) receiveTabs(controller).findViewById(R.id.sync_tab_list);
        AppStart.await(() -> list.getAdapter().getCount() > 0);
        // Titles beyond ASCII survive the UTF-8 and Base64 round trip.
        assertEquals(List.of("Stra\u00dfe \u2013 \u5929\u6c14 http://weather.example/", "Tides http://www.example.com/tides"), rows(list));

        // a received tab added to quick dial keeps its title and its address
        DataJobsTest.pickFromMenu(list, 1, R.id.add_quick_open);
        // The quick-dial table in the user's database now holds the received title for that
        // address.
        assertEquals("Tides", DatabaseUtils.stringForQuery(BrowserDatabase.getInstance().getUserDatabase(),
            "SELECT title FROM mxquickdial WHERE url=?", new String[] {"http://www.example.com/tides"}));
    }

    private static String base64(String text) {
        // The same Base64 of UTF-8 bytes that the sent list uses for titles and addresses.
        return new String(RfcDecoder.encode(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    @Test
    public void theRegisterFormChecksTheAddressAndPasswordBeforeAnythingIsSent() {
        AccountActivity account = openAccount(AppStart.launch().get());
        // Counts the requests the server has received so far, so the end can show that none were
        // added.
        int asked = SERVER.accounts.received.size();
        // Both fields empty, no address, an address without @, no password, and passwords of 5 and
        // 21 characters.
        String[][] cases = {{"", ""}, {"", "password1"}, {"gus", "password1"}, {"gus@example.com", ""},
            {"gus@example.com", "short"}, {"gus@example.com", "a-password-of-21-char"}};
        int[] toasts = {R.string.account_no_username_no_pwd, R.string.account_no_username, R.string.account_no_email_username,
            R.string.account_no_pwd, R.string.pwd_len_more_than_8, R.string.pwd_len_more_than_8};
        for (int i = 0; i < cases.length; i++) {
            AccountRegisterActivity register = register(account, cases[i][0], cases[i][1]);
            // Each case must show its own message, and the two wrong lengths share one message.
            assertEquals(account.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The register screen stays open after every refusal.
            assertFalse(register.isFinishing());
        }
        // None of the cases sent a request to the server.
        assertEquals(asked, SERVER.accounts.received.size());
    }

    @Test
    public void aTakenAddressAnUnknownAccountAndAnUnansweredSyncEachEndWithTheirMessage() {
        ActivityController<MxBrowserActivity> controller = AppStart.launch();
        AccountActivity account = signedIn(controller.get(), "hal@example.com");
        signOut(account);

        AccountRegisterActivity again = register(account, "hal@example.com", "password2");
        // Registering an address that is already taken ends with the email_exists message and
        // keeps the form open.
        awaitToast(again, R.string.email_exists);
        assertFalse(again.isFinishing());

        signIn(account, "nobody@example.com", "password1");
        // An unknown account gives the message for failure code 7.
        awaitToast(account, R.string.account_login_failed_code_7);

        signIn(account, "hal@example.com", "password1");
        AppStart.await(AccountManager::isLoggedIn);
        // without the deployment's key nothing can be sent
        TabSyncUtils.encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";
        visit(controller, "http://news.example/");
        controller.get().onCommand(R.id.menu_tab_page_send_to_pc, null);
        // account only supplies the string resource; the toast may come from any screen.
        awaitToast(account, R.string.sync_tab_upload_tab_fail);

        // the server no longer knows the device: the page ends its progress and can ask again
        SERVER.accounts.devices.clear();
        MxSyncTabClientView page = receiveTabs(controller);
        awaitToast(account, R.string.sync_tab_connect_server_error);
        // 100 shows that the page ended its progress despite the error.
        assertEquals(100, page.progress);
        int asked = SERVER.tabs.received.size();
        // Pausing the page makes it ask again, which shows up as a new request on the server.
        page.onPause();
        AppStart.await(() -> SERVER.tabs.received.size() > asked);
    }
}
