package com.mx.garralia.request;

import com.mx.garralia.net.HttpHelper;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxTask;
import com.mx.braretro.http.RequestCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Fetches a URL in the background and gives the body to the callback. A failed fetch is only
 * printed; the callback hears nothing.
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
		try {
			byte[] data = HttpHelper.fetchBytes(url);
			if (data != null) {
				callback.onResponse(new ByteArrayInputStream(data));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
