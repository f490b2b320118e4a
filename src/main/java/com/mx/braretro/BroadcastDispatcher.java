/*
 * One receiver that passes each broadcast on to the owner's registered entries whose action equals
 * the intent's action. Along the way it drops entries whose referenced listener has been cleared.
 */
package com.mx.braretro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mx.calnovan.Logger;

final class BroadcastDispatcher extends BroadcastReceiver {

    private ReceiverOwner owner;

    BroadcastDispatcher(ReceiverOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("BD", "action=" + action);

        // i advances only when nothing was removed, since a removal shifts the next entry into
        // slot i. A NullPointerException, whether from a listener cleared between the checks or
        // thrown inside onReceive, also drops that entry.
        int i = 0;
        while (i < this.owner.receivers.size()) {
            ReceiverEntry tmpReceiver = (ReceiverEntry)this.owner.receivers.get(i);
            if (tmpReceiver.listenerRef.get() == null) {
                this.owner.receivers.remove(i);
                continue;
            }
            if (tmpReceiver.action.equals(action)) {

                try {
                    Logger.info("BroadcastDispatcher",
                        intent.getStringExtra("resource") + "listener: "
                            + tmpReceiver.listenerRef.get());
                    ((BroadcastListener)tmpReceiver.listenerRef.get())
                        .onReceive(context, intent);
                } catch (NullPointerException e) {
                    this.owner.receivers.remove(i);
                    continue;
                }
            }
            i++;
        }
    }

}
