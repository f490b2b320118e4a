/*
 * Hosts the view that the activity builds inside an MxClientView; the activity supplies all the
 * content.
 */
package com.mx.garralia.download;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

/**
 * The page that shows the download list built by the activity.
 */
final class DownloadsPage extends MxClientView
{
	DownloadsPage(DownloadActivity activity, MxActivity mxActivity)
	{
		super(mxActivity);
		addView(activity.createPageView());
	}
}
