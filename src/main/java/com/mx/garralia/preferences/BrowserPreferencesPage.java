/*
 * Builds and runs the browser settings screen. onCreate fixes the orientation from
 * PreferenceManager2 and loads the preference tree, either through the PreferenceHandler from
 * WebClientFactory or from R.xml.browser_preferences. It then fills the summaries from stored
 * values and registers this activity as the change listener. onPreferenceChange keeps the
 * summaries in step with edits, handles reset and clear-all itself, and passes every change that
 * reaches its end to the handler. onPause copies the screen's SharedPreferences back into
 * PreferenceManager2.
 */
package com.mx.garralia.preferences;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.PreferenceHandler;
import com.mx.garralia.multiplesdk.WebClientFactory;
import com.mx.garralia.net.BrowserUtil;

public class BrowserPreferencesPage extends PreferenceActivity implements Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener {
	/**
	 * May be null. In that case every change that reaches the end of onPreferenceChange returns
	 * false, so the framework does not store it.
	 */
	private PreferenceHandler preferenceHandler;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any value other than Auto or Landscape, null included, locks the screen to portrait.
		ScreenOrientation l = PreferenceManager2.getInstance().screenOrientation;
		if(l == ScreenOrientation.Auto){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}else if(l == ScreenOrientation.Landscape){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		preferenceHandler = WebClientFactory.getInstance().getPreferences();
		// Only one source is loaded. The findPreference results below are used without null
		// checks, so that source must define each of these keys.
		if(preferenceHandler!=null){
			preferenceHandler.loadPreferences(this, this);
		}else{
			addPreferencesFromResource(R.xml.browser_preferences);
		}
		
		Preference resetPrefs = findPreference("reset_default_preferences");
		resetPrefs.setOnPreferenceChangeListener(this); 
		Preference defaultTextEncodingPref = findPreference("default_text_encoding");
		// The label is found by position in the parallel values and choices arrays: if the stored
		// value is at index 2, label 2 is shown. If the array lengths differ, nothing matches or
		// no value is stored, the summary stays empty.
		String guessEncoding = getPreferenceScreen().getSharedPreferences().getString("default_text_encoding", null);
		CharSequence[] encodingDescArray = getResources().getTextArray(R.array.pref_default_text_encoding_choices);
		CharSequence[] encodingArray = getResources().getTextArray(R.array.pref_default_text_encoding_values);
		CharSequence encodingDesc = "";
		if(encodingDescArray.length == encodingArray.length){
			for(int i = 0; i<encodingArray.length; i++){
				if(encodingArray[i].equals(guessEncoding)){
					encodingDesc = encodingDescArray[i];
					break;
				}
			}
		}
		defaultTextEncodingPref.setSummary(encodingDesc);
		defaultTextEncodingPref.setOnPreferenceChangeListener(this);
		
		// The box is checked only when this app is the default and the state is 0 or 1. It is
		// forced off when the app is not the default. When it is the default with any other state,
		// the stored value stands.
		CheckBoxPreference setDefaultBrowserCheck = (CheckBoxPreference) findPreference("set_default_browser");
		if(BrowserUtil.isDefaultBrowser(this) && 
				(BrowserUtil.getDefaultBrowserState(this) == 1 || BrowserUtil.getDefaultBrowserState(this) == 0)){
			setDefaultBrowserCheck.setChecked(true);
		}
		if(!BrowserUtil.isDefaultBrowser(this)){
			setDefaultBrowserCheck.setChecked(false);
		}
		
		Preference textSizePref = findPreference("text_size");
		// An unset key reads as null, which matches no entry and gives an empty summary.
		textSizePref.setSummary(getTextSizeLabel(getPreferenceScreen().getSharedPreferences().getString("text_size", null)));
		textSizePref.setOnPreferenceChangeListener(this);
		
		Preference hideUnderlinePref = findPreference("hide_underline");
		hideUnderlinePref.setSummary(getHideUnderlineLabel(getPreferenceScreen().getSharedPreferences().getString("hide_underline", null)));
		hideUnderlinePref.setOnPreferenceChangeListener(this);

		Preference privacyClearAllPref = findPreference("privacy_clear_all");
		privacyClearAllPref.setOnPreferenceChangeListener(this);

		Preference syncTypePref = findPreference("sync_type");
		syncTypePref.setSummary(getSyncTypeLabel(getPreferenceScreen().getSharedPreferences().getString("sync_type", null)));
		syncTypePref.setOnPreferenceChangeListener(this);

		Preference downloadPathPref = findPreference("default_download_path");
		// The literal path is only the fallback when no path is stored. The summary text itself
		// comes from BrowserUtil.
		String defaultPath = getPreferenceScreen().getSharedPreferences().getString("default_download_path","/sdcard/MxBrowser/Downloads/");
		
		downloadPathPref.setSummary(BrowserUtil.getDownloadPathSummary(getPreferenceScreen().getSharedPreferences(), defaultPath));
		downloadPathPref.setOnPreferenceChangeListener(this);
		
		Preference httpPref = findPreference("default_homepage_setting");
		String defaultUrl = PreferenceManager2.getInstance().homePage;
        if(defaultUrl.length() == 0){
            defaultUrl = "http://www.homepage.example";
        }else if(!(defaultUrl.startsWith("http://")||defaultUrl.startsWith("https://")||
        			defaultUrl.startsWith("mx://")||defaultUrl.startsWith("ftp://")||
        			defaultUrl.startsWith("mms://")||defaultUrl.startsWith("stp://"))){
        	defaultUrl = "http://" + defaultUrl;
        }
        httpPref.setSummary(defaultUrl);
        httpPref.setOnPreferenceChangeListener(this);
		httpPref.setOnPreferenceChangeListener(this);
		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Runs on each pause, so PreferenceManager2's fields pick up every edit made on this
	    // screen.
	    SharedPreferences pref = getPreferenceScreen().getSharedPreferences();
     	PreferenceManager2.getInstance().syncPreferences(pref);
	}

	/**
	 * The return value decides whether the framework stores newValue. It is true for keys whose
	 * summary is refreshed here; otherwise it is the handler's answer, or false when there is no
	 * handler. Reset and privacy_clear_all fall through to the handler after their local work.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("reset_default_preferences")) {
            // Checking reset puts every setting of the screen back to its default and closes the
            // screen; the value still goes on to the handler below.
            if ((Boolean) newValue) {
                // Removing every key in the screen tree and then calling setDefaultValues with
                // readAgain true rewrites the XML defaults even for keys set before. The defaults
                // come from WebClientFactory's resource, not necessarily the one loaded above.
                SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
                removeKeys(getPreferenceScreen(), editor);
                editor.commit();
                PreferenceManager.setDefaultValues(this, WebClientFactory.getInstance().getPreferencesResId(), true);
                finish();
            }
        } else if (preference.getKey().equals("hide_underline")) {
            preference.setSummary(getHideUnderlineLabel((String) newValue));
            return true;
        }else if (preference.getKey().equals("text_size")) {
            preference.setSummary(getTextSizeLabel((String) newValue));
            return true;
        }else if (preference.getKey().equals("default_text_encoding")) {
            // Unlike in onCreate, this summary is the raw encoding value, not its label.
            preference.setSummary((String)newValue);
            return true;
        }else if(preference.getKey().equals("sync_type")){
        	preference.setSummary(getSyncTypeLabel((String) newValue));
        	return true;
        }else if(preference.getKey().equals("default_download_path")){
        	preference.setSummary((String)newValue);
        	return true;
        }else if(preference.getKey().equals("ua_type")){
        	// The summary text for the chosen agent value comes from BrowserUtil.
        	preference.setSummary(BrowserUtil.getUserAgentSummary(getBaseContext(), (String)newValue));
        	return true;
        }else if(preference.getKey().equals("default_homepage_setting")){
        	String url = (String)newValue;
        	if(url.length() == 0){
                url = "http://www.homepage.example";
            }else if(!(url.startsWith("http://")||url.startsWith("mx://")||url.startsWith("https://")||
	        			url.startsWith("ftp://")||url.startsWith("mms://")||url.startsWith("stp://"))){
            	url = "http://" + url;
            }
        	preference.setSummary(url);
        	return true;
        }else if(preference.getKey().equals("privacy_clear_all")){
        	//互斥checkbox
        	boolean each = !(Boolean) newValue;
        	findPreference("privacy_clear_cache").setEnabled(each);
    		findPreference("privacy_clear_cookies").setEnabled(each);
    		findPreference("privacy_clear_history").setEnabled(each);
    		findPreference("privacy_clear_form_data").setEnabled(each);
    		findPreference("privacy_clear_passwords").setEnabled(each);
        }
        if(preferenceHandler!=null){
        	return preferenceHandler.handlePreferenceChange(this, preference, newValue);
        }
        return false;
    }

    /**
     * Removes the stored value of every preference in the group and the groups inside it.
     */
    private static void removeKeys(PreferenceGroup group, SharedPreferences.Editor editor) {
        // Only leaf preferences lose their keys. Groups are recursed into, and their own keys are
        // kept.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                removeKeys((PreferenceGroup) preference, editor);
            } else {
                editor.remove(preference.getKey());
            }
        }
    }

    /**
     * Same positional lookup as for the encoding in onCreate. It returns an empty label when the
     * array lengths differ or when newValue, null included, matches no entry.
     */
    private CharSequence getHideUnderlineLabel(String newValue) {
        CharSequence label = "";
        CharSequence[] labels = getResources().getTextArray(
                R.array.pref_default_hide_underline_choices);
        CharSequence[] values = getResources().getTextArray(
                R.array.pref_default_hide_underline_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(newValue)) {
                    label = labels[i];
                    break;
                }
            }
        }
        return label;
    }
    
    /**
     * Same positional lookup, over the sync arrays.
     */
    private CharSequence getSyncTypeLabel(String newValue) {
        CharSequence label = "";
        CharSequence[] labels = getResources().getTextArray(
                R.array.pref_sync_choices);
        CharSequence[] values = getResources().getTextArray(
                R.array.pref_sync_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(newValue)) {
                    label = labels[i];
                    break;
                }
            }
        }
        return label;
    }
    
   
    /**
     * Same positional lookup, over the text size arrays.
     */
    private CharSequence getTextSizeLabel(String newValue) {
        CharSequence label = "";
        CharSequence[] labels = getResources().getTextArray(
                R.array.pref_text_size_choices);

        CharSequence[] values = getResources().getTextArray(
                R.array.pref_text_size_values);
        if (labels.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(newValue)) {
                    label = labels[i];
                    break;
                }
            }
        }
        return label;
    }

	public boolean onPreferenceClick(Preference preference) {
		// Shows the clicked key in a short toast. Returning true tells the framework the click was
		// handled.
		Toast.makeText(this, "PreferenceClick"+preference.getKey(), Toast.LENGTH_SHORT).show();
		return true;
	}
}
