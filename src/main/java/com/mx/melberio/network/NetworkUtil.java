/*
 * Checks whether a usable network is present, whether the access point name is an exact match, and
 * whether an email and password pair is well formed.
 */
package com.mx.melberio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mx.melberio.DeviceInfo;

import java.util.regex.Pattern;

public final class NetworkUtil {

    private static int TYPE_NONE = 0;
    private static int TYPE_WIFI = 1;
    private static int TYPE_MOBILE = 2;


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        int i = TYPE_NONE;
        // Only an available mobile or Wi-Fi network counts. Any other active type, such as
        // Ethernet, leaves TYPE_NONE, and the method returns false.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable())
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                i = TYPE_MOBILE;
            else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                i = TYPE_WIFI;

        return i != TYPE_NONE;
    }

    public static boolean isCmwap() {
        String apn = DeviceInfo.getInstance().getApnName();
        // The comparison is exact and case-sensitive, so an upper-case name returns false.
        return apn != null && apn.equals("cmwap");
    }

    // Returns 14 when both values are acceptable, otherwise an error code
    public static int validateCredentials(String email, String password) {
        int validCode = 0;
        // The checks run in order and the first match wins: both empty gives 12, only the email
        // empty gives 10, an email that does not match the pattern gives 13, and an empty password
        // gives 11.
        if ((email == null || email.length() == 0)
                && (password == null || password.length() == 0)) {
            validCode = 12;
        } else if (email == null || email.length() == 0) {
            validCode = 10;
        } else if (!Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email).find()) {
            validCode = 13;
        } else if (password == null || password.length() == 0) {
            validCode = 11;
        } else {
            validCode = 14;
        }

        return validCode;
    }
}
