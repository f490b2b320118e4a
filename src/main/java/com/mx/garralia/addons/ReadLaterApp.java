/*
 * Read-later extension that hands a WebView to a class from the add-on. From the link menu, it
 * loads the link in a new WebView whose client posts the finished page to the handler. From the
 * tab, address or blank menus, it posts the current tab's WebView after 500 ms, or shows a tip
 * when the tab is not a web view. reflectEx then builds the class named by the custom_ex meta-data
 * with that WebView.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.ClientCallback;
import com.mx.braretro.MxActivity;

import java.lang.reflect.Constructor;

public class ReadLaterApp extends MxAppExtension {

	public ReadLaterApp(Context hostContext) {
		super(hostContext);
	}

	/**
	 * Shared with ReadLaterWebViewClient. Both post messages whose obj is the WebView for
	 * reflectEx.
	 */
	Handler handler = new ReadLaterHandler(this);

	@Override
	public void launch(MxActivity act, Intent intent) {
		if (mExtensionPoint.equals("com.mx.intent.category.C_MENU_LINK")) {
			String url = intent.getStringExtra("url");
			WebView wv = new WebView(act);
			DisplayMetrics dm = act.getApplicationContext().getResources()
					.getDisplayMetrics();
			// Sizes the new view to the full screen width and zero height before the page loads.
			wv.layout(0, 0, dm.widthPixels, 0);
			wv.setWebViewClient(new ReadLaterWebViewClient(this, act));
			PreferenceManager2 p = PreferenceManager2.getInstance();
			WebSettings ws = wv.getSettings();
			// Applies the browser's preference-driven web settings to the new view.
			p.bindWebSettings(ws).update(p, null);
			wv.loadUrl(url);
		} else if (mExtensionPoint.equals("com.mx.intent.category.C_MENU_TAB")
				|| mExtensionPoint.equals("com.mx.intent.category.C_MENU_ADDR_FUNCTION")
				|| mExtensionPoint.equals("com.mx.intent.category.C_MENU_BLANK")) {
			ClientCallback view = act.getPageManager().getCurrentTab();
			if (view instanceof MxWebClientView) {
				MxWebClientView pv = (MxWebClientView) view;
				WebView wv = pv.getWebView();
				Message msg = handler.obtainMessage(1, wv);
				handler.sendMessageDelayed(msg, 500);
			} else {
				Toast.makeText(act, R.string.readlater_tip, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			super.launch(act, intent);
		}
	}

	final void reflectEx(WebView wv) {
		if (mAppInfo == null) {
			throw new IllegalStateException("Gesture extension not init");
		}
		String cusEx = null;
		if (mAppInfo.metaData != null) {
			cusEx = mAppInfo.metaData.getString("custom_ex");
		}

		try {
			Context extEx = getExContext();
			if (extEx == null) {
				extEx = createCodeContext(getHostContext(), mAppInfo.packageName);
				setExContext(extEx);
			}

			// Failures in loading or constructing the class are caught below and only printed.
			Class<?> cls_ex = extEx.getClassLoader().loadClass(cusEx);
			Constructor<?> ctor = cls_ex.getConstructor(Context.class,
					WebView.class);
			ctor.newInstance(extEx, wv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
