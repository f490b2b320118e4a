/*
 * Click handler on the add screen: it starts MxAppCenterActivity from the add screen's context,
 * then calls finish on that screen's activity field.
 */
package com.mx.garralia.navigation;

import android.content.Intent;
import android.view.View;

final class AppCenterClickListener
        implements View.OnClickListener {
    private MxAddActivity activity;

    AppCenterClickListener(MxAddActivity paramMxAddActivity) {
        this.activity = paramMxAddActivity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity.context, MxAppCenterActivity.class);
        this.activity.startActivity(localIntent);
        this.activity.activity.finish();
    }
}
