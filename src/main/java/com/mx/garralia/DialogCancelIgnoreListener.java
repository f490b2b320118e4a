package com.mx.garralia;

import android.content.DialogInterface;

final class DialogCancelIgnoreListener
  implements DialogInterface.OnCancelListener
{
  private MxBrowserActivity activity = null;

  DialogCancelIgnoreListener(MxBrowserActivity paramMxBrowserActivity) { this.activity = paramMxBrowserActivity; }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
