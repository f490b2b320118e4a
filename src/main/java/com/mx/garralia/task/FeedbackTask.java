/*
 * Asks the feedback server how many replies are waiting and, if there are any, broadcasts an
 * intent through ReceiverOwner with a count message and a URL for reading them. The check URL and
 * the get URL share the feedback address, device id and language, and differ only in their action
 * parameter.
 */
package com.mx.garralia.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.HttpHelper;
import com.mx.braretro.MxTask;
import com.mx.braretro.ReceiverOwner;
import com.mx.calnovan.Logger;

import org.json.JSONObject;

public final class FeedbackTask extends MxTask
{
    private Activity activity;
    private String message;

    public FeedbackTask(Activity activity)
    {
        super(8388638, (byte)0);
        this.activity = activity;
    }

    private static String buildGetUrl()
    {
        return AppConfig.feedbackUrl + "?deviceid=" + AppConfig.deviceId + "&action=get&lang=" + AppConfig.language;
    }

    @Override
    protected final void run()
    {
        Logger.info("feedback", "try to get feedback");
        // Reset so that a failed or empty run cannot reuse the previous run's message.
        this.message = null;
        try
        {
            String reply = HttpHelper.fetchText(AppConfig.feedbackUrl + "?deviceid=" + AppConfig.deviceId + "&action=check&lang=" + AppConfig.language);
            Logger.info("feedback", reply);
            int i = new JSONObject(reply).getInt("messages");
            // A count of 3 yields the feedback string formatted with 3; a count of 0 or less gives
            // null, so no broadcast is sent.
            this.message = i > 0 ? String.format(this.activity.getString(R.string.feedback_message), Integer.valueOf(i)) : null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("feedback", "get feedback error...");
            return;
        }
        if (TextUtils.isEmpty(this.message))
        {
            Logger.info("feedback", "no feedback");
        }
        else
        {
            Intent intent = new Intent("com.mx.garralia.FEEDBACK_NEW_REPLY");
            intent.putExtra("cmdtext", this.activity.getString(R.string.feedback_cmdtext));
            intent.putExtra("message", this.message);
            intent.putExtra("url", buildGetUrl());
            Logger.info("feedback", buildGetUrl());
            intent.putExtra("pending_action", "com.mx.garralia.OPEN_IN_NEW");
            ReceiverOwner.getInstance().sendBroadcast(intent);
        }
    }
}
