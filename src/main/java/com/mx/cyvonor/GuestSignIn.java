/*
 * signin always returns the string "true"; getPostUrl reads the sign.url preference, empty by
 * default, and returns it after AppConfig replaces its placeholders.
 */
package com.mx.cyvonor;

import android.net.Uri;

import com.mx.garralia.AppConfig;
import com.mx.garralia.preferences.PreferenceManager2;

public class GuestSignIn {
	public String signin(){
		return "true";
	}
	
	public String getPostUrl(){
		String signUrl = 	PreferenceManager2.getInstance().getString("sign.url", "");
		Uri.parse(signUrl);
		AppConfig config = AppConfig.getInstance();
		return config.replaceUrlPlaceholders(signUrl);
	}
}
