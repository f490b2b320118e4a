/*
 * Handles taps on app-center rows. An app whose URL is already a quick dial is opened through
 * BrowserUtil. Otherwise the row's marker switches to added, the app is inserted as a new quick
 * dial with its cached icon and a screen mode, and a toast confirms it.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BitmapUtil;
import com.mx.garralia.net.BrowserUtil;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    AppItemClickListener(MxAppCenterActivity activity, AppCenterAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
    
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AppCenterItem item = (AppCenterItem)adapter.items.get(position);
        String name = item.name;
        String url = item.url;
        String iconUrl = item.iconUrl;
        ImageView addImage = ((AppCenterItemView)view).addIconView;
        String screen = item.screen;
        if (QuickDialDatabase.isUrlExists(url))
        	BrowserUtil.openApp(url, activity);
        else
            try {
            	// The marker changes before the insert, so if a later step throws, the row shows
            	// added until it is rebound.
            	addImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_app_added));
            	BitmapDrawable icon = (BitmapDrawable)adapter.iconCache.get(iconUrl);
            	int maxPosition = QuickDialDatabase.getMaxPosition();
            	// screen "fullh" maps to 4, "fullv" to 5 and anything else to 3; 4 and 5 are also
            	// the source values that QuickDialItemClickListener opens full screen.
            	int orientation = "fullh".equals(screen) ? 4 : ("fullv".equals(screen) ? 5 : 3);
            	byte[] iconValue = null;
            	// The icon is null when iconCache has nothing for this URL yet, and the quick dial
            	// is then stored with no icon bytes.
            	if (icon != null) {
            		Bitmap iconBitmap = icon.getBitmap();
            		iconBitmap = BitmapUtil.scale(iconBitmap);
            		iconValue = BrowserUtil.toBytes(iconBitmap);
            	}
            	// maxPosition + 1 places the new dial after the current last one.
            	QuickDialDatabase.insertQuickDial(name, url, iconUrl, iconValue, orientation, maxPosition + 1);
            	Toast.makeText(activity, activity.getText(R.string.quick_dial_add_success), Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception) {
            	exception.printStackTrace();
            }

    }

    private MxAppCenterActivity activity;
    private AppCenterAdapter adapter;
}
