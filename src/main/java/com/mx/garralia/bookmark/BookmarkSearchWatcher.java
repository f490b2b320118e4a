/*
 * Forwards every edit of the search box to the client view's onSearchTextChanged, passing the
 * whole current text; the other two callbacks do nothing.
 */
package com.mx.garralia.bookmark;

import android.text.Editable;
import android.text.TextWatcher;

final class BookmarkSearchWatcher implements TextWatcher {
	
	// bookmark client view
	private BookmarkClientView clientView;
	
	BookmarkSearchWatcher(BookmarkClientView clientView) {
		this.clientView = clientView;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		clientView.onSearchTextChanged(s);
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

}
