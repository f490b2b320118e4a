package com.mx.braretro;

import android.os.Handler;

public abstract class HandlerWorker extends MxTask {

	public HandlerWorker(Handler handler, int taskId) {
		super(handler, taskId);
	}

	@Override
	protected final void run() {
		doWork();
	}

	protected abstract void doWork();
}
