/*
 * Runs the network side of tab sync in static steps. downloadTabs gets a file URL from either host
 * and fetches and decompresses that file into downloadFileName. uploadTabs encrypts, compresses
 * and posts the tabs. Both return small status codes from -1 to 4, and updateProgress broadcasts a
 * state and a percentage. The singleton only starts the tasks, and all transfer files live under
 * AppConfig.dataDir.
 */
package com.mx.garralia.tabsync;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.braretro.ReceiverOwner;
import com.mx.calnovan.AesCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tab sync with the server: hosts, the download and upload steps that follow the version query
 * of TabDownloadTask and TabUploadTask, and the progress broadcast that MxSyncTabClientView
 * listens for. Files are kept under AppConfig.dataDir.
 */
final class TabSyncManager {

	static String primaryHost = "http://tabsync.example";
	static String secondaryHost = "http://tabsync2.example";
	/** answers a post of the base params with {"version": n}, 0 while no tabs were sent */
	static String uploadUrl = primaryHost + "/tab/version";
	/** the received tabs, encrypted; MxSyncTabClientView reads and deletes it */
	static String downloadFileName = "tabsync_download";

	private static TabSyncManager instance = null;

	static TabSyncManager getInstance() {
		if (instance == null)
			instance = new TabSyncManager();
		return instance;
	}

	final void startDownload(Context context) {
		new TabDownloadTask(this, context).execute(new Object[0]);
	}

	/**
	 * tabs is the JSON built by TabSyncUtils.sendTabsToPc.
	 */
	final void startUpload(MxBrowserActivity activity, String tabs) {
		new TabUploadTask(this, activity, tabs).execute(new Object[0]);
	}

	static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the "com.mx.garralia.sync.tabsync" broadcast; may be called from a worker thread.
	 */
	static void updateProgress(int state, int process) {
		Intent intent = new Intent("com.mx.garralia.sync.tabsync");
		intent.putExtra("state", state);
		intent.putExtra("process", process);
		ReceiverOwner.getInstance().sendBroadcast(intent);
	}

	/**
	 * Fetches the tabs of the given version into downloadFileName. The host answers
	 * /tab/download?data=params with the URL of the deflated file, or an empty body when it has
	 * none (0). -1 when neither host answers, 1 once the file is stored, 2 when it could not be.
	 */
	static int downloadTabs(int version) {
		try {
			// The version params are URL-encoded as UTF-8 and appended after
			// TabSyncUtils.dataPrefix.
			String uri = "/tab/download?" + TabSyncUtils.dataPrefix
					+ URLEncoder.encode(SyncRequestFactory.buildVersionParams(version), "UTF-8");
			String fileUrl = TabSyncUtils.getFromPrimaryHost(uri);
			// The secondary host is tried only when the primary gives null; an empty body from the
			// primary counts as an answer, so the secondary is not asked.
			if (fileUrl == null)
				fileUrl = TabSyncUtils.getFromSecondaryHost(uri);
			if (fileUrl == null)
				return -1;
			if (fileUrl.length() == 0)
				return 0;
			// The archive is stored as tabsync_download.zip and progress reports state 6 at 70;
			// any later failure, whether thrown or a null from decompressFile, ends in 2.
			TabSyncUtils.downloadFile(new URL(fileUrl), "tabsync_download.zip");
			updateProgress(6, 70);
			// decompressFile appends, so a download that was never read goes first.
			new File(AppConfig.dataDir, downloadFileName).delete();
			if (TabSyncUtils.decompressFile("tabsync_download.zip", downloadFileName) != null)
				return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2;
	}

	/**
	 * Sends the tabs as the version after the server's one: encrypted with
	 * TabSyncUtils.encryptionKey, deflated, and posted to /tab/upload?data=params. 3 when the
	 * host takes them, 4 otherwise.
	 */
	static int uploadTabs(int version, String tabs) {
		try {
			// The steps run in order: encrypt into tabsync_upload, compress into
			// tabsync_upload.zip, read the zip into memory, delete it, then post.
			FileOutputStream fos = new FileOutputStream(new File(AppConfig.dataDir, "tabsync_upload"));
			fos.write(AesCipher.encrypt(tabs, TabSyncUtils.encryptionKey));
			fos.close();
			File zip = TabSyncUtils.compressFile("tabsync_upload", "tabsync_upload.zip");
			if (zip != null) {
				FileInputStream fis = new FileInputStream(zip);
				// The buffer is sized from the zip's length, and data.length is the size the
				// params report: a 2048-byte zip gives a 2048-byte body with size 2048.
				byte[] data = new byte[(int) zip.length()];
				fis.read(data, 0, data.length);
				fis.close();
				// zip.getName() below still works after delete, because it only uses the path held
				// by the File object.
				zip.delete();
				// version + 1 labels the upload as the next version: a server version of 0,
				// meaning no tabs were sent yet, gives 1.
				String uri = "/tab/upload?" + TabSyncUtils.dataPrefix + URLEncoder.encode(
						SyncRequestFactory.buildFileParams(zip.getName(), data.length, version + 1), "UTF-8");
				// The post goes only to the primary host; a null reply, a null zip or any
				// exception gives 4.
				if (TabSyncUtils.postRequest(new URL(primaryHost + uri), data, 0) != null)
					return 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 4;
	}
}
