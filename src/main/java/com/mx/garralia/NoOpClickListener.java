/*
 * Dialog button listener whose onClick has an empty body, so a click runs no code here.
 */
package com.mx.garralia;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity;

  NoOpClickListener(MxBrowserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
