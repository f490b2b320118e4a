/*
 * Runs one registration request for RegisterManager off the main thread. onPreExecute reports
 * progress 43. doInBackground calls postRegisterInfo and turns any IO, parse or JSON failure into
 * a null result. onPostExecute reports progress 44, then hands the reply, null or not, to
 * handleResponse.
 */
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

    RegisterTask(RegisterManager manager, String email,
                 String password) {
        super();
        this.manager = manager;
        this.email = email;
        this.password = password;
    }

    protected final Object doInBackground(Object params[]) {
        return requestRegister();
    }

    protected final void onPostExecute(Object obj) {
        JSONObject response = (JSONObject) obj;
        manager.notifyProgress(44);
        try {
            manager.handleResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject requestRegister() {
        JSONObject jsonObject = null;
        try {
            jsonObject = manager.postRegisterInfo(email, password);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected final void onPreExecute() {
        manager.notifyProgress(43);
    }
}
