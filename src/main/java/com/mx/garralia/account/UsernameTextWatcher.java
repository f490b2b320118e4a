/*
 * Fills in the login password as the username is typed. Each change looks up a saved password for
 * exactly the current text; the password field gets it when one exists and is cleared otherwise.
 */
package com.mx.garralia.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mx.melberio.AccountManager;
import com.mx.garralia.free.mx100000000447.R;

final class UsernameTextWatcher implements TextWatcher
{
    private AccountActivity activity;
    
    UsernameTextWatcher(AccountActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count)
    {
        String username = s.toString();
        EditText passwordView = (EditText) activity.findViewById(R.id.account_login_password_edit);
        // Runs on every keystroke, so each partial username is looked up as well.
        String password = AccountManager.getInstance().getSavedPassword(username);
        if (password != null)
        {
            passwordView.setText(password);
        }
        else
        {
            // Clearing here also erases a password the user typed before changing the username.
            passwordView.setText("");
        }
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }
}
