/*
 * Handles message 1, which SkinIconWorker sends after each icon it fetches, by telling the skin
 * list adapter its data changed so the rows rebind with the new icons. All other messages are
 * ignored.
 */
package com.mx.garralia.clientviews;

import android.os.Handler;
import android.os.Message;

final class SkinRefreshHandler extends Handler 
{
    private MxSkinSettingsClientView skinView;

    SkinRefreshHandler(MxSkinSettingsClientView skinView) 
    {
        this.skinView = skinView;
    }

    @Override
    public final void handleMessage(Message msg) 
    {
        switch(msg.what) 
        {
            case 1:
                skinView.adapter.notifyDataSetChanged();
                return;
        }
    }
}
