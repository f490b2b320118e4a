package com.mx.garralia;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class ClearHistoryListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;
  private SharedPreferences preferences = null;
  private CheckBox clearHistoryBox = null;
  private CheckBox exitPromptBox = null;

  ClearHistoryListener(MxBrowserActivity paramMxBrowserActivity, SharedPreferences paramSharedPreferences, CheckBox paramCheckBox1, CheckBox paramCheckBox2) {
    this.activity = paramMxBrowserActivity;
    this.preferences = paramSharedPreferences;
    this.clearHistoryBox = paramCheckBox1;
    this.exitPromptBox = paramCheckBox2;
  }

  /**
   * commit() writes synchronously, so the getBoolean read below sees the new value. A null where
   * clause deletes every history row. Services are stopped before the app exits.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.preferences.edit().putBoolean("privacy_clear_history", this.clearHistoryBox.isChecked()).putBoolean("exit_not_prompt", this.exitPromptBox.isChecked()).commit();
    if (this.preferences.getBoolean("privacy_clear_history", false))
      BrowserDatabase.getInstance().getUserDatabase().delete("history", null, null);
    this.activity.stopServices();
    this.activity.exitApp();
  }
}
