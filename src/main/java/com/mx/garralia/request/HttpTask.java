/*
 * Background task that opens url as a local file path and passes the open stream to the callback.
 * A null url ends the run at once, and an IOException is printed and dropped, so the callback is
 * not called when the file cannot be opened.
 */
package com.mx.garralia.request;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxTask;
import com.mx.braretro.http.RequestCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the file that its callers name, the local copy of a resource the update server sent
 * (ResourceManager.getResourcePath), in the background and gives it to the callback. Until that
 * file has come, the path is null and there is nothing to read; a failed read is only printed.
 * Either way the callback hears nothing.
 */
public final class HttpTask extends MxTask {

	private MxActivity activity;
	private String url;
	private RequestCallback callback;

	public HttpTask(MxActivity activity, String url, RequestCallback callback) {
		super(8388619, (byte) 0);
		this.activity = activity;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected final void run() {
		if (url == null) {
			return;
		}
		// try-with-resources closes the stream as soon as onResponse returns, so the callback must
		// finish reading inside that call.
		try (InputStream in = new FileInputStream(url)) {
			callback.onResponse(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
