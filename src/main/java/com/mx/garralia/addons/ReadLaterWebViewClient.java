/*
 * WebView client for the read-later link load. When a page finishes, it posts the view to the
 * app's handler with a 2 s delay, unless an error was seen, in which case it shows a failure
 * toast.
 */
package com.mx.garralia.addons;

import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxActivity;

final class ReadLaterWebViewClient extends WebViewClient{


		private ReadLaterApp app;
		private MxActivity act;
		/**
		 * Once a load error sets this flag, it stays set for the rest of this client's life, so
		 * later page finishes also show the toast.
		 */
		private boolean reloadFail = false;

		ReadLaterWebViewClient(ReadLaterApp app, MxActivity act){
			super();
			this.app = app;
			this.act = act;
		}
		
		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.i("ReadLater", "errorCode"+errorCode);
			reloadFail = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(!reloadFail){
				Message msg = app.handler.obtainMessage(1, view);
				app.handler.sendMessageDelayed(msg, 2000);
			}else{
				Toast.makeText(act, R.string.readlater_fail, Toast.LENGTH_SHORT)
					.show();
			}
		}	
	};
