/*
 * Shows the tabs downloaded from the logged-in account's cloud sync as a list. A download starts
 * whenever the view is shown, paused or its URL changes. startTabSync sends users who are not
 * logged in to AccountActivity. Otherwise it sets tabSyncInProgress, asks TabSyncManager to
 * download and opens a progress bar. onReceive turns broadcasts on the tab sync action into
 * progress updates, and on a finish state it reads, decrypts and parses the downloaded file into
 * tabList, which the adapter shows. Row backgrounds come from drawable constant states cached
 * behind weak references and rebuilt when the skin changes.
 */
package com.mx.garralia.tabsync;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.mx.melberio.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.account.AccountActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxListView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.calnovan.AesCipher;
import com.mx.calnovan.Logger;
import com.mx.calnovan.RfcDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxSyncTabClientView extends MxBrowserClientView implements BroadcastListener {

	private SyncTabAdapter adapter = null;
	/**
	 * Set by startTabSync and cleared by stop and by the finish states in onReceive. It stops a
	 * second download from starting while one runs, and state 8 loads the file only while it is
	 * still set.
	 */
	private boolean tabSyncInProgress = false;
	/**
	 * Only loadDownloadedTabs fills this list, and it clears it first. Each entry is a TabItem read from
	 * the downloaded file.
	 */
	ArrayList tabList = new ArrayList();// 存放每个标签的url和标题
	/**
	 * These hold Drawable.ConstantState objects rather than drawables, so each caller can get its
	 * own instance through newDrawable. Once the weak reference is cleared, the getters below
	 * reload the state from the skin.
	 */
	WeakReference bookmarkBgRef;// 书签背景
	WeakReference folderBgRef;// 文件夹背景
	private MxListView listView;

	// 从弱引用缓存中取书签背景，缓存失效时重新加载
	static Drawable getBookmarkBackground(MxSyncTabClientView view) {
		Drawable.ConstantState state = null;
		if (view.bookmarkBgRef != null) {
			state = (Drawable.ConstantState) view.bookmarkBgRef.get();
		}
		if (state == null) {
			state = SkinResource.getInstance()
					.getDefaultDrawable(R.drawable.bm_bookmark_bg)
					.getConstantState();
			view.bookmarkBgRef = new WeakReference(state);
		}
		return state.newDrawable();
	}

	// 从弱引用缓存中取文件夹背景，缓存失效时重新加载
	static Drawable getFolderBackground(MxSyncTabClientView view) {
		Drawable.ConstantState state = null;
		if (view.folderBgRef != null) {
			state = (Drawable.ConstantState) view.folderBgRef.get();
		}
		if (state == null) {
			state = SkinResource.getInstance()
					.getDefaultDrawable(R.drawable.history_folder_bg)
					.getConstantState();
			view.folderBgRef = new WeakReference(state);
		}
		return state.newDrawable();
	}

	public MxSyncTabClientView(MxActivity activity, TabEventListener listener) {
		super(activity, listener);

		// Listens for skin changes and for tab sync progress. destroy is the only place these
		// registrations are undone.
		ReceiverOwner.getInstance().registerReceiver(
				"skin_broadcast", this);
		ReceiverOwner.getInstance().registerReceiver(
				"com.mx.garralia.sync.tabsync", this);

		// Inflates the layout into this view itself, so the findViewById calls below only work
		// after this line.
		View.inflate(activity, R.layout.sync_tab_list, this);
		BrowserUtil.applySkinBackground(SkinResource.getInstance()
				.getDefaultResources(), SkinResource.getInstance()
				.getDefaultBackgroundId(), this);

		listView = (MxListView) findViewById(R.id.sync_tab_list);
		TextView empty = (TextView) findViewById(R.id.sync_tab_empty);
		empty.setText(R.string.sync_tab_blank);
		// While tabList is empty, the list shows the sync_tab_blank text instead of rows.
		listView.setEmptyView(empty);
		listView.setListener(new SyncTabContextMenuListener(this));
		listView.setOnItemClickListener(new SyncTabItemClickListener(this));

		// 设置背景
		this.bookmarkBgRef = new WeakReference(SkinResource.getInstance()
				.getDefaultDrawable(R.drawable.bm_bookmark_bg)
				.getConstantState());

		this.folderBgRef = new WeakReference(SkinResource.getInstance()
				.getDefaultDrawable(R.drawable.history_folder_bg)
				.getConstantState());

		// The adapter is created last; loadDownloadedTabs checks it for null before notifying it.
		adapter = new SyncTabAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public final String getTitle() {
		return this.getActivity().getResources().getString(
				R.string.sync_tab_client_view_title);
	}

	private void startTabSync() {
		AccountManager.init();
		if (AccountManager.isLoggedIn()) {
			if (!this.tabSyncInProgress) {
				this.tabSyncInProgress = true;
				TabSyncManager.getInstance().startDownload(getContext());
				startProgress();
				// Shows an early 20 percent; later values arrive as state 6 broadcasts in
				// onReceive.
				setProgress(20);

			}
		} else {
			// 跳转到云中心登录界面
			Intent accountActivityIntent = new Intent(getActivity(),
					AccountActivity.class);
			accountActivityIntent.putExtra("callback", "mx://tab");
			getActivity().startActivityForResult(accountActivityIntent, MxBrowserActivity.REQUEST_DOWNLOAD);
		}

	}

	@Override
	public final void onStop() {
		this.setFocusable(true);
		this.requestFocusFromTouch();
		super.onStop();
	}

	@Override
	protected final void onUrlChanged(String url) {
		startTabSync();
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		((MxToolBar) this.getActivity().findViewById(R.id.mx_tool_bar))
				.setItemState(3, 2);

	}

	@Override
	public final void stop() {
		// Clearing the flag lets the next startTabSync begin a new download, even if the current
		// one never reported a finish state.
		super.stop();
		finishProgress();
		this.tabSyncInProgress = false;
	}

	@Override
	public final void showLoadingState() {
		startTabSync();
	}

	/**
	 * Rebuilds tabList from the downloaded file. The file is read whole, decrypted with
	 * TabSyncUtils.encryptionKey, deleted, and then parsed as a JSON object whose "values" array
	 * holds [title, url] pairs, each RFC-decoded as UTF-8. If the file is missing, tabList stays
	 * empty; if a step throws partway through, it keeps the pairs added so far. The adapter is
	 * notified in every case.
	 */
	private void loadDownloadedTabs() {
		this.tabList.clear();
		File downLoadFile = new File(AppConfig.dataDir,
				TabSyncManager.downloadFileName);
		if (downLoadFile.exists()) {
			// 解密
			try {
				FileInputStream fis = new FileInputStream(downLoadFile);
				byte[] data = new byte[fis.available()];
				fis.read(data, 0, fis.available());
				String result = AesCipher.decrypt(data,
						TabSyncUtils.encryptionKey);
				fis.close();
				// The file is deleted before parsing. A parse failure therefore also loses it, and
				// a second call without a new download finds no file and leaves the list empty.
				downLoadFile.delete();

				JSONObject resultJo = new JSONObject(result);
				JSONArray values = resultJo.getJSONArray("values");
				for (int i = 0; i < values.length(); i++) {
					// Index 0 is the title and index 1 the url, the same column order that
					// TabSyncUtils.sendTabsToPc writes.
					JSONArray pair = values.getJSONArray(i);
					TabItem tab = new TabItem(this);
					tab.title = RfcDecoder.decode(pair.getString(0), "utf-8");
					tab.url = RfcDecoder.decode(pair.getString(1), "utf-8");
					tabList.add(tab);
					Logger.info("title", RfcDecoder.decode(pair.getString(0),
							"utf-8"));
					Logger.info("url", RfcDecoder
							.decode(pair.getString(1), "utf-8"));
				}

				Logger.info("down data", resultJo.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public final void destroy() {
		ReceiverOwner.getInstance().unregisterReceiver(this);
	}

	@Override
	public final boolean onCommand(int pos, View view) {
		return false;
	}

	@Override
	public final void onPause() {
		startTabSync();
	}

	@Override
	public final void onReceive(Context c, Intent intent) {
		String action = intent.getAction();
		if (action.equals("skin_broadcast")) {
			// 设置背景
			this.bookmarkBgRef = new WeakReference(SkinResource.getInstance()
					.getDefaultDrawable(R.drawable.bm_bookmark_bg)
					.getConstantState());

			this.folderBgRef = new WeakReference(SkinResource.getInstance()
					.getDefaultDrawable(R.drawable.history_folder_bg)
					.getConstantState());
		} else if (action.equals("com.mx.garralia.sync.tabsync")) {
			// A missing extra reads as 0, which matches no case below, so such a broadcast changes
			// nothing.
			int state = intent.getIntExtra("state", 0);
			int process = intent.getIntExtra("process",
					0);
			// State 6 only reports progress. State 7 ends the sync and loads the file when a login
			// token exists. State 8 does the same, but only if this view started the sync. States 2
			// (no server reply) and 9 end the sync without loading.
			switch (state) {
			case 6:
				setProgress(process);
				break;
			case 7:
				tabSyncInProgress = false;
				setProgress(process);
				finishProgress();
				AccountManager.init();
				// The file is read only while a login token exists, so if the account was logged
				// out during the download, the list keeps its old rows.
				if (AccountManager.getLoginInfo().token != null) {
					loadDownloadedTabs();
				}
				break;
			case 8:
				if (tabSyncInProgress) {
					tabSyncInProgress = false;
					setProgress(process);
					finishProgress();
					AccountManager.init();
					if (AccountManager.getLoginInfo().token != null) {
						loadDownloadedTabs();
					}
				}
				break;
			case 2:
			case 9:
				tabSyncInProgress = false;
				setProgress(process);
				finishProgress();
				break;
			}
		}
	}
}
