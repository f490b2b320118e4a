/*
 * Clears the WebView cache in the background by recursively deleting the directory CacheManager
 * reports and then deleting the webviewCache.db database through the context. TaskBuilder creates
 * it for task id 8388628.
 */
package com.mx.garralia.task;

import android.content.Context;
import android.os.Handler;
import android.webkit.CacheManager;

import com.mx.braretro.MxTask;
import com.mx.calnovan.FileUtil;
import com.mx.calnovan.Logger;

import java.io.File;

final class CleanCacheTask extends MxTask
{
    private Context context;
    private TaskBuilder builder;

    CleanCacheTask(TaskBuilder builder, Handler handler, int taskId, Context context)
    {
        super(handler, taskId);
        this.builder = builder;
        this.context = context;
    }

    @Override
    protected final void run()
    {
        Logger.info("task", "clean task is running");
        File cacheDir = CacheManager.getCacheFileBaseDir();
        FileUtil.deleteRecursively(cacheDir);
        this.context.deleteDatabase("webviewCache.db");
    }
}
