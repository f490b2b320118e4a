/*
 * Shows a screen without a title bar offering two choices, manual entry and the app center, each
 * handled by a listener that receives this activity.
 */
package com.mx.garralia.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mx.garralia.free.mx100000000447.R;

public class MxAddActivity extends Activity {
    Context context = null;
    Activity activity = null;
    private View addFromSelfView;
    private View addFromAppCenterView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; Android throws once the
        // window content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.nav_add_popwindow);
        
        context = this;
        activity = this;
        
        addFromSelfView = findViewById(R.id.add_from_self); 
        addFromSelfView.setOnClickListener(new ManualAddClickListener(this));

        addFromAppCenterView = findViewById(R.id.add_from_appcenter);
        addFromAppCenterView.setOnClickListener(new AppCenterClickListener(this));
    }
}
