/*
 * Loads the browser preference screen and keeps the summaries of the default_zoom and
 * flash_controls preferences showing the label of their current value. loadPreferences sets the
 * first summaries from the stored values and registers the caller's change listener;
 * handlePreferenceChange updates a summary from a new value.
 */
package com.mx.garralia.multiplesdk;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.mx.garralia.free.mx100000000447.R;

public final class PreferenceSummaryUpdater implements PreferenceHandler {
	@Override
	public final void loadPreferences(PreferenceActivity prefActivity, Preference.OnPreferenceChangeListener listener) {
		prefActivity.addPreferencesFromResource(R.xml.browser_preferences_v8);

		// findPreference returns null for a missing key, so both keys must exist in the loaded XML
		// or setSummary throws.
		Preference e = prefActivity.findPreference("default_zoom");
		e.setSummary(getZoomSummary(prefActivity, prefActivity.getPreferenceScreen().getSharedPreferences().getString(
				"default_zoom", null)));
		e.setOnPreferenceChangeListener(listener);
		e = prefActivity.findPreference("flash_controls");
		e.setSummary(getFlashSummary(prefActivity, prefActivity.getPreferenceScreen().getSharedPreferences().getString(
				"flash_controls", null)));
		e.setOnPreferenceChangeListener(listener);
	}

	@Override
	public final boolean handlePreferenceChange(Activity activity, Preference p, Object objValue) {
		// Returning true lets the new value be saved; keys other than these three return false, so
		// their change is rejected.
		if (p.getKey().equals("default_zoom")) {
			p.setSummary(getZoomSummary(activity, (String) objValue));
			return true;
		} else if (p.getKey().equals("flash_controls")) {
			p.setSummary(getFlashSummary(activity, (String) objValue));
			return true;
		} else {
			// privacy_clear_all is kept as ticked; the exit clears what it names.
			return p.getKey().equals("privacy_clear_all");
		}
	}

	/**
	 * Maps a stored value to its label by index across two parallel resource arrays: if value
	 * equals the third entry of values, the third entry of choices is returned. A null or unknown
	 * value, or arrays of unequal length, give an empty summary.
	 */
	private static CharSequence getZoomSummary(Activity activity, String value) {
		CharSequence[] choices, values;

		choices = activity.getResources().getTextArray(R.array.pref_default_zoom_choices);
		values = activity.getResources().getTextArray(R.array.pref_default_zoom_values);
		if (choices.length != values.length) {
			return "";
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return choices[i];
			}
		}
		return "";
	}

	/**
	 * Same parallel-array lookup, for the flash control labels.
	 */
	private static CharSequence getFlashSummary(Activity activity, String value) {
		CharSequence[] choices, values;

		choices = activity.getResources().getTextArray(R.array.pref_flash_controls_choices);
		values = activity.getResources().getTextArray(R.array.pref_flash_controls_values);
		if (choices.length != values.length) {
			return "";
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return choices[i];
			}
		}
		return "";
	}
}
