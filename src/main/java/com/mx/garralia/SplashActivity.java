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
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.flags = layoutparams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(layoutparams);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setBackgroundResource(R.drawable.flash);
        FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutparams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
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
            s = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
        }
        return s;
    }
}
