/*
 * Launches the stored extension with the context and intent captured at construction. The same
 * intent object is passed on every click.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class LaunchExtensionClickListener implements View.OnClickListener {
	    private MxAppExtension extension;
		private Context context;
		private Intent intent;

		LaunchExtensionClickListener(MxAppExtension extension, Context context, Intent intent){
			this.extension = extension;
			this.context = context;
			this.intent = intent;
		}
		
		@Override
		public final void onClick(View view) {
			extension.launchWithIntent(context, intent);
		}
	}
