/*
 * Runs on a Handler's looper: a MSG_SHOW_TIP message shows the Toast carried in msg.obj, and a
 * MSG_HIDE_TIP message calls TipToastManager.hideTip on the manager given to the constructor.
 */
package com.mx.garralia;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastMessageHandler extends Handler
{

    ToastMessageHandler(TipToastManager tipManager)
    {
        owner = tipManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == TipToastManager.MSG_SHOW_TIP)
        {
            Toast toast = (Toast) msg.obj;
            toast.show();
        }
        else if (msg.what == TipToastManager.MSG_HIDE_TIP)
        {
            TipToastManager.hideTip(owner);
        }
    }

    private TipToastManager owner;
}
