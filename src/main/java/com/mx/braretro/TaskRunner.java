/*
 * Adapts an MxTask to Runnable so the executor can run it; run only forwards to runTask.
 */
package com.mx.braretro;

final class TaskRunner implements Runnable {

	private MxTask task;

	TaskRunner(MxTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.runTask();
	}
}
