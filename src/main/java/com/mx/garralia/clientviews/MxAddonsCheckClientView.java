/*
 * Works as the add-ons list view, except that each URL change first shows the add-ons check tip
 * and then passes the URL to the parent's handling.
 */
package com.mx.garralia.clientviews;

import com.mx.garralia.TabEventListener;
import com.mx.garralia.addons.MxAddonsListClientView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxActivity;

public class MxAddonsCheckClientView extends MxAddonsListClientView {
    public MxAddonsCheckClientView(MxActivity mxActivity, TabEventListener tabEventListener) {
        super(mxActivity, tabEventListener);
    }

    @Override // com.mx.garralia.addons.MxAddonsListClientView
    protected final void onUrlChanged(String str)
    {
        showMessage(getActivity().getString(R.string.addons_check_tip));
        super.onUrlChanged(str);
    }
}
