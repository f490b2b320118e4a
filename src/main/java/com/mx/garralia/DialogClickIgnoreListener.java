package com.mx.garralia;

import android.content.DialogInterface;

final class DialogClickIgnoreListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;

  DialogClickIgnoreListener(MxBrowserActivity paramMxBrowserActivity) { this.activity = paramMxBrowserActivity; }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
