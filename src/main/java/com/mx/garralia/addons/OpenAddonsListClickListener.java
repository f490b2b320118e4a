/*
 * Builds a new add-on list client view from the holder view's activity and tab event listener,
 * then shows it as a tab.
 */
package com.mx.garralia.addons;

import android.view.View;

final class OpenAddonsListClickListener implements View.OnClickListener {
	
    private ExistsAddonsAdapter holder;

    OpenAddonsListClickListener(ExistsAddonsAdapter holder) {
            this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
    	MxAddonsListClientView con = new MxAddonsListClientView(holder.view.getActivity(), holder.view.getTabEventListener()); 
    	holder.view.getActivity().getPageManager().showTab(con);
    }

}
