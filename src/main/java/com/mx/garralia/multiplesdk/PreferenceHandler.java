/*
 * Implementations are split by SDK level: loadPreferences fills the settings screen and receives
 * the change listener to attach, and handlePreferenceChange is given one changed entry with its
 * new value.
 */
package com.mx.garralia.multiplesdk;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Fills the settings screen for one SDK level and handles changes of its own keys.
 */
public interface PreferenceHandler {

	void loadPreferences(PreferenceActivity prefActivity, Preference.OnPreferenceChangeListener listener);

	boolean handlePreferenceChange(Activity activity, Preference p, Object objValue);

}
