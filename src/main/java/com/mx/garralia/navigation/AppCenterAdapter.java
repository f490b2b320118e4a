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

    static boolean access$200(AppCenterAdapter adapter) {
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
        return (long)i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	if (view == null)
    		view = new AppCenterItemView(activity, activity.getApplicationContext());
    	
    	currentItem = (AppCenterItem)items.get(position);
    	((AppCenterItemView)view).nameView.setText(currentItem.url);
    	((AppCenterItemView)view).introView.setText(currentItem.iconUrl);
    	
        if (iconCache.containsKey(currentItem.title) && iconCache.get(currentItem.title) != null) {
        	((AppCenterItemView)view).iconView.setImageDrawable((Drawable)iconCache.get(currentItem.title));
        } else {
        	((AppCenterItemView)view).iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.qd_icon_default));
        }
        
        String urlFrom = currentItem.supportFrom;
        ImageView addImage = ((AppCenterItemView)view).addIconView;
        if (QuickDialDatabase.isUrlExists(urlFrom)) {
        	addImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_app_added));
        } else {
        	addImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_app_add));
        }
        
        return view;
    }

    public final void putIcon(String title, Drawable icon) {
        iconCache.put(title, icon);
    }

    public final void loadApps() {
        try {
            for (int i = 0; i < activity.webApps.length(); i++) {
                AppCenterItem item = new AppCenterItem(this.activity);
                JSONObject jsonObject = activity.webApps.getJSONObject(i);
                item.title = jsonObject.getString("icon");
                item.url = jsonObject.getString("appname");
                item.iconUrl = jsonObject.getString("desc");
                item.supportFrom = jsonObject.getString("url");
                item.supportSdk = jsonObject.getString("screen");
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
