/*
 * Handles taps on the quick-dial grid. The last cell opens MxAddActivity. A dial with source 4 or
 * 5 opens MxFullscreenWebviewActivity with its URL and that source as the orientation, and any
 * other dial loads in the current window.
 */
package com.mx.garralia.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mx.calnovan.Logger;

final class QuickDialItemClickListener implements AdapterView.OnItemClickListener {
	private MxHomeView homeView;
    QuickDialItemClickListener(MxHomeView view) {
        homeView = view;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.info("DragGridView", (new StringBuilder()).append("onItemClick is working: ")
        		.append(" position: ").append(position).append(" id: ").append(id).toString());
        // The final adapter position is the add tile, e.g. with a count of 9, position 8 opens the
        // add screen; every other view must be a QuickDialItem for the casts below.
        if (position == parent.getAdapter().getCount() - 1) {
        	Intent intent = new Intent(homeView.getActivity(), MxAddActivity.class);
        	homeView.getActivity().startActivity(intent);
        } else {
        	MxHomeView.QuickDialItem item = (MxHomeView.QuickDialItem)view;
        	if (item.source == 4 || item.source == 5) {
        		Intent intent = new Intent(homeView.getActivity(), MxFullscreenWebviewActivity.class);
        		intent.putExtra("url", ((MxHomeView.QuickDialItem)view).url);
        		intent.putExtra("orientation", item.source);
        		homeView.getActivity().startActivity(intent);
        	} else {
        		homeView.openInCurrentWindow(((MxHomeView.QuickDialItem)view).url);
        	}
        }
    }
}
