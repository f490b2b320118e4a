/*
 * Runnable that adds one found add-on to the list view's product list, but only when this app's
 * version code and SDK level both meet the add-on's minimums, and then refreshes the adapter.
 */
package com.mx.garralia.addons;

import com.mx.garralia.AppConfig;

final class AddAddonTask
    implements Runnable
{

    AddAddonTask(MxAddonsListClientView addonslistclientview, AddonInfo addoninfo)
    {
        view = addonslistclientview;
        addon = addoninfo;
    }

    @Override
    public final void run()
    {
        if(AppConfig.versionCode >= addon.minAppVersion && AppConfig.sdkVersion >= addon.minSdkVersion)
        {
            AddonListAdapter addonlistadapter = view.adapter;
            AddonInfo addoninfo = addon;
            // contains uses AddonInfo's equals, so an add-on already listed is neither added again
            // nor causes a redraw.
            if(!addonlistadapter.listView.foundProducts.contains(addoninfo))
            {
                addonlistadapter.listView.foundProducts.add(addoninfo);
                addonlistadapter.notifyDataSetChanged();
            }
        }
    }

    private MxAddonsListClientView view;
    private AddonInfo addon;
}
