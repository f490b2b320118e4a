package com.mx.garralia;

import android.content.DialogInterface;

/**
 * Click handler that does nothing, so the button only closes the dialog.
 */
final class ClickIgnoreListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;

  ClickIgnoreListener(MxBrowserActivity paramMxBrowserActivity) { this.activity = paramMxBrowserActivity; }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
