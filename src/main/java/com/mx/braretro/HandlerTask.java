package com.mx.braretro;

import android.os.Handler;

public abstract class HandlerTask extends MxTask {

	public HandlerTask(Handler handler, int taskId) {
		super(handler, taskId);
	}
}
