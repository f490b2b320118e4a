/*
 * Shows a dialog-styled activity and decides when to show it. shouldShowVoteDialog counts distinct
 * days of use in preferences. Once enough days have passed and MarketUtils.isVendingInstalled is
 * true, it asks a server for the vote status. submitVoteStatus marks the vote done locally and
 * reports status 1 to the server; Back does the same.
 */
package com.mx.garralia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.mx.garralia.addons.MarketUtils;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.HttpHelper;
import com.mx.garralia.preferences.PreferenceManager2;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class VoteDialogActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vote_dialog);
        
        // The first listener finishes the activity and then runs VoteNowTask on a new thread.
        findViewById(R.id.btn_to_vote).setOnClickListener(new VoteDialogCloseListener(this));
        findViewById(R.id.btn_later_to_vote).setOnClickListener(new VoteLaterListener(this));
        findViewById(R.id.votecancle).setOnClickListener(new VoteDeclineListener(this));
    }

    /**
     * The vote is stored as done before the request, so a failed request still counts it. The
     * request blocks the calling thread, and its errors are only printed.
     */
    public static void submitVoteStatus()
    {
        PreferenceManager2.getInstance().putInt("browser_is_voted", 1);
        try
        {
            HttpHelper.get(AppConfig.voteStatusUrl.replaceAll("%status%", String.valueOf(1)));
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back counts as a vote; the key is then passed on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            submitVoteStatus();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean shouldShowVoteDialog(Context c)
    {
        int total = PreferenceManager2.getInstance().voteTotalDays;

        String thisDay = BrowserUtil.formatDate("yyyyMMdd");
        String lastUseDay = PreferenceManager2.getInstance().lastUseDay;

        // total rises at most once per yyyyMMdd day string, and an empty string skips counting.
        // Example: 4 stored days and a new day give 5, saved along with today's string.
        if (!thisDay.equals(""))
        {
            if (!thisDay.equals(lastUseDay))
            {
                total += 1;
                PreferenceManager2.getInstance().putInt("browser_vote_total_days", total);
                PreferenceManager2.getInstance().putString("browser_lastuse_day", thisDay);
            }
        }
        // The server reply must parse as an int: 0 shows the dialog, 1 stores the vote as done,
        // and any other value or a network error returns false.
        if (total >= Integer.parseInt(PreferenceManager2.getInstance().voteDaysRequired) && 
                MarketUtils.isVendingInstalled(c)
            )
        {

            try
            {

                int voteStatus = Integer.parseInt(HttpHelper.fetchText(AppConfig.voteUrl));

                if (voteStatus == 0)
                {
                    return true;
                }
                else if (voteStatus == 1)
                {
                    PreferenceManager2.getInstance().putInt("browser_is_voted", 1);
                }
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

}
