/*
 * Observer on PreferenceManager2 that applies settings to the activity after each change. It sets
 * the gesture trace mode on the tab controller and stores the download path in
 * AppConfig.downloadsDir with a trailing slash. It also sets the activity's requested orientation.
 */
package com.mx.garralia;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.preferences.ScreenOrientation;

import java.util.Observable;
import java.util.Observer;

final class SettingsObserver
  implements Observer
{
  private MxBrowserActivity activity = null;

  SettingsObserver(MxBrowserActivity paramMxBrowserActivity) {
    this.activity = paramMxBrowserActivity;
  }

  public final void update(Observable paramObservable, Object paramObject) {
	  PreferenceManager2 pref = (PreferenceManager2)paramObservable;
	  PreferenceManager.getDefaultSharedPreferences(this.activity);
	  String gestureTraceType = PreferenceManager2.getInstance().gestureTraceMode;
	  // Without a tab controller the gesture step is skipped; an unrecognised mode leaves the
	  // controller as it was.
	  if (this.activity.tabController != null)
	  {
		if (gestureTraceType.equals("close"))
		{
		  this.activity.tabController.setGestureEnabled(false);
		}
		else
		{
		  if (gestureTraceType.equals("open"))
		  {
			this.activity.tabController.setGestureEnabled(true);
			// open draws traces in translucent yellow (alpha 0x48); cancel_gesture_trace keeps
			// gestures on but draws them transparent.
			this.activity.tabController.setStrokeColor(0x48FFFF00);
		  }
		  else if(gestureTraceType.equals("cancel_gesture_trace"))
		  {
			  this.activity.tabController.setGestureEnabled(true);
			  this.activity.tabController.setStrokeColor(Color.TRANSPARENT);
		  }
		}
	  }
	  
	  String downPath = pref.downloadPath;
	  // Example: downloads becomes downloads/, downloads/ stays as is, and an empty path stays
	  // empty.
	  if((downPath.length() <= 0) || (downPath.subSequence(downPath.length() - 1, downPath.length()).equals("/")))
		  AppConfig.downloadsDir = downPath;
	  else
		  AppConfig.downloadsDir = downPath + "/";
	  
	  ScreenOrientation orientation = PreferenceManager2.getInstance().orientation;
	  // Any orientation other than Auto or Landscape gives portrait.
	  if(orientation == ScreenOrientation.Auto)
		  this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	  else if(orientation == ScreenOrientation.Landscape)
		  this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	  else
		  this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  
	}
}
