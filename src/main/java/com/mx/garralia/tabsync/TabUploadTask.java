/*
 * Runs the tab upload on a background thread and reports the result only through toasts. Unlike
 * TabDownloadTask, it sends no progress states, so the sync view's progress bar is not touched. It
 * also has no special case for version 0: every version the server returns is passed to
 * TabSyncManager.uploadTabs along with the tab JSON given to the constructor.
 */
package com.mx.garralia.tabsync;

import android.content.Context;
import android.os.AsyncTask;

import com.mx.garralia.free.mx100000000447.R;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the base params to uploadUrl and hands the returned "version" to uploadTabs.
 * The toasts cover -1 (server error), 3 (success) and 4 (failure); any other code shows nothing.
 */
final class TabUploadTask extends AsyncTask {

	private TabSyncManager owner;
	private Context context;
	/**
	 * JSON text of the tabs to send, kept until doInBackground runs.
	 */
	private String tabs;

	TabUploadTask(TabSyncManager owner, Context context, String tabs) {
		this.owner = owner;
		this.context = context;
		this.tabs = tabs;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return uploadTabs();
	}

	@Override
	protected final void onPostExecute(Object result) {

		Integer finished = (Integer) result;

		if (-1 == finished.intValue()) {
			TabSyncManager.showToast(context, R.string.sync_tab_connect_server_error);
		} else if (3 == finished.intValue()) {
			TabSyncManager.showToast(context, R.string.sync_tab_upload_tab_success);
		} else if (4 == finished.intValue()) {
			TabSyncManager.showToast(context, R.string.sync_tab_upload_tab_fail);
		}
	}

	/**
	 * A null server reply and both caught exceptions map to -1, which onPostExecute shows as a
	 * server connection error.
	 */
	private Integer uploadTabs() {
		Integer result;
		String vParams;
		String vServerRet;
		String vUrl;
		URL vrlUrl;
		JSONObject joVersion;

		try {
			vParams = SyncRequestFactory.buildBaseParams();

			vUrl = TabSyncManager.uploadUrl;
			vrlUrl = new URL(vUrl);
			vServerRet = TabSyncUtils.postRequest(vrlUrl, vParams.getBytes(), 1);
			if (null != vServerRet) {
				joVersion = new JSONObject(vServerRet);
				int versionFlag = joVersion.getInt("version");
				result = Integer.valueOf(TabSyncManager.uploadTabs(versionFlag, tabs));
			} else {
				result = Integer.valueOf(-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = Integer.valueOf(-1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = Integer.valueOf(-1);
		}
		return result;
	}

}
