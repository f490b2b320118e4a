/*
 * A client view whose only child is the browser_downloads_new_task layout. The layout is inflated
 * with the DownloadActivity as its context and gets the skin's default background, tiled.
 */
package com.mx.garralia.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.SkinResource;

/**
 * The page where a download URL is typed; the activity binds its confirm and cancel buttons.
 */
final class NewTaskPage extends MxClientView
{
	NewTaskPage(DownloadActivity activity, Context context, MxActivity mxActivity)
	{
		super(context, mxActivity);
		// Inflated without a parent, so the layout's root is attached only by the addView below.
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.browser_downloads_new_task, null);
		// The background comes from the skin's default resources, not the activity's own, and
		// BrowserUtil.applyBackground tiles it.
		BrowserUtil.applyBackground(SkinResource.getInstance().getDefaultResources(), SkinResource.getInstance().getDefaultBackgroundId(), view);
		addView(view);
	}
}
