/*
 * Handles the app center's UI messages. 102 replaces the loading text with the connection error
 * string. 8388636 with arg1 101 builds the category views and then starts AppCenterReloadTask and
 * AppCenterFetchSortsTask on the TaskManager.
 */
package com.mx.garralia.navigation;

import android.os.Handler;
import android.os.Message;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.TaskManager;

final class AppCenterHandler extends Handler {
    final MxAppCenterActivity activity;

    AppCenterHandler(MxAppCenterActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
    	switch (msg.what) {
	    	case 102: {
                activity.loadingText.setText(activity.getResources().getString(R.string.app_center_connect_error));
	    	}
	    	break;
	    	
	    	// These values match the ones AppCateLoader passes to its MxTask constructor and to
	    	// sendResult after a successful load.
	    	case 8388636:
    			switch (msg.arg1) {
    				case 101: {
	    				MxAppCenterActivity.initCategoryViews(activity);
	    	            TaskManager.getInstance()
	    	                      .execute(new AppCenterReloadTask(this));
	    	            TaskManager.getInstance()
	    	                      .execute(new AppCenterFetchSortsTask(this));
						return;
    				}
    				default:
    					return;
    			}
	    	
	    	default:
	    		break;
    	}
		
    }
}
