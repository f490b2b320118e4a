/*
 * Negative button of the logout dialog; it only dismisses the dialog and calls nothing on
 * AccountManager.
 */
package com.mx.garralia.account;

import android.content.DialogInterface;

/**
 * Cancel in the logout dialog: the account stays logged in.
 */
final class LogoutCancelListener implements DialogInterface.OnClickListener
{
    private AccountActivity activity;

    LogoutCancelListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
