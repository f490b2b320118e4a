package com.mx.melberio;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

final class RegisterTask extends AsyncTask {

    private RegisterManager manager;
    private final String email;
    private final String password;

    RegisterTask(RegisterManager paramRegisterManager, String paramString1,
                 String paramString2) {
        super();
        this.manager = paramRegisterManager;
        this.email = paramString1;
        this.password = paramString2;
    }

    protected final Object doInBackground(Object aobj[]) {
        return requestRegister();
    }

    protected final void onPostExecute(Object obj) {
        JSONObject jsonobject = (JSONObject) obj;
        manager.notifyProgress(44);
        try {
            manager.handleResponse(jsonobject);
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    private JSONObject requestRegister() {
        JSONObject jsonObject = null;
        try {
            jsonObject = manager.postRegisterInfo(email, password);
        } catch (ParseException parseexception) {
            parseexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (JSONException JSONException) {
            JSONException.printStackTrace();
        }
        return jsonObject;
    }

    protected final void onPreExecute() {
        manager.notifyProgress(43);
    }
}
