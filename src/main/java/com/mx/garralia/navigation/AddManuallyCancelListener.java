/*
 * Closes the add-manually screen without saving when cancel is clicked, by finishing the activity
 * it holds.
 */
package com.mx.garralia.navigation;

import android.view.View;

final class AddManuallyCancelListener implements View.OnClickListener {
    
    private MxAddManuallyActivity activity;

    AddManuallyCancelListener(MxAddManuallyActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.activity.finish();
    }

}
