/*
 * Tapping a skin row applies the skin when it is already available, and starts a download when
 * needsDownload is set. The row position indexes the skin view's skins list.
 */
package com.mx.garralia.clientviews;

import android.view.View;
import android.widget.AdapterView;

final class SkinItemClickListener implements android.widget.AdapterView.OnItemClickListener 
{
    private MxSkinSettingsClientView skinView;

    SkinItemClickListener(MxSkinSettingsClientView skinView) 
    {
        this.skinView = skinView;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) 
    {
        SkinItem skinItem = (SkinItem)skinView.skins.get(position);
        if(!skinItem.needsDownload)
            skinView.applySkin(skinItem);
        else
            skinView.downloadSkin(skinItem);
    }
}
