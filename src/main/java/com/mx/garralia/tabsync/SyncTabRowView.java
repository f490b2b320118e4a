/*
 * Builds one list row in code: a vertical LinearLayout whose fixed height comes from
 * view_item_height and whose side padding comes from the dimens, holding a black single-line title
 * above a smaller gray url. The two TextViews are package fields, so SyncTabAdapter can set their
 * text without looking the views up.
 */
package com.mx.garralia.tabsync;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

/**
 * One row of the synced tab list: the title over the url. The TextViews carry the ids
 * sync_tab_title and sync_tab_url, which the click and menu listeners look up.
 */
final class SyncTabRowView extends LinearLayout {

	TextView titleView;
	TextView urlView;

	SyncTabRowView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Uses AbsListView.LayoutParams because the row goes directly into a list view.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.view_item_height)));
		setPadding((int) getResources().getDimension(R.dimen.paddingLeft), 0, (int) getResources().getDimension(R.dimen.paddingRight), 0);
		setGravity(Gravity.CENTER_VERTICAL);

		titleView = new TextView(context);
		titleView.setId(R.id.sync_tab_title);
		titleView.setSingleLine(true);
		titleView.setTextColor(Color.BLACK);
		// The one-argument setTextSize works in sp: 16 for the title and 13 for the url.
		titleView.setTextSize(16);
		addView(titleView);

		urlView = new TextView(context);
		urlView.setId(R.id.sync_tab_url);
		urlView.setSingleLine(true);
		// An opaque gray: the leading FF is full alpha.
		urlView.setTextColor(0xFF616161);
		urlView.setTextSize(13);
		addView(urlView);
	}
}
