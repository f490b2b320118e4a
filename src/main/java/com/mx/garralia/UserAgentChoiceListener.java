/*
 * Single-choice dialog listener. The clicked index picks an entry of userAgents, which is
 * committed as ua_type. The dialog is then dismissed and the user agent is reapplied from the
 * saved preferences.
 */
package com.mx.garralia;

import android.content.DialogInterface;

import com.mx.garralia.preferences.PreferenceManager2;

final class UserAgentChoiceListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity;
  private String[] userAgents;

  UserAgentChoiceListener(MxBrowserActivity activity, String[] userAgents)
  {
    this.activity = activity;
    this.userAgents = userAgents;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.getSharedPrefs().edit().putString("ua_type", this.userAgents[which]).commit();
    dialog.dismiss();
    PreferenceManager2.getInstance().applyUserAgent(this.activity.getSharedPrefs());
  }
}
