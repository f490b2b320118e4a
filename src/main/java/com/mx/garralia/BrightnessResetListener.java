/*
 * Dialog click handler that reapplies the brightness held in PreferenceManager2 to the activity's
 * window, whichever button was pressed.
 */
package com.mx.garralia;

import android.content.DialogInterface;

import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.net.BrowserUtil;

final class BrightnessResetListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;

  BrightnessResetListener(MxBrowserActivity paramMxBrowserActivity) {
    this.activity = paramMxBrowserActivity;
  }

  public final void onClick(DialogInterface dialogInterface, int paramInt) {
      // Reads the in-memory brightness field, not the stored string preference.
      BrowserUtil.setWindowBrightness(PreferenceManager2.getInstance().brightness, this.activity.getWindow());
  }
}
