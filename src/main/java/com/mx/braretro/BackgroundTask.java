package com.mx.braretro;

import android.os.Handler;

public abstract class BackgroundTask extends MxTask {

	public BackgroundTask(Handler handler, int taskId) {
		super(handler, taskId);
	}

	public BackgroundTask(int taskId, byte unused) {
		super(taskId, unused);
	}

	@Override
	protected final void run() {
		execute();
	}

	protected abstract void execute();
}
