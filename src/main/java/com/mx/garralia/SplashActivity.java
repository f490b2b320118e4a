package com.mx.garralia;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

public class SplashActivity extends Activity {

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // 0x400 is FLAG_FULLSCREEN, which hides the status bar during the splash.
        layoutparams.flags = layoutparams.flags | 0x400;
        getWindow().setAttributes(layoutparams);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setBackgroundResource(R.drawable.flash);
        // -2 is WRAP_CONTENT. Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the version text sits
        // at bottom center.
        FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(-2, -2);
        layoutparams1.gravity = 81;
        TextView textview = new TextView(this);
        textview.setText("v" + getVersionName());
        textview.setTextColor(getResources().getColor(R.color.splash_version_name_color));
        textview.setTextSize(15F);
        textview.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.splash_version_padding_bottom));
        textview.getPaint().setFakeBoldText(true);
        framelayout.addView(textview, layoutparams1);
        setContentView(framelayout);
        // The handler runs once the main queue goes idle, which is after the splash layout has
        // been set.
        SplashIdleHandler splashidlehandler = new SplashIdleHandler(this);
        Looper.myQueue().addIdleHandler(splashidlehandler);
    }

    private String getVersionName() {
        // Shown if the package lookup fails.
        String s = "2.x";
        try {
            s = getPackageManager().getPackageInfo(getPackageName(), 8192).versionName;
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
        }
        return s;
    }
}
