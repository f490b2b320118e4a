/*
 * Closes every other tab when a dialog button is pressed, but only if the check box is ticked;
 * which button was pressed is not checked.
 */
package com.mx.garralia;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class CheckedConfirmListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity;
  private CheckBox checkBox;

  CheckedConfirmListener(MxBrowserActivity activity, CheckBox checkBox)
  {
    this.activity = activity;
    this.checkBox = checkBox;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.checkBox.isChecked())
      this.activity.closeOtherTabs();
  }
}
