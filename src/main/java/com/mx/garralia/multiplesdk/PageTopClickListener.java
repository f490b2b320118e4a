/*
 * Clicking the view sends the page_gotop command to the activity of the owning MxWebClientView,
 * with no extra argument.
 */
package com.mx.garralia.multiplesdk;

import android.view.View;

import com.mx.garralia.free.mx100000000447.R;

final class PageTopClickListener implements View.OnClickListener {
	private MxWebClientView webClientView;

	PageTopClickListener(MxWebClientView clientView) {
		webClientView = clientView;
	}

	@Override
	public final void onClick(View v) {
		webClientView.getActivity().onCommand(R.id.page_gotop, null);
	}
}
