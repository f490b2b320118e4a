/*
 * Click handler on the add screen: it opens MxAddManuallyActivity with the ADD_QUICKDIAL action,
 * asks for a result with request code 1, then calls finish on the add screen's activity field.
 */
package com.mx.garralia.navigation;

import android.content.Intent;
import android.view.View;

final class ManualAddClickListener
        implements View.OnClickListener {
    private MxAddActivity activity;

    ManualAddClickListener(MxAddActivity paramMxAddActivity) {
        this.activity = paramMxAddActivity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity.context, MxAddManuallyActivity.class);
        localIntent.setAction("com.mx.quickdial.ADD_QUICKDIAL");
        this.activity.startActivityForResult(localIntent, 1);
        this.activity.activity.finish();
    }
}
