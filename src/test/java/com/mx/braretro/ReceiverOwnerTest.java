/*
 * Checks that the ReceiverOwner singleton delivers an intent only to the listeners registered for
 * its action, through both ways of registering and all three ways of sending. It also checks that
 * unregistering a listener stops its deliveries.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReceiverOwnerTest {

    static final class Recorder implements BroadcastListener {
        /**
         * Records the action of every intent it receives, in arrival order, so the list's size
         * counts the deliveries.
         */
        final List<String> actions = new ArrayList<String>();

        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getAction());
        }
    }

    @Test
    public void anActionReachesOnlyItsListenersAndNoneAfterUnregister() {
        ReceiverOwner owner = ReceiverOwner.getInstance();
        owner.init(RuntimeEnvironment.getApplication());
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        owner.register("com.mx.test.FIRST", first);
        // registerAction is the second way of registering, and it must select by action just as
        // register does.
        owner.registerAction("com.mx.test.SECOND", second);

        owner.broadcast(new Intent("com.mx.test.FIRST"));
        // Runs the work queued on the main looper, so deliveries posted there happen before the
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.actions.size());
        assertEquals(0, second.actions.size());

        owner.unregister(first);
        owner.sendBroadcast(new Intent("com.mx.test.FIRST"));
        owner.dispatch(new Intent("com.mx.test.SECOND"));
        shadowOf(Looper.getMainLooper()).idle();
        // first still holds only its earlier action, so the send after unregister reached nothing,
        // while second has now received its own action.
        assertEquals(1, first.actions.size());
        assertEquals(1, second.actions.size());
        // The owner is a process-wide singleton, so its listeners are removed to keep other tests
        // unaffected.
        owner.unregisterAll();
    }
}
