/*
 * When a row in the installed add-ons list is tapped, stores that extension as the view's current
 * one and launches it in the view's activity.
 */
package com.mx.garralia.addons;

import android.view.View;
import android.widget.AdapterView;

final class ExistsAddonsItemClickListener
    implements AdapterView.OnItemClickListener
{

    ExistsAddonsItemClickListener(MxExistsAddonsClientView mxexistsaddonsclientview)
    {
        view = mxexistsaddonsclientview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view1, int i, long l)
    {
        // The position goes straight to the adapter with no header offset. currentExtension is
        // also what ExistsAddonsMenuCallback acts on.
        view.currentExtension = (MxAppExtension)adapterview.getAdapter().getItem(i);
        view.currentExtension.launch(view.getActivity());
    }

    private MxExistsAddonsClientView view;
}
