package com.mx.garralia;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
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
   * clause deletes every history row. The other privacy settings clear the WebView's cache,
   * cookies, form data and passwords, and privacy_clear_all clears all five. Services are stopped
   * before the app exits.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.preferences.edit().putBoolean("privacy_clear_history", this.clearHistoryBox.isChecked()).putBoolean("exit_not_prompt", this.exitPromptBox.isChecked()).commit();
    boolean all = this.preferences.getBoolean("privacy_clear_all", false);
    if (all || this.preferences.getBoolean("privacy_clear_history", false))
      BrowserDatabase.getInstance().getUserDatabase().delete("history", null, null);
    if (all || this.preferences.getBoolean("privacy_clear_cache", false))
      new WebView(this.activity).clearCache(true);
    if (all || this.preferences.getBoolean("privacy_clear_cookies", false))
      CookieManager.getInstance().removeAllCookie();
    if (all || this.preferences.getBoolean("privacy_clear_form_data", false))
      WebViewDatabase.getInstance(this.activity).clearFormData();
    if (all || this.preferences.getBoolean("privacy_clear_passwords", false))
      WebViewDatabase.getInstance(this.activity).clearUsernamePassword();
    this.activity.stopServices();
    this.activity.exitApp();
  }
}
