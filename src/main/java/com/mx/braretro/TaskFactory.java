/*
 * Maps a task id, with the context and handler the task is built from, to the MxTask that
 * TaskManager.schedule runs.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Handler;

/**
 * Builds the task for a task id; null for an id it does not know.
 */
public interface TaskFactory {

	public abstract MxTask createTask(Context context, Handler handler, int taskId);
}
