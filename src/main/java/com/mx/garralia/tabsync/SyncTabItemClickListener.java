/*
 * Opens the URL of a tapped synced-tab row in a new tab, reading it from the row's sync_tab_url
 * text. A row whose adapter id is 0, or whose URL is empty, is ignored.
 */
package com.mx.garralia.tabsync;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

final class SyncTabItemClickListener implements AdapterView.OnItemClickListener {

	private MxSyncTabClientView clientView;

	SyncTabItemClickListener(MxSyncTabClientView clientView) {
		this.clientView = clientView;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index, long id) {
		TextView tv;
		CharSequence url;
		tv = ((TextView) view.findViewById(R.id.sync_tab_url));
		url = tv.getText();
		if (!TextUtils.isEmpty(url) && id != 0L) {
			clientView.openUrlInNewTab(url.toString(),true);
		}
	}

}
