/*
 * Shows a full-screen, title-less splash: a frame with the splash drawable as background and the
 * app's version name centred along the bottom. It then registers a SplashIdleHandler on the main
 * thread's message queue. That handler runs once the queue has no pending messages, after the
 * activity's startup work has drained.
 */
package com.mx.garralia;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

public class SplashActivity extends Activity {

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // ORing keeps the window's existing flags while adding full screen.
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(windowParams);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundResource(R.drawable.flash);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        TextView versionView = new TextView(this);
        // Shows, for example, "v2.x" when the fallback name is used.
        versionView.setText("v" + getVersionName());
        versionView.setTextColor(getResources().getColor(R.color.splash_version_name_color));
        versionView.setTextSize(15F);
        // Lifts the label off the bottom edge by a resource-defined gap.
        versionView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.splash_version_padding_bottom));
        versionView.getPaint().setFakeBoldText(true);
        frame.addView(versionView, textParams);
        setContentView(frame);
        SplashIdleHandler idleHandler = new SplashIdleHandler(this);
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * Falls back to "2.x" when the package lookup throws NameNotFoundException.
     */
    private String getVersionName() {
        String versionName = "2.x";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
