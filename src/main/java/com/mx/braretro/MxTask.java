/*
 * Base for background work: runTask calls run and then, unless notifyResult was cleared or there
 * is no handler, sends result 1.
 */
package com.mx.braretro;

import android.os.Handler;

/**
 * A unit of work that TaskManager runs off the UI thread. A result reaches the handler as a
 * message whose what is the task id and whose arg1 is the result; when notifyResult is set, 1 is
 * sent once run() has returned.
 */
public abstract class MxTask {

	protected Handler handler;
	private int taskId;
	protected boolean notifyResult = true;

	public MxTask(Handler handler, int taskId) {
		this.handler = handler;
		this.taskId = taskId;
	}

	/**
	 * For a task without a handler.
	 */
	public MxTask(int taskId, byte unused) {
		this(null, taskId);
	}

	public final int getTaskId() {
		return taskId;
	}

	protected abstract void run();

	protected final void sendResult(int result) {
		// Needs a handler, and arg2 is always 0: task id 7 with result 3 sends what 7 and arg1 3.
		handler.obtainMessage(taskId, result, 0).sendToTarget();
	}

	final void runTask() {
		run();
		if (notifyResult && handler != null) {
			sendResult(1);
		}
	}
}
