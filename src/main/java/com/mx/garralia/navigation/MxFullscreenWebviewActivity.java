/*
 * Opens the URL from the intent in a full-screen web view with a thin progress bar across its top.
 * The web view's chrome and page clients receive this activity. Its settings are registered with
 * PreferenceManager2 when the screen is created and unregistered when back closes it.
 */
package com.mx.garralia.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mx.garralia.MxWebView;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.widget.ProgressBar;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ToolBar;

public class MxFullscreenWebviewActivity extends MxActivity {

    MxWebView webView;
    ProgressBar progressBar = null;

    /**
     * Shows the loading progress; hides the bar once loading is complete.
     */
    static void updateProgress(MxFullscreenWebviewActivity activity, int progress) {
        // Values 0 to 99 show the bar at that value; 100 or any out-of-range value hides it.
        // Example: 100 makes the bar invisible.
        if (progress >= 0 && progress < 100) {
            activity.progressBar.showProgress(progress);
        } else {
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final void setupToolBar(ToolBar toolBar) {
    }

    @Override
    protected final void setupContent() {
    }

    @Override
    protected final void afterSetup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        // Without an orientation extra the default is the sensor value, which selects landscape;
        // any other value selects portrait.
        int orientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.webView = new MxWebView(this);
        this.webView.setWebChromeClient(new FullscreenChromeClient(this));
        this.webView.setWebViewClient(new FullscreenWebViewClient(this));
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        PreferenceManager2 preferenceManager2 = PreferenceManager2.getInstance();
        // The web view's settings are registered with the preference manager and given the current
        // preferences right away.
        preferenceManager2.registerSettings(webView.getSettings()).update(preferenceManager2, null);
        this.webView.loadUrl(url);
        this.webView.requestFocus();
        // Views are added to the main frame only after super.onCreate. The bar is added after the
        // web view, so the frame draws it on top.
        this.getMainFrame().addView(webView);
        progressBar = (ProgressBar) View.inflate(this, R.layout.mx_full_screen_progressbar, null);
        FrameLayout.LayoutParams progressLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.full_screen_progress_height));
        progressLP.gravity = Gravity.TOP;
        progressBar.setVisibility(View.VISIBLE);
        this.getMainFrame().addView(progressBar, progressLP);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back unregisters the settings first, then finishes the activity and destroys the web
            // view, and the key is consumed; other keys go to the superclass.
            PreferenceManager2.getInstance().unregisterSettings(webView.getSettings());
            this.finish();
            webView.destroy();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
