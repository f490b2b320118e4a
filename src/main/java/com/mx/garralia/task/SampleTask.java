/*
 * Demonstration task that counts down from 100 to 1, logging each count and sleeping one second
 * between counts, so a full run takes about 100 seconds. An interrupt is rethrown as
 * IllegalStateException, which ends the run.
 */
package com.mx.garralia.task;

import android.os.Handler;

import com.mx.braretro.MxTask;
import com.mx.calnovan.Logger;

final class SampleTask extends MxTask
{
    private TaskBuilder builder;

    SampleTask(TaskBuilder builder, Handler handler, int taskId)
    {
        super(handler, taskId);
        this.builder = builder;
    }

    @Override
    protected final void run()
    {
        for (int i = 100; ; i--)
        {
            if (i <= 0)
                return;
            Logger.verbose("MxTaskBuilder", "sample task is running; count:" + i);
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
    }
}
