/*
 * Long-press menu for the skin list. onShowContextMenu stores the row's SkinItem, read from the
 * tag set by SkinListAdapter, as the skin view's selectedSkin. It inflates the skin menu only for
 * rows that have a real id, are not the app's own package and do not need a download.
 * onContextMenuItemSelected acts on the stored selectedSkin: it either starts a download through
 * the skin view or asks the system to uninstall the package.
 */
package com.mx.garralia.clientviews;

import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;
import com.mx.calnovan.Logger;

final class SkinContextMenuListener implements ContextMenuListener 
{
    private MxSkinSettingsClientView skinView;

    SkinContextMenuListener(MxSkinSettingsClientView skinView) 
    {
        this.skinView = skinView;
    }

    @Override
    public final boolean onShowContextMenu(ContextMenuView contextmenuview, View view, ContextMenu.ContextMenuInfo contextmenuinfo) 
    {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)contextmenuinfo;
        // The tag is the SkinItem that SkinListAdapter.getView attached to this row.
        SkinItem skinItem = (SkinItem)menuInfo.targetView.getTag();
        // The item is stored before any check, so rows that end up with no menu still become the
        // selected skin.
        skinView.selectedSkin = skinItem;
        Logger.error("MxSkinSettings", (new StringBuilder()).append("skinname=").append(skinItem.packageName).toString());
        if(menuInfo.id == -1L)
            return true;
        
        // The app's own package gets no menu items.
        if(skinItem.packageName.equals(skinView.getActivity().getPackageName()))
            return true;
        
        // Skins not yet installed get no menu, because there is nothing to update or uninstall.
        if(skinItem.needsDownload)
            return true;
        
        new MxMenuInflater(skinView.getContext()).inflate(R.xml.skin_contextmenu, contextmenuview);
        return true;
    }

    @Override
    public final void onContextMenuItemSelected(ContextMenuItem menuitem, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)contextmenuinfo;
        SkinItem skinItem = (SkinItem)menuInfo.targetView.getTag();
        Logger.error("MxSkinSettings", (new StringBuilder()).append("skinname2=").append(skinItem.packageName).append(",mCurrentTouchSkin=").append(skinView.selectedSkin.packageName).toString());
        if(skinView.selectedSkin == null)
            return;
        
        switch(menuitem.getId()) 
        {
            case R.id.skin_update:
                // The update item reuses the download path for the selected skin.
                skinView.downloadSkin(skinView.selectedSkin);
                return;
                
            case R.id.skin_uninstall:
                // A "package:" URI with ACTION_DELETE asks the system to uninstall that package.
                // For example, package "a.b" gives "package:a.b".
                Uri packageURI = Uri.parse((new StringBuilder()).append("package:").append(skinView.selectedSkin.packageName).toString());
                Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                skinView.getActivity().startActivity(intent);
                return;
        }
    }
}
