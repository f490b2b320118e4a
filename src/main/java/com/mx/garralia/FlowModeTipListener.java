/*
 * Dialog button listener that stores save_flow_mode_is_show_tipmsg as true in the activity's
 * preferences when the given check box is ticked. It then enables gate mode whether or not the box
 * was ticked.
 */
package com.mx.garralia;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class FlowModeTipListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity;
  private CheckBox tipCheckBox;

  FlowModeTipListener(MxBrowserActivity activity, CheckBox tipCheckBox)
  {
    this.activity = activity;
    this.tipCheckBox = tipCheckBox;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.tipCheckBox.isChecked())
      this.activity.getSharedPrefs().edit().putBoolean("save_flow_mode_is_show_tipmsg", true).commit();
    this.activity.enableGateMode();
  }
}
