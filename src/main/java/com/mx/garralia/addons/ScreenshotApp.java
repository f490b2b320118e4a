/*
 * Screenshot extension. From the tab context menu or the main menu, it loads the add-on's
 * custom_ex class through its code context. It then constructs that class with the main frame, the
 * current tab's content view, a snapshot of the tab and the WebView scroll offsets. Other
 * extension points use TabViewApp's launch.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.braretro.ClientCallback;
import com.mx.braretro.MxActivity;

import java.lang.reflect.Constructor;

public class ScreenshotApp extends TabViewApp {

	public ScreenshotApp(Context hostContext) {
		super(hostContext);
	}

	@Override
	public void launch(MxActivity act) {

		if (mExtensionPoint.equals("com.mx.intent.category.C_MENU_TAB")
				|| mExtensionPoint.equals("com.mx.intent.category.M_MENU")) {

			// This throws before the try, so a missing app info escapes launch, while later
			// failures are only printed.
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

				Class<?> cls_ex = extEx.getClassLoader().loadClass(cusEx);
				// Scroll offsets stay 0,0 when the current tab is not a web client view.
				int x = 0, y = 0;
				ClientCallback tab = act.getPageManager().getCurrentTab();
				if (tab instanceof MxWebClientView) {
					WebView wv = ((MxWebClientView) tab).getWebView();
					x = wv.getScrollX();
					y = wv.getScrollY();
				}
				Object snap = act.getPageManager().getCurrentTab().createSnapshot(true);
				// The snapshot's runtime type picks the constructor, either the Picture or the
				// Bitmap overload with the same other arguments. Any other type constructs
				// nothing.
				if (snap instanceof Picture) {
					Constructor<?> ctor = cls_ex.getConstructor(Context.class,
							ViewGroup.class, View.class, Picture.class,
							int.class, int.class);
					ctor.newInstance(extEx, act.getMainFrame(),
							tab.getContentView(), (Picture) snap, x, y);
				} else if (snap instanceof Bitmap) {
					Constructor<?> ctor = cls_ex.getConstructor(Context.class,
							ViewGroup.class, View.class, Bitmap.class,
							int.class, int.class);
					ctor.newInstance(extEx, act.getMainFrame(),
							tab.getContentView(), (Bitmap) snap, x, y);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.launch(act);
		}
	}

}
