/*
 * Lazily created singleton that picks platform-specific pieces once from AppConfig.sdkVersion: the
 * web client view class name, the preferences XML, a settings configurer, a preference handler,
 * and which MxWebView subclass createWebView builds. Callers read these choices through the
 * getters.
 */
package com.mx.garralia.multiplesdk;

import android.content.Context;
import android.os.Build;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxWebView;
import com.mx.garralia.MxWebViewV8;
import com.mx.garralia.free.mx100000000447.R;

public final class WebClientFactory {
	private static WebClientFactory instance;

	private int sdkVersion;
	private String webClientClassName;
	private int preferencesResId;
	private WebSettingsConfigurer settings;
	private PreferenceHandler preferences;

	private WebClientFactory() {
		sdkVersion = AppConfig.sdkVersion;

		// Ice Cream Sandwich and later also hide the on-screen zoom controls through
		// ZoomControlWebSettings; Froyo up to that uses plain BrowserSettings; both share the v8
		// client and preferences.
		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webClientClassName = "com.mx.garralia.multiplesdk.MxWebClientViewV8";
			preferencesResId = R.xml.browser_preferences_v8;
			settings = new ZoomControlWebSettings();
			preferences = new PreferenceSummaryUpdater();
		} else if (sdkVersion >= Build.VERSION_CODES.FROYO) {
			webClientClassName = "com.mx.garralia.multiplesdk.MxWebClientViewV8";
			preferencesResId = R.xml.browser_preferences_v8;
			settings = new BrowserSettings();
			preferences = new PreferenceSummaryUpdater();
		} else {
			webClientClassName = "com.mx.garralia.multiplesdk.MxWebClientView";
			preferencesResId = R.xml.browser_preferences;
		}
	}

	/**
	 * The SDK level is read once, at the first call.
	 */
	public final static WebClientFactory getInstance() {
		if (instance == null) {
			instance = new WebClientFactory();
		}

		return instance;
	}

	public final String getClassName() {
		return webClientClassName;
	}
	
	public final int getPreferencesResId() {
		return preferencesResId;
	}
	
	public final WebSettingsConfigurer getSettings() {
		return settings;
	}
	
	public final PreferenceHandler getPreferences() {
		return preferences;
	}

	public final MxWebView createWebView(Context context) {
		if (sdkVersion < Build.VERSION_CODES.FROYO)
			return new MxWebView(context);

		return new MxWebViewV8(context);
	}
}
