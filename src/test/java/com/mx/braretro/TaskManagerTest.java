/*
 * Checks that TaskManager, set up with a TaskBuilder, runs the task chosen by an id and delivers
 * its result to the caller's handler. The result arrives as a message whose what is that id and
 * whose arg1 is the task's result.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.mx.garralia.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskManagerTest {

    @Test
    public void aTaskBuiltByIdRunsAndItsResultReachesItsHandler() throws Exception {
        final List<Message> results = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original after handleMessage
                // returns.
                results.add(Message.obtain(msg));
            }
        };
        TaskManager.getInstance().init(RuntimeEnvironment.getApplication(), new TaskBuilder());
        // An id with no task is scheduled as well; the assertions then expect exactly one message,
        // the clean-cache task's.
        TaskManager.getInstance().schedule(handler, 1234);
        // the clean-cache task
        TaskManager.getInstance().schedule(handler, 8388628);
        // Polls up to 100 times at 20 ms, about two seconds, running the main looper each time so
        // the handler can receive the result.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals(8388628, results.get(0).what);
        assertEquals(1, results.get(0).arg1);
    }
}
