/*
 * Builds the registration screen as a client view. It inflates the register layout into a scroll
 * view and shows the tips panel depending on the configured country. It then applies the skin's
 * default background and adds the result as this view's child.
 */
package com.mx.garralia.account;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.SkinResource;

final class RegisterClientView extends MxClientView
{

    private AccountRegisterActivity activity;

    public RegisterClientView(AccountRegisterActivity activity, MxActivity mxActivity)
    {
        super(mxActivity);
        this.activity = activity;
        ScrollView view = (ScrollView)LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.account_register_view, null);
        // The lookup runs on the inflated view rather than the activity because nothing is
        // attached yet. The cast needs this id to name a LinearLayout in the register layout.
        LinearLayout tips = (LinearLayout)view.findViewById(R.id.account_register_tips);
        // The registration tips panel is made visible only when the configured country does
        // not contain "CN". Otherwise it keeps the layout's own visibility.
        if(!AppConfig.getInstance().getCountry().contains("CN"))
            tips.setVisibility(View.VISIBLE);
        // The background goes on after the tips visibility is set, just before the view is
        // attached.
        BrowserUtil.applyBackground(SkinResource.getInstance().getDefaultResources(), SkinResource.getInstance().getDefaultBackgroundId(), view);
        addView(view);
    }

}
