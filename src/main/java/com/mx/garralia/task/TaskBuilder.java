package com.mx.garralia.task;

import android.content.Context;
import android.os.Handler;

import com.mx.braretro.MxTask;
import com.mx.braretro.TaskFactory;
import com.mx.calnovan.Logger;

public final class TaskBuilder
    implements TaskFactory
{
    /**
     * Maps a task id to a new task. An unknown id is logged and gives null, so callers must check.
     * The id is passed on unchanged, and StatisticsTask acts only for 8388611.
     */
    @Override
    public final MxTask createTask(Context paramContext, Handler paramHandler, int paramInt)
    {
        MxTask localObject;
        switch (paramInt)
        {
        case 8388609:
            localObject = new SampleTask(this, paramHandler, paramInt);
            break;
        case 8388611:
            localObject = new StatisticsTask(paramContext, paramHandler, paramInt);
            break;
        case 8388628:
            localObject = new CleanCacheTask(this, paramHandler, paramInt, paramContext);
            break;
        default:
            Logger.error("MxTaskBuilder", "Unknown task Id");
            localObject = null;
            break;
        }
        return localObject;
    }
}
