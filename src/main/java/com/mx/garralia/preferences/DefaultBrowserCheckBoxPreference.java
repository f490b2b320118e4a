/*
 * Checkbox that shows whether this app is the default browser and changes that on click. When
 * BrowserUtil reports default with state 0 or 1, a click toggles the box and clears this package's
 * preferred activities. Otherwise it starts a browsable VIEW of a URL from resources and shows a
 * tip toast.
 */
package com.mx.garralia.preferences;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;

public class DefaultBrowserCheckBoxPreference extends CheckBoxPreference{
	private Context context;
	
	public DefaultBrowserCheckBoxPreference(Context context) {
		super(context);
		this.context = context;
	}

	public DefaultBrowserCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onClick() {
		if(BrowserUtil.isDefaultBrowser(context) && 
				(BrowserUtil.getDefaultBrowserState(context) == 1 || BrowserUtil.getDefaultBrowserState(context) == 0)){
			super.onClick();
			// Dropping this package's preferred activities means the system stops treating this
			// app as the default for the links it was set for.
			context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
		}else{
			if(!BrowserUtil.isDefaultBrowser(context) ||
					BrowserUtil.getDefaultBrowserState(context) <= 1){
				BrowserUtil.getDefaultBrowserState(context);
			}
			
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(this.context.getResources().getString(R.string.default_browser_goto_url)));
			//直接弹出系统的浏览器选择框
			i.setComponent(new ComponentName("android",
					"com.android.internal.app.ResolverActivity"));
			this.context.startActivity(i);
			Toast.makeText(this.context, R.string.set_defualt_browser_toast_tip, Toast.LENGTH_LONG).show();
		}
	}
	
}
