/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.mx.garralia;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity;

  DismissClickListener(MxBrowserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
