/*
 * Positive button of the logout dialog: it reads the checkbox when clicked, passes its state to
 * AccountManager.logout, and then switches the activity back.
 */
package com.mx.garralia.account;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mx.melberio.AccountManager;

/**
 * Logs out when the logout dialog is confirmed, forgetting the saved password when the box is
 * checked, and shows the login form again.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener
{
    private AccountActivity activity;
    private CheckBox clearSaved;

    LogoutConfirmListener(AccountActivity activity, CheckBox clearSaved)
    {
        this.activity = activity;
        this.clearSaved = clearSaved;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // isChecked is read when the button is pressed, not when the listener is built.
        AccountManager.getInstance().logout(clearSaved.isChecked());
        // Runs after logout, so the view shows the logged-out account.
        activity.showAccountView(false);
    }
}
