/*
 * Dispatches UI messages for the home view. 101 reloads the quick-dial cursor and grid, 100
 * refreshes the quick dial, and 102 reports a finished download to QuickDialManager and refreshes.
 * 1 refreshes and redraws the item at arg1 while the view is shown, and 8388626 refreshes only
 * when arg1 is 1.
 */
package com.mx.garralia.navigation;

import android.os.Handler;
import android.os.Message;

import com.mx.calnovan.Logger;

final class HomeViewHandler extends Handler {
	private MxHomeView homeView;
    HomeViewHandler(MxHomeView view) {
        super();
        homeView = view;
    }
    
    public final void handleMessage(Message msg) {
        switch (msg.what) {
	        default:
	            return;
	            
	        case 101: {
	        	Logger.info("MxHomeView", "UPDATE_UI");
	        	// Removing other queued messages of the same kind collapses a burst of requests
	        	// into this one update; cases 100 and 102 do the same.
	        	removeMessages(101);
	        	MxHomeView.loadQuickDialCursor(homeView);
	        	MxHomeView.initQuickDialGrid(homeView);
	        	QuickDialManager.getInstance().onDownloadSuccess(homeView.getContext(), homeView.getClass().getName(), homeView);
	        }
	        break;
	            
	        case 100: {
	        	removeMessages(100);
	        	MxHomeView.refreshQuickDial(homeView);
	        }
	        break;
	            
	        case 102: {
	        	removeMessages(102);
	        	QuickDialManager.getInstance().onDownloadSuccess(homeView.getContext(), homeView.getClass().getName(), homeView);
	        	MxHomeView.refreshQuickDial(homeView);
	        }
	        break;
	            
	        case 1: {
	        	if (homeView.isShown()) {
		        	MxHomeView.refreshQuickDial(homeView);
		        	homeView.refreshAt(msg.arg1);
	        	}
	        }
	        break;
	            
	        case 8388626: {
    			switch (msg.arg1) {
    				case 0:
						break;
    				case 1:
						MxHomeView.refreshQuickDial(homeView);
						break;
    			}
	        }
	        break;
       }
    }
}
