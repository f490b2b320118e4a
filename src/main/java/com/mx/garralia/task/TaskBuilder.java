/*
 * Creates a new task for a task id: 8388609 gives SampleTask, 8388611 gives StatisticsTask and
 * 8388628 gives CleanCacheTask. Any other id is logged and returns null, so callers must check the
 * result.
 */
package com.mx.garralia.task;

import android.content.Context;
import android.os.Handler;

import com.mx.braretro.MxTask;
import com.mx.braretro.TaskFactory;
import com.mx.calnovan.Logger;

public final class TaskBuilder
    implements TaskFactory
{
    @Override
    public final MxTask createTask(Context context, Handler handler, int taskId)
    {
        MxTask task;
        switch (taskId)
        {
        case 8388609:
            task = new SampleTask(this, handler, taskId);
            break;
        case 8388611:
            task = new StatisticsTask(context, handler, taskId);
            break;
        case 8388628:
            task = new CleanCacheTask(this, handler, taskId, context);
            break;
        default:
            Logger.error("MxTaskBuilder", "Unknown task Id");
            task = null;
            break;
        }
        return task;
    }
}
