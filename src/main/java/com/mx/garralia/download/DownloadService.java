package com.mx.garralia.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The worker behind the download provider. The browser stops it when it exits.
 */
public class DownloadService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
