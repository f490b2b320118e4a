/*
 * Handles the download button. It reads the AddonInfo tagged on the row two parents above the
 * button and asks the owning list view to download it, passing false.
 */
package com.mx.garralia.addons;

import android.view.View;

final class ItemDownloadClickListener implements View.OnClickListener {
	private AddonListItemView node;

	/**
	 * Constructor
	 * @param node AddonListItemView
	 */
	ItemDownloadClickListener(AddonListItemView node) {
		this.node = node;
	}

	@Override
	public final void onClick(View view) {
		final AddonListItemView n = (AddonListItemView) view.getParent()
				.getParent();
		final AddonInfo pkg = (AddonInfo) n.getTag();
		MxAddonsListClientView.downloadProduct(this.node.owner, pkg, false);
	}
		
}
