/*
 * Adapts the skin view's skins list to rows inflated from skin_list_item. Each row shows the
 * title, formatted package size, version or update notice, a status image and an icon. Icons come
 * from IconCache, except for the app's own package, which uses a bundled drawable. Each row is
 * tagged with its SkinItem for SkinContextMenuListener.
 */
package com.mx.garralia.clientviews;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;

final class SkinListAdapter extends BaseAdapter
{
    private MxSkinSettingsClientView skinView;
    
    SkinListAdapter(MxSkinSettingsClientView skinView) 
    {
        this.skinView = skinView;
    }

    @Override
    public final int getCount()
    {
        return skinView.skins.size();
    }

    @Override
    public final Object getItem(int i)
    {
        // Every row reports a null item and id 0. Callers reach the SkinItem through the skins
        // list or the row's tag.
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup viewGroup)
    {
        View view = null;
        
        LayoutInflater layoutInflater = skinView.getActivity().getLayoutInflater();
        if(convertView != null)
            view = convertView;
        else
            view = layoutInflater.inflate(R.layout.skin_list_item, viewGroup, false);
        
        // The background is set again on every bind, recycled rows included.
        view.setBackgroundDrawable(MxSkinSettingsClientView.getSkinResource().getDefaultDrawable(R.drawable.bm_bookmark_bg));
        SkinItem skinItem = (SkinItem)skinView.skins.get(pos);
        TextView titleView = (TextView)view.findViewById(R.id.skin_name);
        titleView.setText(skinItem.title);
        
        TextView pkgsizeView = (TextView)view.findViewById(R.id.skin_pkgsize);
        if(skinItem.pkgSize != null)
        {
            // pkgSize is text and is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException.
            String size = BrowserUtil.formatSize(view.getContext(), Long.valueOf(skinItem.pkgSize));
            pkgsizeView.setText(size);
        } 
        else 
        {
            pkgsizeView.setText(null);
        }
        
        TextView versionView = (TextView)view.findViewById(R.id.skin_version);
        if(skinItem.versionName != null)
            versionView.setText((new StringBuilder()).append("v").append(skinItem.versionName).toString());
        else
            versionView.setText(null);
        
        // When an update exists, this notice replaces the version text set just above.
        if(skinItem.hasUpdate)
            versionView.setText(skinView.getActivity().getString(R.string.has_update));
        
        ImageView statusImageView = (ImageView)view.findViewById(R.id.skin_status);
        // When no default_skin_name preference is stored, the app's own package counts as the
        // default skin.
        String defaultSkinName = MxSkinSettingsClientView.getSkinPref(skinView.getActivity(), "default_skin_name", skinView.getActivity().getPackageName());
        // The default check comes first, so the current default shows as checked even if it is
        // also marked for download.
        if (skinItem.packageName.equals(defaultSkinName))
            statusImageView.setImageResource(R.drawable.ctr_radio_bg_checked);
        else if (skinItem.needsDownload)
            statusImageView.setImageResource(R.drawable.m_menu_download);
        else 
            statusImageView.setImageResource(R.drawable.ctr_radio_bg_unchecked);
        
        ImageView iconImageView = (ImageView)view.findViewById(R.id.skin_icon);
        if(skinView.getActivity().getPackageName().equals(skinItem.packageName)) 
        {
           iconImageView.setImageResource(R.drawable.skin_icon_blue);
        } 
        else 
        {
            // getBitmap may load the icon through getSkinIcon. When it gives null, the default
            // icon is shown until a later refresh.
            Bitmap skinBmp = skinView.iconCache.getBitmap(skinItem.packageName);
            if(skinBmp != null)
                iconImageView.setImageBitmap(skinBmp);
            else 
                iconImageView.setImageResource(R.drawable.skin_icon_default);
        }
        // SkinContextMenuListener reads this tag to find the pressed row's item.
        view.setTag(skinItem);
        return view;
    }
}
