/*
 * List adapter for the app-center entries of one category. loadApps turns each object of the
 * activity's webApps JSON array into an AppCenterItem and appends it to items. getView binds an
 * item to a recycled or new AppCenterItemView, takes its icon from iconCache, and picks the added
 * or add marker by whether QuickDialDatabase already holds the item's URL. iconCache is filled
 * from outside through putIcon, and AppItemClickListener reads items and iconCache directly.
 */
package com.mx.garralia.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mx.garralia.free.mx100000000447.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

final class AppCenterAdapter extends BaseAdapter {
    private AppCenterAdapter(MxAppCenterActivity activity, byte ignored) {
        super();
        iconsLoaded = false;
        this.activity = activity;
        items = new ArrayList();
        iconCache = new HashMap();
    }
    
    AppCenterAdapter(MxAppCenterActivity activity) {
        this(activity, (byte) 0);
    }

    /**
     * Sets iconsLoaded on the given adapter and always returns true.
     */
    static boolean markIconsLoaded(AppCenterAdapter adapter) {
        adapter.iconsLoaded = true;
        return true;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	if (view == null)
    		view = new AppCenterItemView(activity, activity.getApplicationContext());
    	
    	currentItem = (AppCenterItem)items.get(position);
    	((AppCenterItemView)view).nameView.setText(currentItem.name);
    	((AppCenterItemView)view).introView.setText(currentItem.description);
    	
        // A missing key and a null cached value both fall back to the default icon, so the row
        // still shows an image before its own icon arrives.
        if (iconCache.containsKey(currentItem.iconUrl) && iconCache.get(currentItem.iconUrl) != null) {
        	((AppCenterItemView)view).iconView.setImageDrawable((Drawable)iconCache.get(currentItem.iconUrl));
        } else {
        	((AppCenterItemView)view).iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.qd_icon_default));
        }
        
        String url = currentItem.url;
        ImageView addImage = ((AppCenterItemView)view).addIconView;
        if (QuickDialDatabase.isUrlExists(url)) {
        	addImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_app_added));
        } else {
        	addImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_app_add));
        }
        
        return view;
    }

    /**
     * getView looks icons up by the item's iconUrl, so the first argument must be that URL for the
     * icon to appear.
     */
    public final void putIcon(String title, Drawable icon) {
        iconCache.put(title, icon);
    }

    /**
     * Appends without clearing items, so a second call adds the same entries again; a missing key
     * or bad element ends the loop there and keeps the items added before it.
     */
    public final void loadApps() {
        try {
            for (int i = 0; i < activity.webApps.length(); i++) {
                AppCenterItem item = new AppCenterItem(this.activity);
                JSONObject jsonObject = activity.webApps.getJSONObject(i);
                item.iconUrl = jsonObject.getString("icon");
                item.name = jsonObject.getString("appname");
                item.description = jsonObject.getString("desc");
                item.url = jsonObject.getString("url");
                item.screen = jsonObject.getString("screen");
                items.add(item);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private AppCenterItem currentItem;
    List items;
    HashMap iconCache;
    boolean iconsLoaded;
	private MxAppCenterActivity activity;
}
