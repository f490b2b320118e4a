package com.mx.braretro;

public abstract class BackgroundLoader extends MxTask {

	public BackgroundLoader(int taskId, byte unused) {
		super(taskId, unused);
	}

	@Override
	protected final void run() {
		load();
	}

	protected abstract void load();
}
