/*
 * Profile fields of the logged-in user. read fills the profile fields from the server's JSON,
 * while AccountManager sets uid and device itself. The local avatar path is built from uid.
 */
package com.mx.melberio;

import com.mx.garralia.AppConfig;

import java.io.File;

import org.json.JSONObject;

/**
 * The logged-in user's profile as the user-info request returns it.
 */
public final class AccountInfo {
    public String uid;
    public String device;
    public String nickname;
    // Non-empty when the user has an avatar on the server
    public String avatar;
    public String points;
    public String credits;
    public String onlineHours;

    final void read(JSONObject json) {
        // optString gives an empty string for a missing key, so a field absent from the reply
        // never becomes null.
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        points = json.optString("points");
        credits = json.optString("credits");
        onlineHours = json.optString("online_hours");
    }

    // The local copy of the avatar, e.g. "/sdcard/MxBrowser/Data/avatar_42.png"
    public final String getHeadIconPath() {
        // The name depends only on uid, so each user has their own avatar file.
        return new File(AppConfig.dataDir, "avatar_" + uid + ".png").getPath();
    }
}
