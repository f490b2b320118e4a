/*
 * Supplies the owner view's foundProducts list to a list widget, with one AddonListItemView row
 * per AddonInfo, and reuses recycled rows when offered. Icons come from a cache that cacheIcon
 * fills by icon URL. Each row's button label shows whether a MAIN-category extension with that
 * package is installed and how its version code compares.
 */
package com.mx.garralia.addons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mx.garralia.free.mx100000000447.R;

import java.util.HashMap;

final class AddonListAdapter
	extends BaseAdapter
{
	/**
	 * Raw map from icon URL to Drawable. A key mapped to null shows the default icon, the same as
	 * a missing key.
	 */
	HashMap iconCache = new HashMap();
	
	final MxAddonsListClientView listView;
	
	AddonListAdapter(MxAddonsListClientView view) {
		listView = view;
	}

	@Override
	public final int getCount()
	{
		return listView.foundProducts.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return listView.foundProducts.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		AddonListItemView itemView;
		if (convertView == null)
		{
			itemView = new AddonListItemView(listView, listView.getContext());
		}
		else
		{
			itemView = (AddonListItemView) convertView;
		}
		
		AddonInfo info = (AddonInfo) getItem(position);
		itemView.setTag(info);
		itemView.nameView.setText(info.name);
		itemView.versionView.setText(info.versionName);
		if(iconCache.containsKey(info.iconUrl) && iconCache.get(info.iconUrl) != null){
			itemView.icon.setImageDrawable((Drawable)iconCache.get(info.iconUrl));
		}else{
			itemView.icon.setImageResource(R.drawable.plugins_ic_default);
		}
		itemView.descriptionView.setText(info.description);
		itemView.sizeView.setText(info.size);
		
		int installStatus = -1;
		MxAppExtension extension = AppExtensionManager.getInstance().findExtension(
	    		info.packageName, "com.mx.intent.category.MAIN");
		if(null != extension){
			installStatus = extension.getVersionCode();
		}
		int statusRes;
		// installStatus stays -1 when no extension is found, which gives the download label. For
		// example, an installed version 3 against a listed versionCode 5 gives the update label,
		// and 5 or higher gives the installed label.
		if (installStatus >= 0) {
			statusRes = installStatus < info.versionCode ? R.string.update:R.string.installed;
		}else{
			statusRes = R.string.skin_download;
		}
        itemView.downloadButton.setText(statusRes);
		return itemView;
	}
	
	public final void cacheIcon(String key, Drawable icon){
		iconCache.put(key, icon);
	}
}
