/*
 * Context menu for one installed add-on, acting on view.currentExtension. Open launches it,
 * uninstall asks the system to delete its package, and update downloads the catalogue's APK for
 * it. onCreateGridMenu uses the menu that includes an update item only when hasUpdate reports one.
 * Every selection, whether handled or not, is logged as UI command 11 with the item id.
 */
package com.mx.garralia.addons;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mx.garralia.AppConfig;
import com.mx.garralia.download.DownloadUtils;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;

final class ExistsAddonsMenuCallback
    implements GridMenuListener
{

    ExistsAddonsMenuCallback(MxExistsAddonsClientView mxexistsaddonsclientview)
    {
        view = mxexistsaddonsclientview;
    }

    @Override
    public final void onGridMenuItemSelected(ContextMenuItem contextmenuitem)
    {
        switch(contextmenuitem.getId())
        {
        case R.id.exists_app_open:
            view.currentExtension.launch(view.getActivity());
            break;

        case R.id.exists_app_uninstall:
        {
            // The system uninstall screen takes a package: URI, for example
            // package:com.mx.app.gmarks.
            Uri uri = Uri.parse((new StringBuilder("package:")).append(view.currentExtension.mAppInfo.packageName).toString());
            Intent intent = new Intent("android.intent.action.DELETE", uri);
            view.getActivity().startActivity(intent);
            break;
        }

        case R.id.exists_app_update:
        {
            String s = view.currentExtension.mAppInfo.packageName;
            int i = view.listedAddons.size();
            // Only the first catalogue entry with the same package, ignoring case, is downloaded.
            // If nothing matches, only the statistics log runs.
            for(int j = 0; j < i; j++)
            {
                if(s.equalsIgnoreCase(((AddonInfo)view.listedAddons.get(j)).packageName))
                {
                    AppConfig.getInstance();
                    // The catalogue's download URL is passed through AppConfig before use.
                    String s1 = AppConfig.replaceUrlPlaceholders(((AddonInfo)view.listedAddons.get(j)).downloadUrl);
                    Log.e("MxExistsAppsClientView", (new StringBuilder("downUrl=")).append(s1).toString());
                    view.showMessage(view.getResources().getString(R.string.start_download_tip));
                    // The file name joins name and versionName with no separator. For example,
                    // name Gmarks and version 1.2 give Gmarks1.2.apk.
                    DownloadUtils.startDownloadWithVisibility(view.getActivity(), s1, null, null, null, 0L, false, false, (new StringBuilder()).append(((AddonInfo)view.listedAddons.get(j)).name).append(((AddonInfo)view.listedAddons.get(j)).versionName).append(".apk").toString(), 3);
                    break;
                }
            }
            break;
        }

        default:
            break;
        }
        StatisticsManager.getInstance().logUiCommand(11, contextmenuitem.getId());
    }

    @Override
    public final boolean onCreateGridMenu(ContextMenuView contextmenuview)
    {
        if(MxExistsAddonsClientView.hasUpdate(view, view.currentExtension))
            (new MxMenuInflater(view.getContext())).inflate(R.xml.cm_update_exists_apps, contextmenuview);
        else
            (new MxMenuInflater(view.getContext())).inflate(R.xml.cm_exists_apps, contextmenuview);
        return true;
    }

    private MxExistsAddonsClientView view;
}
