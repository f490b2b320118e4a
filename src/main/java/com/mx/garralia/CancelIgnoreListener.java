/*
 * Cancel listener for the activity's dialogs that does nothing, so cancelling leaves all state
 * unchanged.
 */
package com.mx.garralia;

import android.content.DialogInterface;

final class CancelIgnoreListener
  implements DialogInterface.OnCancelListener
{
  private MxBrowserActivity activity = null;

  CancelIgnoreListener(MxBrowserActivity paramMxBrowserActivity) { this.activity = paramMxBrowserActivity; }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
