/*
 * Registers an account over HTTP and reports status, progress and success to a single
 * RegisterListener. register validates the inputs locally, checks connectivity, then starts a
 * RegisterTask. That task calls postRegisterInfo in the background and passes the JSON reply back
 * to handleResponse on the main thread. The endpoint is chosen in init from the device locale and
 * kept in a static field, so init must run before register. postRegisterInfo stores the email and
 * password on the shared singleton so that handleResponse can pass them to onRegisterSuccess.
 */
package com.mx.melberio;

import android.content.Context;

import com.mx.calnovan.Logger;
import com.mx.melberio.network.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterManager {
    private static RegisterManager instance;
    String email;
    RegisterListener listener;
    String password;
    static String registerUrl;
    private Context context;

    static {
        instance = null;
    }

    public final void init(Context context) {
        DeviceInfo env = DeviceInfo.getInstance();
        // Any locale string containing CN selects the first endpoint; every other locale selects
        // the second.
        if (env.getLocale().contains("CN")) {
            registerUrl = "https://profile-api.user.accounts-cn.example/register";
        } else
            registerUrl = "https://profile-api.user.accounts.example/register";
        this.context = context;
    }

    public final void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    private void notifyStatus(int status) {
        // With no listener set, statuses are dropped rather than queued.
        if (listener != null)
            listener.onRegisterStatus(status);
    }

    void notifyProgress(int progress) {
        if (listener != null)
            listener.onRegisterProgress(progress);
    }

    public static RegisterManager getInstance() {
        // Created on the first call and then shared by every caller, so the listener and context
        // set on it are global.
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    public final void register(String email, String password) {
        boolean flag = true;
        int validCode = NetworkUtil.validateCredentials(email, password);
        // The local checks run in order and stop at the first failure. A validateCredentials code
        // other than 14 is forwarded unchanged, then the password length is checked: a 7-character
        // password sends 16, a 21-character one sends 17, and 8 to 20 characters pass.
        if (validCode != 14) {
            notifyStatus(validCode);
            flag = false;
        } else if (password.length() < 8) {
            notifyStatus(16);
            flag = false;
        } else if (password.length() > 20) {
            notifyStatus(17);
            flag = false;
        }
        if (flag) {
            // A new RegisterTask starts only when a network is reported available, and each
            // accepted call starts its own task.
            if (!NetworkUtil.isNetworkAvailable(context))
                notifyStatus(15);
            else {
                (new RegisterTask(this, email, password)).execute(new Void[0]);
            }
        }
    }

    void handleResponse(JSONObject response) throws JSONException {
        // A null response, which RegisterTask passes on after a network or parse failure, maps to
        // status 41 in the else branch.
        if (response != null) {
            // getInt and getString throw JSONException when the key is missing. A code other than
            // 0 or 1 sends no status, and code 0 with a msg other than ok is also silent.
            switch (response.getInt("code")) {
                case 0: {
                    String msg = response.getString("msg");
                    if (msg != null && msg.equalsIgnoreCase("ok")) {
                        notifyStatus(40);
                        if (listener != null)
                            listener.onRegisterSuccess(email, password);
                    }
                    break;
                }
                case 1: {
                    String msg = response.getString("msg");
                    if (msg != null) {
                        // The comparison ignores case. Any code-1 message other than email_exist
                        // maps to 41.
                        if (msg.equalsIgnoreCase("email_exist"))
                            notifyStatus(42);
                        else
                            notifyStatus(41);
                    }
                    break;
                }
                default:
                    break;
            }
        } else
            notifyStatus(41);
    }

    JSONObject postRegisterInfo(String email, String password) throws IOException, JSONException {
        this.email = email;
        this.password = password;
        HttpPost post = new HttpPost(registerUrl);
        post.setHeader("Charset", "UTF-8");
        post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // The capacity of 1 is only a starting size; the list grows to hold all four form fields.
        ArrayList params = new ArrayList(1);
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("device", DeviceInfo.getInstance().getDeviceId()));
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        // The request body carries the password, so only the target is logged
        Logger.debug("RegisterManager", (new StringBuilder()).append("postRegisterInfo, post request:").append(registerUrl).toString());
        // Runs synchronously on a new DefaultHttpClient for each call, so it must run off the main
        // thread, as RegisterTask does. A reply that is not JSON throws JSONException from the
        // constructor below.
        String reply = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
        Logger.debug("RegisterManager", (new StringBuilder()).append("postRegisterInfo, post response:").append(reply).toString());
        return new JSONObject(reply);
    }
}
