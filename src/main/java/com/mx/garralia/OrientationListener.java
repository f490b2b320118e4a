/*
 * Single-choice dialog handler that saves the chosen screen orientation value, closes the dialog
 * and reloads PreferenceManager2 from the shared preferences.
 */
package com.mx.garralia;

import android.content.DialogInterface;

import com.mx.garralia.preferences.PreferenceManager2;

final class OrientationListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;
  private String[] orientationValues = null;

  OrientationListener(MxBrowserActivity paramMxBrowserActivity, String[] paramArrayOfString) {
    this.activity = paramMxBrowserActivity;
    this.orientationValues = paramArrayOfString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // paramInt is the clicked item index, so orientationValues must line up with the dialog's
    // items; commit writes before the reload below reads.
    activity.getSharedPrefs().edit().putString("browser_screen_orientation_type", this.orientationValues[paramInt]).commit();
    paramDialogInterface.dismiss();
    PreferenceManager2.getInstance().reload(activity.getSharedPrefs());
  }
}
