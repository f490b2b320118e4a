/*
 * Builds the account user info screen. It inflates its layout into a scroll view, applies the
 * skin's default background and adds it as this client view's child.
 */
package com.mx.garralia.account;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.SkinResource;

final class UserInfoClientView extends MxClientView
{

    private AccountActivity activity;

    public UserInfoClientView(AccountActivity activity, MxActivity mxActivity)
    {
        super(mxActivity);
        this.activity = activity;
        // Inflation uses the activity's base context, not the MxActivity passed to super.
        ScrollView view = (ScrollView)LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.account_user_info_view, null);
        BrowserUtil.applyBackground(SkinResource.getInstance().getDefaultResources(), SkinResource.getInstance().getDefaultBackgroundId(), view);
        addView(view);
    }

}
