/*
 * Handler on the looper of the thread that creates it. Every message, whatever its what code,
 * passes obj as a WebView to reflectEx.
 */
package com.mx.garralia.addons;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

final class ReadLaterHandler extends Handler {
		private ReadLaterApp owner;
		
        ReadLaterHandler(ReadLaterApp owner) {
			super();
			this.owner = owner;
		}

		@Override
		public final void handleMessage(Message msg) {
			WebView wv = (WebView) msg.obj;
			owner.reflectEx(wv);
		}
	}
