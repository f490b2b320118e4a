/*
 * Singleton whose state is split between static fields (currentAccount, currentUser) and instance
 * fields (the two stores, accountInfo), so init(Context, ...) must run before refresh or any store
 * access. login checks the input and hands the work to a LoginTask built on this manager, which
 * reports back through the notify methods. saveAccount and logout both end in announceUser.
 * announceUser switches BrowserDatabase directly and then broadcasts the new database name.
 */
package com.mx.melberio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mx.braretro.ReceiverOwner;
import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.HttpHelper;
import com.mx.melberio.network.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the logged-in account in a local store and names the database of its user: the default
 * database while nobody is logged in, otherwise the prefix plus the user id (e.g. "mxbrowser_42.db").
 * A user switch is announced with getUserChangedAction(), the new database name in the
 * getUserDbExtra() extra.
 * A login (LoginTask) verifies the credentials, loads the profile, saves the account and fetches
 * the avatar; each step is reported to the listener. Every server call answers JSON whose "code"
 * is 1 on success, otherwise an error code the listener shows.
 */
public final class AccountManager {

    /**
     * Created by the first getInstance and never reset.
     */
    private static AccountManager instance = null;
    /**
     * Starts with an empty id, which means logged out, until refresh reads the store; it is static
     * so that isLoggedIn works without an instance.
     */
    private static Account currentAccount = new Account("");
    private String defaultDb;
    private String userDbPrefix;
    /**
     * Keys uid, token, hash_key, device, username and info hold the saved session; logout clears
     * them all.
     */
    private SharedPreferences store;
    // Usernames with their saved passwords
    private SharedPreferences savedAccounts;
    /**
     * Sent as the app parameter of each login.
     */
    private String appId;

    static String loginUrl = "http://passport.example/api/login";
    static String userInfoUrl = "http://passport.example/api/userinfo";
    // POST uploads the avatar, GET with ?uid= fetches it
    static String avatarUrl = "http://passport.example/api/avatar";

    // The session of the logged-in user, or of the login under way
    public static LoginInfo currentUser = new LoginInfo();
    /**
     * Replaced on each successful verifyLogin and on logout, so callers should fetch it again
     * through getAccountInfo instead of keeping a reference.
     */
    private AccountInfo accountInfo = new AccountInfo();
    private AccountListener listener;
    private LoginTask loginTask;
    /**
     * Credentials of the latest login that passed the input check; saveAccount stores them.
     */
    private String username;
    private String password;
    private int loginResult;
    private int syncResult;

    /**
     * Private so that getInstance is the only way to get one.
     */
    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    // Makes sure the manager exists before its static state is read.
    public static void init() {
        getInstance();
    }

    /**
     * Opens the store named after the app id (e.g. "mxa") and reads the saved account from it.
     */
    public final void init(Context context, String defaultDb, String userDbPrefix, String appId) {
        this.defaultDb = defaultDb;
        this.userDbPrefix = userDbPrefix;
        // Both stores are private to the app; the second takes the suffix _accounts, for example
        // mxa_accounts.
        this.store = context.getSharedPreferences(appId, Context.MODE_PRIVATE);
        this.savedAccounts = context.getSharedPreferences(appId + "_accounts", Context.MODE_PRIVATE);
        this.appId = appId;
        // refresh reads uid from store, so store must be assigned above this call.
        refresh();
        // Restores the saved session so the user stays logged in across restarts; with an empty
        // uid nothing is restored.
        if (isLoggedIn()) {
            currentUser.id = currentAccount.userId;
            currentUser.token = store.getString("token", null);
            currentUser.hashKey = store.getString("hash_key", null);
            currentUser.deviceName = store.getString("device", null);
            accountInfo.uid = currentUser.id;
            accountInfo.device = currentUser.deviceName;
            try {
                // info holds the last profile JSON that syncAccountInfo saved; a missing entry
                // parses as {} and leaves every field an empty string, and a corrupt one is only
                // logged.
                accountInfo.read(new JSONObject(store.getString("info", "{}")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Rereads the current account from the store.
    public static void refresh() {
        // Throws a NullPointerException while init(Context, ...) has not run, because store is
        // still null.
        currentAccount = new Account(getInstance().store.getString("uid", ""));
    }

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static boolean isLoggedIn() {
        // TextUtils.isEmpty treats null and the empty string alike.
        return !TextUtils.isEmpty(currentAccount.userId);
    }

    public static boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public final String getUserChangedAction() {
        return "com.mx.garralia.ACOUNT_CHANGE";
    }

    public final String getUserDbExtra() {
        return "user_db";
    }

    public final String getCurrentUserDb() {
        // Reads the static currentAccount, so it reflects the last refresh rather than the store
        // itself.
        return isLoggedIn() ? userDbPrefix + currentAccount.userId + ".db" : defaultDb;
    }

    public static LoginInfo getLoginInfo() {
        return currentUser;
    }

    public static String getHashKey() {
        return currentUser.hashKey;
    }

    // The auth token handed to a caller that asked for a login
    public final String getMaxAuth() {
        return currentUser.token;
    }

    public final AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public final void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public final String[] getSavedUsernames() {
        // Every key in the accounts store is a username, so the key set is the list of names, in
        // no guaranteed order.
        Set names = savedAccounts.getAll().keySet();
        return (String[]) names.toArray(new String[names.size()]);
    }

    // Null when nothing is saved for the name
    public final String getSavedPassword(String username) {
        return savedAccounts.getString(username, null);
    }

    /**
     * Checks the input like a registration (codes 10-13) and runs the login in a LoginTask.
     */
    public final void login(String username, String password) {
        // 14 means the input passed; any other code goes straight to the listener without a
        // network call.
        int validCode = NetworkUtil.validateCredentials(username, password);
        if (validCode != 14) {
            notifyLoginResult(validCode);
        } else {
            this.username = username;
            this.password = password;
            // A new task is made for each login, so cancel reaches only the latest one.
            loginTask = new LoginTask(this);
            // The cast makes the array itself the varargs, so the task receives username and
            // password as two separate parameters.
            loginTask.execute((Object[]) new String[]{username, password});
        }
    }

    public final void cancel() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    /**
     * Asks the server for a session; on success it becomes currentUser. -1 when the server cannot
     * be reached or answers no JSON.
     */
    static int verifyLogin(String username, String password, String deviceId) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("account", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("device", deviceId));
        // appId is set only by init, so init must have run before a login.
        params.add(new BasicNameValuePair("app", getInstance().appId));
        try {
            JSONObject json = post(loginUrl, params);
            // A reply without code throws JSONException here, which ends as -1.
            int code = json.getInt("code");
            if (code == 1) {
                LoginInfo user = new LoginInfo();
                // uid and token are required and throw when absent, while hash_key falls back to
                // an empty string; currentUser is assigned only after all three reads, so a failed
                // read never leaves a half-filled session.
                user.id = json.getString("uid");
                user.token = json.getString("token");
                user.hashKey = json.optString("hash_key");
                user.deviceName = deviceId;
                // Only the in-memory session changes here; the store keeps the previous one until
                // saveAccount.
                currentUser = user;
                // A fresh profile, so fields of the previous user cannot carry over to the new
                // one.
                getInstance().accountInfo = new AccountInfo();
                getInstance().accountInfo.uid = user.id;
                getInstance().accountInfo.device = deviceId;
            }
            // Server failure codes pass through unchanged for the listener to show.
            return code;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Loads the profile of currentUser: 1 when loaded, -1 on failure
    final int syncAccountInfo() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uid", currentUser.id));
        params.add(new BasicNameValuePair("token", currentUser.token));
        try {
            JSONObject json = post(userInfoUrl, params);
            int code = json.getInt("code");
            if (code == 1) {
                accountInfo.read(json);
                // Stores the whole reply, which init later feeds back into the same read method.
                store.edit().putString("info", json.toString()).commit();
            }
            // Returns the server's code as it is, so a server error code can come back as well as
            // 1 and -1.
            return code;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Keeps the session and the typed credentials, then switches to the user's database.
     */
    final void saveAccount() {
        // The username entry lets logout find the saved password it has to forget.
        store.edit().putString("uid", currentUser.id).putString("token", currentUser.token)
                .putString("hash_key", currentUser.hashKey).putString("device", currentUser.deviceName)
                .putString("username", username).commit();
        // Keeps the password under the username so getSavedPassword can refill the form; a later
        // login with the same name overwrites it.
        savedAccounts.edit().putString(username, password).commit();
        // currentAccount must be updated before announceUser, because getCurrentUserDb reads it.
        refresh();
        announceUser();
    }

    /**
     * Ends the session; clearSaved also forgets the saved password of the account.
     */
    public final void logout(boolean clearSaved) {
        if (clearSaved) {
            // Must run before the clear below, which erases the username entry it reads.
            savedAccounts.edit().remove(store.getString("username", "")).commit();
        }
        // Removing uid makes the following refresh leave an empty id, so getCurrentUserDb falls
        // back to the default database.
        store.edit().clear().commit();
        currentUser = new LoginInfo();
        accountInfo = new AccountInfo();
        refresh();
        announceUser();
    }

    private void announceUser() {
        Intent intent = new Intent(getUserChangedAction());
        intent.putExtra(getUserDbExtra(), getCurrentUserDb());
        // The user database switches at once: a bookmark sync that follows the login may run
        // before the broadcast arrives.
        BrowserDatabase.getInstance().onReceive(null, intent);
        // All other listeners registered for the action still receive the broadcast.
        ReceiverOwner.getInstance().sendBroadcast(intent);
    }

    /**
     * Fetches the user's avatar into the head icon file: 22 when saved, 23 on failure, 0 when the
     * user has none.
     */
    static int syncUserData(String id) {
        AccountInfo info = getInstance().accountInfo;
        // avatar comes from the profile, so syncAccountInfo must have run earlier in the login for
        // anything to be fetched.
        if (TextUtils.isEmpty(info.avatar)) {
            return 0;
        }
        try {
            byte[] data = HttpHelper.fetchBytes(avatarUrl + "?uid=" + id);
            // A null body, or bytes that do not decode as an image, give a null bitmap and fall
            // through to 23.
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // The file is named after accountInfo.uid, not after the id parameter.
                BrowserUtil.saveBitmap(bitmap, info.getHeadIconPath());
                return 22;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 23;
    }

    // Sends the avatar file of the logged-in user: 22 when the server took it, 23 otherwise
    public static int uploadAvatar(String filename) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uid", currentUser.id));
        params.add(new BasicNameValuePair("token", currentUser.token));
        try {
            // Any IOException while loading, encoding or sending the file gives 23.
            params.add(new BasicNameValuePair("avatar", BrowserUtil.encode(BrowserUtil.loadBitmap(new File(filename)))));
            // A reply without code throws JSONException, which also gives 23.
            if (post(avatarUrl, params).getInt("code") == 1) {
                return 22;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 23;
    }

    private static JSONObject post(String url, List<NameValuePair> params) throws IOException, JSONException {
        // The body is decoded as UTF-8 text; a body that is not JSON throws JSONException, which
        // the callers turn into -1 or 23.
        return new JSONObject(EntityUtils.toString(HttpHelper.post(url, params).getEntity(), "UTF-8"));
    }

    final void setLoginResult(int code) {
        loginResult = code;
    }

    final void setSyncResult(int code) {
        syncResult = code;
    }

    final void notifyLoginResult(int code) {
        // Calls are skipped while no listener is set, so a login can finish without a screen
        // attached.
        if (listener != null) {
            listener.onLoginResult(code);
        }
    }

    final void notifySyncResult(int code) {
        if (listener != null) {
            listener.onUserInfoResult(code);
        }
    }

    final void notifyProgress(int id) {
        if (listener != null) {
            listener.onAccountProgress(id);
        }
    }
}
