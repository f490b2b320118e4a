/*
 * Builds the quick-dial popup with edit and delete buttons, each of which is handed this provider,
 * and records which position the popup is for. Every getPopupWindow call inflates a fresh layout
 * and window.
 */
package com.mx.garralia.navigation;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mx.garralia.free.mx100000000447.R;

final class QuickDialPopupProvider implements PopupHost {

	final MxHomeView homeView;
	int selectedIndex;
	
    QuickDialPopupProvider(MxHomeView view) {
    	homeView = view;
    }

	public final PopupWindow getPopupWindow() {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(homeView.getActivity()).inflate(R.layout.quickdial_pop_view, null);
        layout.setBackgroundResource(R.drawable.nav_add_bg);
        PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout)layout.findViewById(R.id.btn_quickdial_edit)).setOnClickListener(new QuickDialEditListener(this));
        ((LinearLayout)layout.findViewById(R.id.btn_quickdial_del)).setOnClickListener(new QuickDialDeleteListener(this));
        return window;
    }

    /**
     * Only records the position in selectedIndex; the window itself is not shown here.
     */
    public final void showAt(int position) {
        selectedIndex = position;
    }
}
