/*
 * Lets web view settings be prepared from a context, refreshed from shared preferences and then
 * written into a WebSettings.
 */
package com.mx.garralia.multiplesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

public interface WebSettingsConfigurer {

	void init(Context context);

	void syncPreferences(SharedPreferences sharedPreferences);

	void applySettings(WebSettings webSettings);

}
