/*
 * Process-wide singleton that runs MxTask objects on a cached thread pool, each wrapped in a
 * TaskRunner that calls runTask. schedule builds tasks through the stored factory and context, so
 * init must come first; addTask and execute need no setup.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a pool of background threads.
 */
public final class TaskManager {

	/**
	 * Created lazily in getInstance, which is synchronized so that two first callers get the same
	 * object.
	 */
	private static TaskManager instance = null;

	/**
	 * A cached pool reuses idle threads and starts a new one whenever none is free, so a task
	 * never waits behind another.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	private Context context;

	private TaskFactory factory;

	private TaskManager() {
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public final void init(Context context, TaskFactory factory) {
		this.context = context;
		this.factory = factory;
	}

	public final void addTask(MxTask task) {
		executor.execute(new TaskRunner(task));
	}

	public final void execute(MxTask task) {
		addTask(task);
	}

	/**
	 * Builds the task for the id through the factory and runs it; an unknown id runs nothing.
	 */
	public final void schedule(Handler handler, int taskId) {
		// If init has not set a factory, factory is null and this line throws
		// NullPointerException.
		MxTask task = factory.createTask(context, handler, taskId);
		if (task != null) {
			addTask(task);
		}
	}
}
