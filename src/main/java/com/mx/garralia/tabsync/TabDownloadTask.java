/*
 * Runs the tab download off the main thread and turns its outcome into a toast and a final sync
 * state. fetchDownloadStatus posts the base params to uploadUrl and reads the server's "version".
 * It then either reports that no tabs exist or lets TabSyncManager.downloadTabs fetch them,
 * returning a status code. onPostExecute maps 0 and 5 to state 7, -1 to 2, 1 to 8 and 2 to 9, each
 * sent to updateProgress at 100. These are the states that MxSyncTabClientView.onReceive switches
 * on.
 */
package com.mx.garralia.tabsync;

import android.content.Context;
import android.os.AsyncTask;

import com.mx.garralia.free.mx100000000447.R;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class TabDownloadTask extends AsyncTask {

	private TabSyncManager owner;
	private Context context;

	TabDownloadTask(TabSyncManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchDownloadStatus();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// For any other code, no toast is shown and no final state is sent, so the view's progress
		// stays open until stop is called.
		Integer finished = (Integer) result;
		if (finished.intValue() == 0) {
			TabSyncManager.showToast(context, R.string.sync_tab_no_tab_sync);
			TabSyncManager.updateProgress(7, 100);
		} else if (-1 == finished.intValue()) {

			TabSyncManager.showToast(context, R.string.sync_tab_connect_server_error);
			TabSyncManager.updateProgress(2, 100);
		} else if (1 == finished.intValue()) {

			TabSyncManager.showToast(context, R.string.sync_tab_download_tab_success);
			TabSyncManager.updateProgress(8, 100);
		} else if (2 == finished.intValue()) {

			TabSyncManager.showToast(context, R.string.sync_tab_download_tab_fail);
			TabSyncManager.updateProgress(9, 100);
		} else if (5 == finished.intValue()) {

			TabSyncManager.showToast(context, R.string.sync_tab_blank);
			TabSyncManager.updateProgress(7, 100);
		}
	}

	/**
	 * Reports intermediate progress as state 6 at 30 and then 40. A null reply from postRequest, a
	 * JSONException and a MalformedURLException all give -1.
	 */
	private static Integer fetchDownloadStatus() {
		Integer result;

		try {
			String vParams;
			String vServerRet;
			final String vUrl;
			URL vrlUrl;

			JSONObject joVersion;

			TabSyncManager.updateProgress(6, 30);

			vParams = SyncRequestFactory.buildBaseParams();

			vUrl = TabSyncManager.uploadUrl;
			vrlUrl = new URL(vUrl);
			vServerRet = TabSyncUtils.postRequest(vrlUrl, vParams.getBytes(), 1);
			if (null != vServerRet) {
				TabSyncManager.updateProgress(6, 40);
				joVersion = new JSONObject(vServerRet);
				int versionFlag = joVersion.getInt("version");

				// This check runs before downloadTabs, so version 0 never reaches it.
				if (versionFlag == 0) { // 服务器暂时没有标签文件上传
					result = Integer.valueOf(5);
				} else {
					result = Integer.valueOf(TabSyncManager.downloadTabs(versionFlag));
				}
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
