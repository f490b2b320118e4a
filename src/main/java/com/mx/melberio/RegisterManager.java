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

    public final void init(Context paramContext) {
        DeviceInfo env = DeviceInfo.getInstance();
        if (env.getLocale().contains("CN")) {
            registerUrl = "https://profile-api.user.accounts-cn.example/register";
        } else
            registerUrl = "https://profile-api.user.accounts.example/register";
        this.context = paramContext;
    }

    public final void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    private void notifyStatus(int paramInt) {
        if (listener != null)
            listener.onRegisterStatus(paramInt);
    }

    void notifyProgress(int paramInt) {
        if (listener != null)
            listener.onRegisterProgress(paramInt);
    }

    public static RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    public final void register(String email, String password) {
        boolean flag = true;
        int validCode = NetworkUtil.validateCredentials(email, password);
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
            if (!NetworkUtil.isNetworkAvailable(context))
                notifyStatus(15);
            else {
                (new RegisterTask(this, email, password)).execute(new Void[0]);
            }
        }
    }

    void handleResponse(JSONObject jsonobject) throws JSONException {
        if (jsonobject != null) {
            switch (jsonobject.getInt("code")) {
                case 0: {
                    String s1 = jsonobject.getString("msg");
                    if (s1 != null && s1.equalsIgnoreCase("ok")) {
                        notifyStatus(40);
                        if (listener != null)
                            listener.onRegisterSuccess(email, password);
                    }
                    break;
                }
                case 1: {
                    String s = jsonobject.getString("msg");
                    if (s != null) {
                        if (s.equalsIgnoreCase("email_exist"))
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
        HttpPost httppost1 = new HttpPost(registerUrl);
        httppost1.setHeader("Charset", "UTF-8");
        httppost1.setHeader("Content-Type", "application/x-www-form-urlencoded");
        ArrayList arraylist = new ArrayList(1);
        arraylist.add(new BasicNameValuePair("email", email));
        arraylist.add(new BasicNameValuePair("password", password));
        arraylist.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
        arraylist.add(new BasicNameValuePair("device", DeviceInfo.getInstance().getDeviceId()));
        httppost1.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
        // The request body carries the password, so only the target is logged
        Logger.debug("RegisterManager", (new StringBuilder()).append("postRegisterInfo, post request:").append(registerUrl).toString());
        String s2 = EntityUtils.toString(new DefaultHttpClient().execute(httppost1).getEntity(), "UTF-8");
        Logger.debug("RegisterManager", (new StringBuilder()).append("postRegisterInfo, post response:").append(s2).toString());
        return new JSONObject(s2);
    }
}
