/*
 * Seek bar listener that sets the activity window's brightness to the bar's progress on every
 * change, whether the change came from the user or from code; touch start and stop do nothing.
 */
package com.mx.garralia;

import android.widget.SeekBar;

import com.mx.garralia.net.BrowserUtil;

final class BrightnessSeekListener
  implements android.widget.SeekBar.OnSeekBarChangeListener
{
  private MxBrowserActivity activity;

  BrightnessSeekListener(MxBrowserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    BrowserUtil.setBrightness(progress, this.activity.getWindow());
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
