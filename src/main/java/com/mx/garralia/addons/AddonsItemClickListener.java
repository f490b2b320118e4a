/*
 * Handles taps in the add-ons list: a tap on a real row starts downloading the AddonInfo stored as
 * that row's tag.
 */
package com.mx.garralia.addons;

import android.view.View;
import android.widget.AdapterView;

final class AddonsItemClickListener
    implements AdapterView.OnItemClickListener
{

    AddonsItemClickListener(MxAddonsListClientView addonslistclientview)
    {
        view = addonslistclientview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view1, int i, long l)
    {
        int j = view.listView.getHeaderViewsCount();
        // Positions count header views. For example, with one header, position 0 is the header and
        // is ignored, and position 1 is adapter row 0.
        if(i >= j && i - j < view.adapter.getCount())
        {
            AddonInfo addoninfo = (AddonInfo)view1.getTag();
            if(addoninfo != null)
                MxAddonsListClientView.downloadProduct(view, addoninfo, true);
        }
    }

    private MxAddonsListClientView view;
}
