package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.braretro.MxActivity;

/**
 * Base class for addons that define themselves as a tab view addon.
 * 
 * The host app calls {@link #getTabViewImpl()} to get the implementing class name, loads it
 * with {@link #loadView(String)}, and {@link #loadClientView(MxActivity, TabEventListener)} wraps
 * this view as a client view returned to the host activity.
 */
public class TabViewApp extends MxAppExtension {

    public TabViewApp(Context ex) {
        super(ex);
    }

    /**
     * Loads the addon's content view and wraps it in a client view.
     */
    public MxBrowserClientView loadClientView(MxActivity act, TabEventListener listener) {
        View contentView = loadView(getTabViewImpl());
        MxBrowserClientView client = new TabViewApp$BrowserClientViewWrapper(act, contentView, getTitle().toString(), listener);

        return client;
    }

    /**
     * Returns the view class name from the "main_view_ex" metadata. Throws if app info is missing
     * or the name is null or empty.
     */
    public String getTabViewImpl() {
        if (mAppInfo == null) {
            throw new IllegalStateException("Gesture extension not init");
        }
        String cusEx = null;
        if (mAppInfo.metaData != null) {
            cusEx = mAppInfo.metaData.getString("main_view_ex");
        }
        if (TextUtils.isEmpty(cusEx)) {
            throw new IllegalStateException("implement tab view not set");
        }
        return cusEx;
    }

    @Override
    public void launch(MxActivity act) {
        if (mAppInfo.metaData != null) {
            String cusEx = mAppInfo.metaData.getString("main_view_ex");
            if (TextUtils.isEmpty(cusEx)) {
                throw new IllegalStateException("not found tab view implements class name");
            }

            String newUrl = "mx://" + mAppInfo.packageName + "/" + cusEx;
            Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW");
            intent.setData(Uri.parse(newUrl));
            intent.setClass(act, MxBrowserActivity.class);
            intent.putExtra("appid", "com.mx.garralia.local");
            this.sendIntent(act, intent);
        } else {
            throw new IllegalStateException("no meta data");
        }
        // A package with no known app id is recorded as -1.
        int appid = -1;
        if (StatisticsManager.getInstance().getAppIds().get(mAppInfo.packageName) != null) {
            appid = ((Integer) StatisticsManager.getInstance().getAppIds().get(mAppInfo.packageName)).intValue();
        }
        StatisticsManager.getInstance().recordUiTap(12, appid);
    }
}
