/*
 * Carries out the link actions chosen from a web view context menu. A message with what 102
 * carries the link in its data bundle under url and the chosen menu item id in arg1; other
 * messages are ignored.
 */
package com.mx.garralia.multiplesdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.calnovan.Logger;

final class ContextMenuHandler extends Handler {
	
	private MxWebClientView owner;
	
	ContextMenuHandler(MxWebClientView webClientView) {
		owner = webClientView;
	}
    
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 102:
            String url = (String) msg.getData().get("url");
            Logger.error("MxWebClientView", "url=" + url);
            // A null or empty url ends handling with no action.
            if (url != null && url.length() != 0) {
                switch (msg.arg1) {
                case R.id.open_newtab_context_menu_id:
                    if (!TextUtils.isEmpty(url)) {
                    	owner.openUrlInNewTab(url, true);
                    }
                    break;
                    
                case R.id.open_newtab_background_context_menu_id:
                    if (!TextUtils.isEmpty(url)) {
                    	// Opening in the background passes true and false to openUrl and, unlike
                    	// the new tab case, shows a tip toast.
                    	owner.openUrl(url, true, false);
                    	Toast.makeText(owner.getMxActivity(), R.string.open_url_in_background_tip, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                case R.id.open_newtab_wap_open:
                    if (!TextUtils.isEmpty(url)) {
                    	owner.openUrlInNewTab(url + "&_gate_=_mygate_",true);
                    }
                    break;
                case R.id.copy_link_context_menu_id:
                    // Copies the link to the clipboard and confirms with a toast through the
                    // activity.
                    BrowserUtil.copyText(owner.getContext(), url);
                    owner.getMxActivity().showToast(owner.getResources().getText(R.string.copied_to_clipboard));
                    break;
                }
            }
            break;
      }
    }
}
