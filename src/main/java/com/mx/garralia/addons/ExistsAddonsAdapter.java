/*
 * Adapter for the installed add-ons screen. Each position except the last shows an installed
 * extension with its icon and title, plus an update badge when the catalogue lists a newer
 * version. The last position is always drawn as an add item that opens the catalogue. Taps and
 * long presses on extension rows go to download and context-menu listeners built with this adapter
 * and that extension.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

final class ExistsAddonsAdapter extends BaseAdapter
{

    public ExistsAddonsAdapter(MxExistsAddonsClientView mxexistsaddonsclientview)
    {
        view = mxexistsaddonsclientview;
    }

    @Override
    public final int getCount()
    {
        // Counts every entry of view.extensions, including the last one, which getView draws as
        // the add item instead of as an extension.
        return view.extensions.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return view.extensions.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Ids are just positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused, so visibility, images
        // and listeners start fresh each time.
        LayoutInflater layoutinflater = (LayoutInflater)view.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearlayout = (LinearLayout)layoutinflater.inflate(R.layout.mx_exists_apps_item, null);
        int rowHeight = view.getResources().getDimensionPixelSize(R.dimen.add_on_item_height);
        // The row height comes from add_on_item_height.
        linearlayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        // The row has not been laid out yet, so both heights logged here are normally 0.
        Log.i("addon", (new StringBuilder("position: ")).append(position).append("  height is: ").append(linearlayout.getHeight()).append(" measureHeight: ").append(linearlayout.getMeasuredHeight()).toString());
        ImageView imageview = (ImageView)linearlayout.findViewById(R.id.app_icon);
        TextView textview = (TextView)linearlayout.findViewById(R.id.app_name);
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView updateIcon = (ImageView)linearlayout.findViewById(R.id.icon_update);
        // The badge stays hidden unless a matching newer entry is found below.
        updateIcon.setVisibility(View.GONE);
        // For example, with 4 entries, positions 0 to 2 show extensions and position 3 shows the
        // add item.
        if(position < getCount() - 1)
        {
            MxAppExtension mxappextension = (MxAppExtension)view.extensions.get(position);
            imageview.setImageDrawable(mxappextension.getAppIcon());
            textview.setText(mxappextension.getTitle());
            int versionCode = mxappextension.getVersionCode();
            int size = view.listedAddons.size();
            String packageName = mxappextension.mAppInfo.packageName;
            // Only the first catalogue entry whose package matches, ignoring case, is checked. The
            // badge appears when that entry's versionCode is strictly greater, such as 12 against
            // an installed 11.
            for(int index = 0; index < size; index++)
                if(packageName.equalsIgnoreCase(((AddonInfo)view.listedAddons.get(index)).packageName))
                {
                    // Show the update badge when a newer version is available
                    if(((AddonInfo)view.listedAddons.get(index)).versionCode > versionCode)
                        updateIcon.setVisibility(View.VISIBLE);
                    break;
                }

            linearlayout.setOnClickListener(new AddonDownloadClickListener(this, mxappextension));
            linearlayout.setOnLongClickListener(new AddonContextMenuLongClickListener(this, mxappextension));
            return linearlayout;
        }
        updateIcon.setVisibility(View.GONE);
        imageview.setImageResource(R.drawable.plugins_ic_add);
        // A weight of 1 lets the icon take the spare width.
        imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        textview.setText(R.string.bp_add_item);
        // Tapping the add item goes to OpenAddonsListClickListener.
        linearlayout.setOnClickListener(new OpenAddonsListClickListener(this));
        linearlayout.setOnLongClickListener(new ConsumeLongClickListener(this));
        return linearlayout;
    }

    MxExistsAddonsClientView view;
}
