/*
 * Routes messages posted to the activity: code 1002 dismisses the current tab's client and hands
 * it to the activity, and flagged messages go to dispatchMessage with arg1.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {

	private MxActivity activity;

	ActivityHandler(MxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1002) {
			ClientCallback client = activity.getPageManager().getCurrentTab();
			// With no current tab, the message is dropped.
			if (client != null) {
				client.dismiss();
				activity.onClientViewActivity(client);
			}
		} else if ((msg.what & 8388608) == 8388608) {
			// messages flagged with 0x800000 are forwarded to the activity
			activity.dispatchMessage(msg.what, msg.arg1);
		}
	}

}
