/*
 * Dialog click handler that takes the seek bar's value as the new brightness. It stores that value
 * in PreferenceManager2's field and as a string preference, then applies it to the activity
 * window. When the checkbox is ticked, it also records that the night-mode dialog should not
 * prompt again.
 */
package com.mx.garralia;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.net.BrowserUtil;

final class BrightnessSaveListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;
  private SeekBar brightnessBar = null;
  private CheckBox notPromptBox = null;

  BrightnessSaveListener(MxBrowserActivity paramMxBrowserActivity, SeekBar paramSeekBar, CheckBox paramCheckBox) {
    this.activity = paramMxBrowserActivity;
    this.brightnessBar = paramSeekBar;
    this.notPromptBox = paramCheckBox;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    MxBrowserActivity localMxBrowserActivity = this.activity;
    int brightness = brightnessBar.getProgress();
    // Both the field and the stored string are updated, so current readers and later reloads
    // agree.
    PreferenceManager2.getInstance().brightness = brightness;
    PreferenceManager2.getInstance().setString("browser_brightness", String.valueOf(brightness));
    BrowserUtil.setWindowBrightness(brightness, localMxBrowserActivity.getWindow());
    // An unticked box leaves any earlier not-prompt setting in place; it is never cleared here.
    if (this.notPromptBox.isChecked()) {
      PreferenceManager2.getInstance().nightModeNotPrompt = true;
      PreferenceManager2.getInstance().setBoolean("night_mode_dialog_not_prompt", PreferenceManager2.getInstance().nightModeNotPrompt);
    }
  }
}
