/*
 * Process-wide singleton that turns system connectivity-change broadcasts into the app's own
 * broadcasts for no connection, mobile or wifi. onReceive picks the action and sendAction
 * broadcasts a bare intent through the stored context.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ReceiverOwner;

public final class ConnectivityMonitor implements BroadcastListener
{
    private static ConnectivityMonitor instance = null;
    private Context context = null;
    
    private ConnectivityMonitor(Context context)
    {
        this.context = context;
        // Registering in the private constructor means only the first getInstance call registers,
        // so one listener exists per process.
        ReceiverOwner.getInstance().register(ConnectivityManager.CONNECTIVITY_ACTION, this);
    }
    
    /**
     * The context from the first call is kept; later calls ignore their argument.
     */
    public static synchronized ConnectivityMonitor getInstance(Context context)
    {
        if (instance == null) instance = new ConnectivityMonitor(context);
        return instance;
    }
    
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
            sendAction("com.mx.garralia.CONN_NO_ACTIVITY");
        else
        {
            // Relies on the network-info extra being present whenever the no-connectivity flag is
            // false.
            int type = ((NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)).getType();
            // Any other network type sends nothing.
            if (type == ConnectivityManager.TYPE_MOBILE)
                sendAction("com.mx.garralia.CONN_MOBILE_ACTIVITY");
            else if (type == ConnectivityManager.TYPE_WIFI)
                sendAction("com.mx.garralia.CONN_WIFI_ACTIVITY");
        }
    }
    
    private void sendAction(String action)
    {
        Intent i = new Intent(action);
        context.sendBroadcast(i);
    }
}
