/*
 * Web navigation tab: a category panel with its title hidden holds a web view, with JavaScript on
 * and zoom controls off, that loads a local navigation page. When the page file at getLoadNavPath
 * is missing, copyStream is fed the file at getNavigationPath if that file exists, and the bundled
 * raw resource otherwise. When dismissed, the tab puts a bookmarks button in toolbar slot 3, and
 * onCommand opens the bookmark screen for that button's id. Broadcasts are accepted but ignored.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class MxWebNavigationView extends MxBrowserClientView implements BroadcastListener {
    
    private String tag = "MxWebNavigationView";
    private final int pageType =1;
    private MxActivity activity;
    
    public MxWebNavigationView(MxActivity activity, TabEventListener listener) {
        super(activity,listener);
        this.activity = activity;
        BrowserUtil.setBackgroundImage(getContext().getResources(), R.drawable.bg,this );
        ViewGroup layout= (ViewGroup)View.inflate(this.activity, R.layout.new_navigation, null);
        NavCategoryItemView webNavigationView= new NavCategoryItemView(this.activity);
        webNavigationView.hideTitle();
        NavWebView navWebView= new NavWebView(this,this.activity);
       
        navWebView.setVerticalScrollBarEnabled(false);
        final WebSettings webSettings = navWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        navWebView.setWebViewClient(new NavigationWebClient(this));
        loadNavigationPage(navWebView);

        webNavigationView.setContentView(navWebView);
        webNavigationView.setTitle(getResources().getString(R.string.nav_category_web_title));
        layout.addView(webNavigationView);
        addView(layout);
    }
    
    private void loadNavigationPage(WebView webView) {
        // A stored nav_version_code below 2, including the -1 default when none is stored, deletes
        // any existing page file so that it is copied again, and 2 is then stored through
        // PreferenceManager2.
        int versionCode = getActivity().getSharedPrefs().getInt("nav_version_code", -1);
        if (versionCode < 2) {
            PreferenceManager2.getInstance().putInt("nav_version_code", 2);
            File tempFile = new File(AppConfig.getInstance().getLoadNavPath());
            if (tempFile.isFile() && tempFile.exists()) {
                tempFile.delete();
            }
        }
        File loadNav = new File(AppConfig.getInstance().getLoadNavPath());
        File filesNav = new File(AppConfig.getInstance().getNavigationPath());
        // Only a missing page file, or a path that is not a regular file, leads to a copy; an
        // existing file is loaded as it is.
        if (!loadNav.exists() || !loadNav.isFile()) {
            if (filesNav.exists() && filesNav.isFile()) {
                try {
                    BrowserUtil.copyStream(new FileInputStream(filesNav), activity);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                BrowserUtil.copyStream(activity.getResources().openRawResource(R.raw.web_navigation), activity);
            }
        }
        webView.loadUrl("file://" + loadNav.getAbsolutePath());
    }
    
    @Override
    protected final void onUrlChanged(String url) {
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    @Override
    public final void onDetached() {
        super.onDetached();
        
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        MxToolBar toolBar = (MxToolBar) getActivity().findViewById(R.id.mx_tool_bar);
        // The bookmarks button in slot 3 uses id 32838, which onCommand handles.
        toolBar.addButton(3, 32838, R.drawable.m_menu_bookmarks, R.drawable.tb_btn_bg, this);
        toolBar.addSpacer(3, 3);
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(R.string.nav_category_web_title);
    }
   
    @Override
    public final boolean onCommand(int id, View v) {
        // Any other id returns false, leaving the command unhandled.
        boolean b = false;
        if (id == 32838) {
            getActivity().startActivity(new Intent(getActivity(), BookmarkActivity.class));
            b = true;
        }
        return b;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        
    }
}
