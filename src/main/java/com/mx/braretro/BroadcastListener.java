/*
 * Implemented by listeners such as MxToolBar; ReceiverOwner holds each implementer only weakly.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts of the actions it was registered for with ReceiverOwner.
 */
public interface BroadcastListener {

	public abstract void onReceive(Context context, Intent intent);
}
