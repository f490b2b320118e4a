/*
 * Builds a javascript: URL that fills a page's form fields, found by element id, with app and
 * device values from AppConfig and the package name. getInstance creates the single instance and
 * its script on the first call only; later calls return it unchanged, and getScript returns the
 * stored text.
 */
package com.mx.cyvonor;

import android.content.Context;

import com.mx.garralia.AppConfig;

public final class DeviceInfoScript {

	private static DeviceInfoScript instance;

	private String script;

	public static DeviceInfoScript getInstance(Context context) {
		// Only the first caller's context is read, so the package name is fixed from then on.
		if (instance == null) {
			instance = new DeviceInfoScript();
			String osVersion = AppConfig.osVersion;
			String pkgName = context.getPackageName();
			String deviceId = AppConfig.deviceId;
			// The script is an immediately invoked function; each step looks up an element by id
			// and sets its value, e.g. the element with id sdk receives osVersion.
			StringBuilder sb = new StringBuilder("javascript:(function (){");
			// If an id is missing from the page, a is null, so the script stops at that assignment
			// and later fields stay unset.
			sb.append("var a = document.getElementById('app_name');");
			sb.append("a.value = '3';");
			sb.append("a = document.getElementById('sdk');");
			sb.append("a.value = '" + osVersion + "';");
			sb.append("a = document.getElementById('device_model');");
			sb.append("a.value = '" + AppConfig.deviceModel + "';");
			sb.append("a = document.getElementById('deviceid');");
			sb.append("a.value = '" + deviceId + "';");
			sb.append("a = document.getElementById('channelid');");
			sb.append("a.value = '" + AppConfig.channelId + "';");
			sb.append("a = document.getElementById('package_name');");
			sb.append("a.value = '" + pkgName + "';");
			sb.append("a = document.getElementById('version_code');");
			sb.append("a.value = '" + AppConfig.versionCode + "';");
			sb.append("a = document.getElementById('version_name');");
			sb.append("a.value = '" + AppConfig.versionName + "';");
			sb.append("a = document.getElementById('revision_svn');");
			sb.append("a.value = '" + AppConfig.revision + "';");
			sb.append("})();");
			instance.script = sb.toString();
		}
		return instance;
	}

	public final String getScript() {
		return script;
	}
}
