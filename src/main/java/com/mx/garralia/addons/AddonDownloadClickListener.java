package com.mx.garralia.addons;

import android.content.Intent;
import android.view.View;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;

final class AddonDownloadClickListener implements View.OnClickListener {
		private ExistsAddonsAdapter holder;
		private MxAppExtension extension;

		AddonDownloadClickListener(ExistsAddonsAdapter holder, MxAppExtension extension) {
			this.holder = holder;
			this.extension = extension;
		}

		@Override
		public final void onClick(View v) {
			// When the check passes, broadcasts a download for the listed add-on whose name
			// matches case-insensitively; the first match wins. With no match, url and filename
			// stay null, and the message starts with "null".
			if(MxExistsAddonsClientView.hasUpdate(holder.view, extension)){
				String packageName = extension.mAppInfo.packageName;
				AddonInfo pi;
				String url = null;
				String fileName = null;
				final int N = holder.view.listedAddons.size();
				for (int i = 0; i < N; i++) {
					pi = (AddonInfo) holder.view.listedAddons.get(i);
					if (packageName.equalsIgnoreCase(pi.packageName)) {
						AppConfig.getInstance();
						url = AppConfig.replaceUrlPlaceholders(pi.downloadUrl);
						fileName = pi.name;
						break;
					}
				}
				Intent pm = new Intent("com.mx.garralia.MX_MESSAGE_BAR");
				pm.putExtra("type", "download");
				pm.putExtra("url", url);
				pm.putExtra("filename", fileName);
				pm.putExtra("message", fileName+holder.view.getResources().getString(R.string.addons_update_message));
				// The bar's button hands url and filename on to the browser's download.
				pm.putExtra("pending_action", "com.mx.garralia.DOWNLOAD");
				pm.putExtra("cmdtext", holder.view.getResources().getString(R.string.update));
				holder.view.getContext().sendBroadcast(pm);
			}
			// The extension launches whether or not an update was broadcast.
			extension.launch(holder.view.getActivity());
		}
	}
